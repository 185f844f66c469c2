/*
 * Supplies ProjectConnection values by calling the render module's provideProjectConnection on
 * every get, with no caching. It throws a NullPointerException if that method returns null.
 */
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.project.ProjectConnection;

import dagger.internal.Factory;

public final class RenderActivityModule_ProvideProjectConnectionFactory implements Factory<ProjectConnection> {
  private final RenderActivityModule module;

  public RenderActivityModule_ProvideProjectConnectionFactory(RenderActivityModule module) {  
    this.module = module;
  }

  @Override
  public ProjectConnection get() {  
    ProjectConnection projectConnection = module.provideProjectConnection();
    if (projectConnection == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return projectConnection;
  }

  /**
   * Static entry point for the component; it only stores the module, so nothing is provided until
   * get is called.
   */
  public static Factory<ProjectConnection> create(RenderActivityModule module) {  
    return new RenderActivityModule_ProvideProjectConnectionFactory(module);
  }
}
