// Stand-in for the Qupai SDK's SceneFactory: builds the render scene of a project.
package com.duanqu.qupai.stage;

import com.duanqu.qupai.project.Text;

public interface SceneFactory {

    /** Resolves server-side parameters of a template; each falls back to the given default. */
    interface Client {
        String getImage(String serverParam, String defaultUrl);

        String getParameter(String serverParam, String defaultValue);
    }

    class SceneOptions {
        public int width = 480;
        public int height = 480;
        public int flags;
        public int frameCount;
    }

    Client getClient();

    String writeTextLineImage(SceneWriter writer, String id, Text text, TypefaceConfig typeface, int width, int height);
}
