// Stand-in for the Qupai SDK's Dagger factory of RenderActivityModule.provideContext.
package com.duanqu.qupai.recorder;

import android.content.Context;

import dagger.internal.Factory;

public final class RenderActivityModule_ProvideContextFactory implements Factory<Context> {
  private final RenderActivityModule module;

  public RenderActivityModule_ProvideContextFactory(RenderActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    Context provided = module.provideContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(RenderActivityModule module) {
    return new RenderActivityModule_ProvideContextFactory(module);
  }
}
