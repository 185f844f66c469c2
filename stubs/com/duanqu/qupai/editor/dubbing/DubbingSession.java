// Stand-in for the Qupai SDK's DubbingSession: voice-over recording; there is no audio engine, so it records nothing.
package com.duanqu.qupai.editor.dubbing;

public class DubbingSession {

    public void startRecord() {
    }

    public void stopRecord() {
    }
}
