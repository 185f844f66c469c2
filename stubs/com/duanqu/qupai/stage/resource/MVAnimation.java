// Stand-in for the Qupai SDK's MVAnimation: a named set of animation tracks; with no track it is trivial.
package com.duanqu.qupai.stage.resource;

import java.util.LinkedHashMap;

public class MVAnimation {

    public String name;
    public LinkedHashMap<String, Track> tracks = new LinkedHashMap<String, Track>();

    public static class Track {
        public String filter;
        public float inPoint;
        public float outPoint;
        public boolean translucent;

        /** The animated geometry; there is no key-frame engine, so it is empty. */
        public float[] getGeometry(int width, int height, boolean round) {
            return new float[0];
        }
    }

    public String[] getTrackList() {
        return tracks.keySet().toArray(new String[0]);
    }

    public Track getTrack(String label) {
        return tracks.get(label);
    }

    public boolean isTrivial(int width, int height) {
        return tracks.isEmpty();
    }
}
