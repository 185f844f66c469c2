// Stand-in for the Qupai SDK's VideoSessionCreateInfo: the settings of a recording session, made by its Builder; without a recorder only the bitrate is kept.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {

    private int _OutputVideoBitrate;

    public int getOutputVideoBitrate() {
        return _OutputVideoBitrate;
    }

    /** No watermark is configured. */
    public String getWaterMarkPath() {
        return null;
    }

    public int getWaterMarkPosition() {
        return 1;
    }

    public static class Builder {

        private final VideoSessionCreateInfo _Info = new VideoSessionCreateInfo();

        public Builder setOutputDurationLimit(int seconds) {
            return this;
        }

        public Builder setOutputVideoBitrate(int bitrate) {
            _Info._OutputVideoBitrate = bitrate;
            return this;
        }

        public Builder setHasImporter(boolean value) {
            return this;
        }

        public Builder setHasEditorPage(boolean value) {
            return this;
        }

        public VideoSessionCreateInfo build() {
            return _Info;
        }
    }
}
