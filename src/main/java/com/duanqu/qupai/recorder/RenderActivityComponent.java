/*
 * Declares the Dagger component that injects RenderProgressActivity, drawing on the render and
 * project client modules and on values exposed by VideoSessionClient.
 */
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.editor.ProjectClientModule;
import com.duanqu.qupai.engine.session.VideoSessionClient;

import dagger.Component;

@Component(dependencies = VideoSessionClient.class, modules = {
        RenderActivityModule.class, ProjectClientModule.class
})
abstract class RenderActivityComponent {
    abstract void inject(RenderProgressActivity activity);
}
