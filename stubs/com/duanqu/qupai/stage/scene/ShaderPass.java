// Stand-in for the Qupai SDK's ShaderPass: one shader draw of an ActorGroup (shaders, definitions, textures), into layer or the group.
package com.duanqu.qupai.stage.scene;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ShaderPass {

    public final ArrayList<String> vertexShaders = new ArrayList<String>();
    public final ArrayList<String> fragmentShaders = new ArrayList<String>();
    public final LinkedHashMap<String, String> definitions = new LinkedHashMap<String, String>();
    public final LinkedHashMap<String, TextureProvider> textures = new LinkedHashMap<String, TextureProvider>();
    public String layer;
    public float[] geometry;
    public MaterialBlendMode blendMode;

    public void addVertexShader(String uri) {
        vertexShaders.add(uri);
    }

    public void addFragmentShader(String uri) {
        fragmentShaders.add(uri);
    }

    public void addDefinition(String name, int value) {
        definitions.put(name, String.valueOf(value));
    }

    public void addDefinition(String name, float value) {
        definitions.put(name, String.valueOf(value));
    }

    public void addDefinition(String name, String value) {
        definitions.put(name, value);
    }

    public void addTexture(String name, TextureProvider provider) {
        textures.put(name, provider);
    }

    public void addTexture(String name, String uri) {
        textures.put(name, new ImageTextureProvider(uri));
    }

    public void addTexture(String name, ActorGroup actor, ShaderLayer layer) {
        textures.put(name, new ActorTextureProvider(actor, layer));
    }
}
