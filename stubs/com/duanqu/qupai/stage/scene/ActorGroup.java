// Stand-in for the Qupai SDK's ActorGroup: a scene node with children, offscreen layers and shader passes.
package com.duanqu.qupai.stage.scene;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ActorGroup extends Actor {

    private static final AtomicInteger COUNT = new AtomicInteger();

    public final String name = "group" + COUNT.incrementAndGet();
    public final ArrayList<Actor> children = new ArrayList<Actor>();
    public final ArrayList<ShaderLayer> layers = new ArrayList<ShaderLayer>();
    public final ArrayList<ShaderPass> passes = new ArrayList<ShaderPass>();
    public float[] timeRemapper;

    public String getName() {
        return name;
    }

    public void addChild(Actor actor) {
        children.add(actor);
    }

    public ShaderLayer addLayer(String name, int width, int height) {
        ShaderLayer layer = new ShaderLayer(name, width, height);
        layers.add(layer);
        return layer;
    }

    /** Renders the group so far into a new layer. */
    public ShaderLayer capture(int width, int height) {
        return addLayer("capture" + layers.size(), width, height);
    }

    public ShaderLayer lastLayer() {
        return layers.isEmpty() ? null : layers.get(layers.size() - 1);
    }

    public boolean hasLayer() {
        return !layers.isEmpty();
    }

    public boolean hasPass() {
        return !passes.isEmpty();
    }

    public ShaderPass addPass() {
        ShaderPass pass = new ShaderPass();
        passes.add(pass);
        return pass;
    }

    public void addPass(ShaderPass pass) {
        passes.add(pass);
    }

    public void setTimeRemmaper(float[] remapper) {
        timeRemapper = remapper;
    }
}
