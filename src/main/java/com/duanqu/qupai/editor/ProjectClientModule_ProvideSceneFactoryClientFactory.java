/*
 * Dagger factory that supplies a SceneFactory.Client. Each get() asks implProvider for an
 * implementation and passes it to the module's provider method, returning whatever the module
 * gives back.
 */
package com.duanqu.qupai.editor;

import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectClientModule_ProvideSceneFactoryClientFactory
    implements Factory<SceneFactory.Client> {
  private final ProjectClientModule module;

  private final Provider<SceneFactoryClientImpl> implProvider;

  public ProjectClientModule_ProvideSceneFactoryClientFactory(
      ProjectClientModule module, Provider<SceneFactoryClientImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public SceneFactory.Client get() {
    SceneFactory.Client provided = module.provideSceneFactoryClient(implProvider.get());
    // A null result fails fast with a NullPointerException, since the provider method is not
    // marked nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that only wraps the module and provider; nothing is built until get() is
   * called.
   */
  public static Factory<SceneFactory.Client> create(
      ProjectClientModule module, Provider<SceneFactoryClientImpl> implProvider) {
    return new ProjectClientModule_ProvideSceneFactoryClientFactory(module, implProvider);
  }
}
