// Stand-in for the Qupai SDK's SoundProjectFactory: builds the sound track description of a project.
package com.duanqu.qupai.orch;

public class SoundProjectFactory {

    public interface Client {
    }

    public static class SoundOptions {
    }
}
