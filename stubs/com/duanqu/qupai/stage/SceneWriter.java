// Stand-in for the Qupai SDK's SceneWriter: writes a scene and the images it needs.
package com.duanqu.qupai.stage;

import com.duanqu.qupai.project.Text;
import com.duanqu.qupai.stage.scene.Scene;

import java.io.File;

public abstract class SceneWriter {

    public abstract File writeScene(Scene scene);

    public abstract String writeImage(String uri, String id, int width, int height, boolean circle);

    public abstract String writeText(String id, Text element, TypefaceConfig typeface, int maxW, int maxH);

    public abstract String writeTextLine(String id, Text element, TypefaceConfig typeface, int width, int height);
}
