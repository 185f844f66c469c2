// Stand-in for the Qupai SDK's Dagger factory of ProjectClientModule.provideProjectClient.
package com.duanqu.qupai.editor;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectClientModule_ProvideProjectClientFactory implements Factory<ProjectClient> {
  private final ProjectClientModule module;
  private final Provider<ProjectConnection> connectionProvider;
  private final Provider<AssetRepository> assetsProvider;
  private final Provider<SceneFactory.Client> sceneClientProvider;
  private final Provider<SoundProjectFactory.Client> soundClientProvider;
  private final Provider<VideoSessionCreateInfo> infoProvider;

  public ProjectClientModule_ProvideProjectClientFactory(ProjectClientModule module,
      Provider<ProjectConnection> connectionProvider, Provider<AssetRepository> assetsProvider,
      Provider<SceneFactory.Client> sceneClientProvider, Provider<SoundProjectFactory.Client> soundClientProvider,
      Provider<VideoSessionCreateInfo> infoProvider) {
    this.module = module;
    this.connectionProvider = connectionProvider;
    this.assetsProvider = assetsProvider;
    this.sceneClientProvider = sceneClientProvider;
    this.soundClientProvider = soundClientProvider;
    this.infoProvider = infoProvider;
  }

  @Override
  public ProjectClient get() {
    ProjectClient provided = module.provideProjectClient(connectionProvider.get(), assetsProvider.get(),
        sceneClientProvider.get(), soundClientProvider.get(), infoProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProjectClient> create(ProjectClientModule module,
      Provider<ProjectConnection> connectionProvider, Provider<AssetRepository> assetsProvider,
      Provider<SceneFactory.Client> sceneClientProvider, Provider<SoundProjectFactory.Client> soundClientProvider,
      Provider<VideoSessionCreateInfo> infoProvider) {
    return new ProjectClientModule_ProvideProjectClientFactory(module, connectionProvider, assetsProvider,
        sceneClientProvider, soundClientProvider, infoProvider);
  }
}
