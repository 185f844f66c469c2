// Stand-in for the Qupai SDK's ProjectClient: the editor's view of the open project; with no project engine it has no project and writes no scene.
package com.duanqu.qupai.editor;

import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.project.Project;
import com.duanqu.qupai.stage.SceneFactory;

import java.io.File;

public class ProjectClient {

    public void onStart() {
    }

    public void onDestroy() {
    }

    public Project getProject() {
        return null;
    }

    public String getRenderOutputFilePath() {
        return null;
    }

    public String getPreviewThumbnailPath() {
        return null;
    }

    public String getExportThumbnailPath() {
        return null;
    }

    public String getExportThumbnailWithoutAnimationPath() {
        return null;
    }

    public SceneFactory.SceneOptions newSceneOptions() {
        return new SceneFactory.SceneOptions();
    }

    public SoundProjectFactory.SoundOptions newSoundOptions() {
        return new SoundProjectFactory.SoundOptions();
    }

    public void setWaterMarkPath(String path) {
    }

    public void setWaterMarkPosition(int position) {
    }

    public File writeScene(SceneFactory.SceneOptions options, String name) {
        return null;
    }

    public File writeYUVScene(SceneFactory.SceneOptions options, String name) {
        return null;
    }

    public File writeSound(SoundProjectFactory.SoundOptions options) {
        return null;
    }
}
