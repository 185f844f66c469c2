// Stand-in for the Qupai SDK's SurfaceTextureCameraSink: receives the camera SurfaceTexture from the renderer.
package com.duanqu.qupai.android.camera;

import android.graphics.SurfaceTexture;

public interface SurfaceTextureCameraSink {

    void onSurfaceTextureAvailable(SurfaceTexture texture);

    void onSurfaceTextureDestroyed(SurfaceTexture texture);
}
