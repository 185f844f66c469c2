// Stand-in for the Qupai SDK's ProjectClientModule: the Dagger module that provides the ProjectClient and its scene/sound clients.
package com.duanqu.qupai.editor;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;

public class ProjectClientModule {

    public ProjectClient provideProjectClient(ProjectConnection connection, AssetRepository assets,
            SceneFactory.Client sceneClient, SoundProjectFactory.Client soundClient, VideoSessionCreateInfo info) {
        return new ProjectClient();
    }

    public SceneFactory.Client provideSceneFactoryClient(SceneFactoryClientImpl impl) {
        return impl;
    }

    public SoundProjectFactory.Client provideSoundProjectFactoryClient(SoundProjectFactoryClient impl) {
        return impl;
    }
}
