// Stand-in for the Qupai SDK's AnimationBlock: one frame block of a sticker animation, times in milliseconds.
package com.duanqu.qupai.player.play;

public class AnimationBlock {

    public AnimationBlock(long beginTime, long endTime, long minTime, long maxTime, boolean shrink) {
    }
}
