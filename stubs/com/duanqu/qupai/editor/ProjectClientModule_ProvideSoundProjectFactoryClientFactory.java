// Stand-in for the Qupai SDK's Dagger factory of ProjectClientModule.provideSoundProjectFactoryClient.
package com.duanqu.qupai.editor;

import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectClientModule_ProvideSoundProjectFactoryClientFactory implements Factory<SoundProjectFactory.Client> {
  private final ProjectClientModule module;
  private final Provider<SoundProjectFactoryClient> implProvider;

  public ProjectClientModule_ProvideSoundProjectFactoryClientFactory(ProjectClientModule module,
      Provider<SoundProjectFactoryClient> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public SoundProjectFactory.Client get() {
    SoundProjectFactory.Client provided = module.provideSoundProjectFactoryClient(implProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SoundProjectFactory.Client> create(ProjectClientModule module,
      Provider<SoundProjectFactoryClient> implProvider) {
    return new ProjectClientModule_ProvideSoundProjectFactoryClientFactory(module, implProvider);
  }
}
