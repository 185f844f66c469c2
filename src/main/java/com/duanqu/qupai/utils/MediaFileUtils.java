/*
 * Reads the playback length of media in milliseconds through short-lived MediaPlayer instances,
 * each released before the method returns.
 */
package com.duanqu.qupai.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class MediaFileUtils {
    
    
    
    /**
     * Returns 0 when MediaPlayer.create cannot build a player for the parsed URI.
     */
    public static int getDuration(Context context,String path){
	    
        MediaPlayer mTempMp = MediaPlayer.create(context, Uri.parse(path));
        
        if(mTempMp == null)
        {
            return 0;
        }
       
        int duration = mTempMp.getDuration();
        mTempMp.release();
        
        return duration;  
    }
    
    
    /**
     * Returns -1, after releasing the player, when setting the source or the synchronous prepare
     * throws IOException.
     */
    public static int getDuration(File audioFile) {
        MediaPlayer mTempMp = new MediaPlayer();
        try {
            mTempMp.setDataSource(audioFile.getAbsolutePath());
        } catch (IOException e) {
            mTempMp.release();
            return -1;
        }

        try {
            mTempMp.prepare();
        } catch (IOException e) {
            mTempMp.release();
            return -1;
        }

        int duration = mTempMp.getDuration();
        mTempMp.release();

        return duration;
    }


}
