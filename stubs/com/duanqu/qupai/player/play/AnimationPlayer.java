// Stand-in for the Qupai SDK's AnimationPlayer: the sticker animation player.
package com.duanqu.qupai.player.play;

public class AnimationPlayer {

    /** Tells the player the editor's current time in milliseconds. */
    public interface VideoPlay {
        long getTime();
    }
}
