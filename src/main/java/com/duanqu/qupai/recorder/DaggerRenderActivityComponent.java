/*
 * Wires the dependencies for RenderProgressActivity. initialize builds a provider graph in which
 * values read from the VideoSessionClient feed the scene and sound factory clients, which in turn
 * feed one ProjectClient. inject hands that ProjectClient to the activity's members injector. The
 * Builder requires the render module and the session client and supplies a default project client
 * module. Only the ProjectClient provider is scoped, so it is created once per component; every
 * other provider creates or fetches a value on each get.
 */
package com.duanqu.qupai.recorder;

import android.content.Context;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.editor.ProjectClient;
import com.duanqu.qupai.editor.ProjectClientModule;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideProjectClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSceneFactoryClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSoundProjectFactoryClientFactory;
import com.duanqu.qupai.engine.session.VideoSessionClient;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient_Factory;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl_Factory;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerRenderActivityComponent extends RenderActivityComponent {
  private Provider<AssetRepository> getAssetRepositoryProvider;
  private Provider<Context> provideContextProvider;
  private Provider<ObjectMapper> getObjectMapperProvider;
  private Provider<SceneFactoryClientImpl> sceneFactoryClientImplProvider;
  private Provider<SoundProjectFactoryClient> soundProjectFactoryClientProvider;
  private MembersInjector<RenderProgressActivity> renderProgressActivityMembersInjector;

  /**
   * Private so that instances come only from Builder.build, which has already checked the required
   * inputs.
   */
  private DaggerRenderActivityComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned in dependency order, each built from ones assigned before it; moving a
   * line above its inputs would pass a still-null field into that factory's create.
   */
  private void initialize(final Builder builder) {  

    this.provideProjectConnectionProvider = RenderActivityModule_ProvideProjectConnectionFactory.create(builder.renderActivityModule);

    // Forwards to the session client on every get and turns a null result into a
    // NullPointerException rather than passing null on.
    this.getAssetRepositoryProvider = new Factory<AssetRepository>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;
  
      @Override
      public AssetRepository get() {    
        AssetRepository assetRepository = videoSessionClient.getAssetRepository();
        if (assetRepository == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return assetRepository;
      }
    };

    this.provideContextProvider = RenderActivityModule_ProvideContextFactory.create(builder.renderActivityModule);

    // Same null-rejecting forwarding as the asset repository, here for the ObjectMapper.
    this.getObjectMapperProvider = new Factory<ObjectMapper>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;
  
      @Override
      public ObjectMapper get() {    
        ObjectMapper objectMapper = videoSessionClient.getObjectMapper();
        if (objectMapper == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return objectMapper;
      }
    };

    // The scene factory client is built from the context, the asset repository and the
    // ObjectMapper providers.
    this.sceneFactoryClientImplProvider = SceneFactoryClientImpl_Factory.create(provideContextProvider, getAssetRepositoryProvider, getObjectMapperProvider);

    this.provideSceneFactoryClientProvider = ProjectClientModule_ProvideSceneFactoryClientFactory.create(builder.projectClientModule, sceneFactoryClientImplProvider);

    this.soundProjectFactoryClientProvider = SoundProjectFactoryClient_Factory.create(getAssetRepositoryProvider, getObjectMapperProvider);

    this.provideSoundProjectFactoryClientProvider = ProjectClientModule_ProvideSoundProjectFactoryClientFactory.create(builder.projectClientModule, soundProjectFactoryClientProvider);

    // Session create info, forwarded with the same null check; only the ProjectClient factory
    // consumes it.
    this.getCreateInfoProvider = new Factory<VideoSessionCreateInfo>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;
  
      @Override
      public VideoSessionCreateInfo get() {    
        VideoSessionCreateInfo videoSessionCreateInfo = videoSessionClient.getCreateInfo();
        if (videoSessionCreateInfo == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return videoSessionCreateInfo;
      }
    };

    // ScopedProvider caches the first ProjectClient, so the factory and the providers it pulls
    // from run only on the first get.
    this.provideProjectClientProvider = ScopedProvider.create(ProjectClientModule_ProvideProjectClientFactory.create(builder.projectClientModule, provideProjectConnectionProvider, getAssetRepositoryProvider, provideSceneFactoryClientProvider, provideSoundProjectFactoryClientProvider, getCreateInfoProvider));

    // The noOp supertype injector means only what RenderProgressActivity_MembersInjector sets from
    // the project client provider is injected.
    this.renderProgressActivityMembersInjector = RenderProgressActivity_MembersInjector.create(MembersInjectors.noOp(), provideProjectClientProvider);
  }

  @Override
  public void inject(RenderProgressActivity activity) {
    renderProgressActivityMembersInjector.injectMembers(activity);
  }

  private Provider<ProjectClient> provideProjectClientProvider;

  private Provider<VideoSessionCreateInfo> getCreateInfoProvider;

  private Provider<SoundProjectFactory.Client> provideSoundProjectFactoryClientProvider;

  private Provider<SceneFactory.Client> provideSceneFactoryClientProvider;

  private Provider<ProjectConnection> provideProjectConnectionProvider;

  public static final class Builder {
    private RenderActivityModule renderActivityModule;
    private ProjectClientModule projectClientModule;
    private VideoSessionClient videoSessionClient;
  
    private Builder() {  
    }
  
    /**
     * Fails fast when a required input is missing; a missing projectClientModule is replaced with
     * a default instance, so only the other two must be supplied.
     */
    public RenderActivityComponent build() {  
      if (renderActivityModule == null) {
        throw new IllegalStateException("renderActivityModule must be set");
      }
      if (projectClientModule == null) {
        this.projectClientModule = new ProjectClientModule();
      }
      if (videoSessionClient == null) {
        throw new IllegalStateException("videoSessionClient must be set");
      }
      return new DaggerRenderActivityComponent(this);
    }
  
    /**
     * Each setter rejects null at once, so build only ever sees unset values, never explicitly
     * null ones.
     */
    public Builder renderActivityModule(RenderActivityModule renderActivityModule) {  
      if (renderActivityModule == null) {
        throw new NullPointerException("renderActivityModule");
      }
      this.renderActivityModule = renderActivityModule;
      return this;
    }
  
    public Builder projectClientModule(ProjectClientModule projectClientModule) {  
      if (projectClientModule == null) {
        throw new NullPointerException("projectClientModule");
      }
      this.projectClientModule = projectClientModule;
      return this;
    }
  
    public Builder videoSessionClient(VideoSessionClient videoSessionClient) {  
      if (videoSessionClient == null) {
        throw new NullPointerException("videoSessionClient");
      }
      this.videoSessionClient = videoSessionClient;
      return this;
    }
  }
}
