// Stand-in for the Qupai SDK's ImageTextureProvider: a texture from an image uri.
package com.duanqu.qupai.stage.scene;

public class ImageTextureProvider extends TextureProvider {

    public final String uri;

    public ImageTextureProvider(String uri) {
        this.uri = uri;
    }
}
