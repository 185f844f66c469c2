// Stand-in for the Qupai SDK's Scene: the render scene that SceneWriter writes, rooted at an actor group.
package com.duanqu.qupai.stage.scene;

public class Scene {

    public ActorGroup root;
}
