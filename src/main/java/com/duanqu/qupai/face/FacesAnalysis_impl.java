/*
 * Resolves the face set for a playback time across a list of clips by loading each clip's face
 * analysis file on demand. getFaceSet first looks for a cached wrapper whose time range contains
 * the time; on a miss it walks the clips to find the one covering that time, reads its analysis
 * file, caches a wrapper for that clip's range and asks the tool set for the face set in the
 * loaded template. Clip ranges are laid end to end from zero in list order.
 */
package com.duanqu.qupai.face;

import android.graphics.Matrix;

import com.duanqu.qupai.project.Clip;

import java.util.ArrayList;
import java.util.List;

public class FacesAnalysis_impl implements FacialAnalysis {

    public static final String TAG = "FacesAnalysis_impl";

    private FaceToolSets _Tools = new FaceToolSets();
    /**
     * Cached wrappers, each covering a half-open [start, finish) nanosecond range; lookups scan
     * them in insertion order and take the first match.
     */
    private List<FacesWrapper> _WrapperList = new ArrayList<FacesWrapper>();

    @Override
    public boolean finish() {
        return false;
    }

    @Override
    public boolean haveFace(long nanoTime, int index, int totalFaceCount) {
        return false;
    }


    @Override
    public FaceSet getFaceSet(long nanoTime) {
        return null;
    }

    public FaceSet getFaceSet(List<Clip> clips, long nanoTime) {
        FacesWrapper wrapper = findTemplateWrapper(nanoTime);

        if(wrapper == null){

            FaceTemplate template = loadFacialTemplate(nanoTime, clips);
            if(template != null) {
                return _Tools.findFaceSet(template, nanoTime);
            }else{
                return null;
            }
        }else {
            // A clip whose analysis file gave no template is still cached, with a null template,
            // so later times in that clip return null without rereading the file.
            if(wrapper.faceTemplate == null){
                return null;
            }else{
                return _Tools.findFaceSet(wrapper.faceTemplate, nanoTime);
            }
        }

    }

    @Override
    public Face getFace(long nanoTime, int index) {
        return null;
    }

    /**
     * 加载视频帧分析结果文件
     * 动态加载
     */
    private FaceTemplate loadFacialTemplate(long nanoTime, List<Clip> clips) {

        long time = 0;
        Clip clip = null;
        FaceTemplate template = null;
        for(int i = 0; i < clips.size(); i ++){
            clip = clips.get(i);
            // Example: clips of 2 s and 3 s with nanoTime 2.5 s skip the first (2.5 < 2 fails),
            // advance time to 2 s, then match the second, giving the range [2 s, 5 s) and reading
            // its videoFile plus ".faceA".
            if(nanoTime < time + clip.getDurationNano()){
                template = readFacialTemplate(clip.videoFile + ".faceA");
                break;
            }
            time += clip.getDurationNano();
            clip = null;
        }
        // A time past the last clip has no template to load.
        if (clip == null) {
            return null;
        }
        // The cached wrapper spans the clip's own time range, so later time lookups hit it only in
        // that range.
        FacesWrapper wrapper = new FacesWrapper(clip.videoFile, time, clip.getDurationNano() + time , new Matrix());
        wrapper.faceTemplate = template;
        _WrapperList.add(wrapper);

        return template;
    }

    /**
     * 按clips列表重建每个clip对应时间区间的包装
     */
    private void loadFacialTemplate(List<Clip> clips) {

        _WrapperList.clear();

        long time = 0;
        for (Clip clip : clips){

            FacesWrapper wrapper = new FacesWrapper(clip.videoFile, time, clip.getDurationNano() + time , new Matrix());
            _WrapperList.add(wrapper);
            time += clip.getDurationNano();
        }
    }

    private FacesWrapper findTemplateWrapper(long nanoTime) {

        if(_WrapperList.size() == 0)
            return null;

        for(FacesWrapper wrapper : _WrapperList){
            if(nanoTime >= wrapper.startTimeNano && nanoTime < wrapper.finishTimeNano){
                return wrapper;
            }
        }
        return null;
    }

    private FacesWrapper findTemplateWrapper(String clip) {

        if(_WrapperList.size() == 0)
            return null;

        for(FacesWrapper wrapper : _WrapperList){
            if(clip.equals(wrapper.videoFile)){
                return wrapper;
            }
        }
        return null;
    }

    private FaceTemplate readFacialTemplate(String path){

        return _Tools.readFaceTemplate(path);
    }

}
