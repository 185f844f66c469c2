/*
 * Fills the injected fields of a RenderProgressActivity: the Activity-level members are injected
 * first, then _ProjectClient is taken from its provider. A null instance is rejected with a
 * NullPointerException before anything is touched.
 */
package com.duanqu.qupai.recorder;

import android.app.Activity;

import com.duanqu.qupai.editor.ProjectClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RenderProgressActivity_MembersInjector implements MembersInjector<RenderProgressActivity> {
  private final MembersInjector<Activity> supertypeInjector;
  private final Provider<ProjectClient> _ProjectClientProvider;

  public RenderProgressActivity_MembersInjector(
      MembersInjector<Activity> supertypeInjector,
      Provider<ProjectClient> _ProjectClientProvider) {
    this.supertypeInjector = supertypeInjector;
    this._ProjectClientProvider = _ProjectClientProvider;
  }

  @Override
  public void injectMembers(RenderProgressActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called once per injection; whether it returns a shared instance depends on how the
    // provider is scoped.
    instance._ProjectClient = _ProjectClientProvider.get();
  }

  public static MembersInjector<RenderProgressActivity> create(
      MembersInjector<Activity> supertypeInjector,
      Provider<ProjectClient> _ProjectClientProvider) {    return new RenderProgressActivity_MembersInjector(
        supertypeInjector, _ProjectClientProvider);
  }
}
