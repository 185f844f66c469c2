// Stand-in for the Qupai SDK's Dagger factory of SceneFactoryClientImpl.
package com.duanqu.qupai.stage.android;

import android.content.Context;

import com.duanqu.qupai.asset.AssetRepository;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SceneFactoryClientImpl_Factory implements Factory<SceneFactoryClientImpl> {
  private final Provider<Context> contextProvider;
  private final Provider<AssetRepository> assetsProvider;
  private final Provider<ObjectMapper> mapperProvider;

  public SceneFactoryClientImpl_Factory(Provider<Context> contextProvider, Provider<AssetRepository> assetsProvider,
      Provider<ObjectMapper> mapperProvider) {
    this.contextProvider = contextProvider;
    this.assetsProvider = assetsProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public SceneFactoryClientImpl get() {
    return new SceneFactoryClientImpl(contextProvider.get(), assetsProvider.get(), mapperProvider.get());
  }

  public static Factory<SceneFactoryClientImpl> create(Provider<Context> contextProvider,
      Provider<AssetRepository> assetsProvider, Provider<ObjectMapper> mapperProvider) {
    return new SceneFactoryClientImpl_Factory(contextProvider, assetsProvider, mapperProvider);
  }
}
