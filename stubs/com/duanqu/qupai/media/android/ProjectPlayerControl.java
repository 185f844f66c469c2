// Stand-in for the Qupai SDK's ProjectPlayerControl: the control side of the project player.
package com.duanqu.qupai.media.android;

public interface ProjectPlayerControl {

    void setOnProgressCallback(ProjectPlayer.OnProgressCallback callback);
}
