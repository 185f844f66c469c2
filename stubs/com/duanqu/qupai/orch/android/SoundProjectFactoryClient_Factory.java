// Stand-in for the Qupai SDK's Dagger factory of SoundProjectFactoryClient.
package com.duanqu.qupai.orch.android;

import com.duanqu.qupai.asset.AssetRepository;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SoundProjectFactoryClient_Factory implements Factory<SoundProjectFactoryClient> {
  private final Provider<AssetRepository> assetsProvider;
  private final Provider<ObjectMapper> mapperProvider;

  public SoundProjectFactoryClient_Factory(Provider<AssetRepository> assetsProvider, Provider<ObjectMapper> mapperProvider) {
    this.assetsProvider = assetsProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public SoundProjectFactoryClient get() {
    return new SoundProjectFactoryClient(assetsProvider.get(), mapperProvider.get());
  }

  public static Factory<SoundProjectFactoryClient> create(Provider<AssetRepository> assetsProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new SoundProjectFactoryClient_Factory(assetsProvider, mapperProvider);
  }
}
