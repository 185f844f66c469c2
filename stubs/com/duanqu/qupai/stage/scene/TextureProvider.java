// Stand-in for the Qupai SDK's TextureProvider: where a shader pass takes a texture from.
package com.duanqu.qupai.stage.scene;

public abstract class TextureProvider {
}
