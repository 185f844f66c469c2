/*
 * Supplies the project player control for injection by asking the dubbing module for it on each
 * get call; a null result becomes a NullPointerException rather than being handed to the consumer.
 */
package com.duanqu.qupai.editor.dubbing;

import com.duanqu.qupai.media.android.ProjectPlayerControl;

import dagger.internal.Factory;

public final class DubbingModule_ProvideProjectPlayerControlFactory implements Factory<ProjectPlayerControl> {

  private final DubbingModule module;

  public DubbingModule_ProvideProjectPlayerControlFactory(DubbingModule module) {
    this.module = module;
  }

  @Override
  public ProjectPlayerControl get() {
    ProjectPlayerControl provided = module.provideProjectPlayerControl();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that wraps a module in a new factory.
   */
  public static Factory<ProjectPlayerControl> create(DubbingModule module) { 
    return new DubbingModule_ProvideProjectPlayerControlFactory(module);
  }
}
