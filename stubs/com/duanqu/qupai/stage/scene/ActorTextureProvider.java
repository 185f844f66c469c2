// Stand-in for the Qupai SDK's ActorTextureProvider: a texture from a layer of an actor group, named by group and layer.
package com.duanqu.qupai.stage.scene;

public class ActorTextureProvider extends TextureProvider {

    public final String actor;
    public final String layer;

    public ActorTextureProvider(String actor, String layer) {
        this.actor = actor;
        this.layer = layer;
    }

    public ActorTextureProvider(ActorGroup actor, ShaderLayer layer) {
        this(actor.getName(), layer.name);
    }
}
