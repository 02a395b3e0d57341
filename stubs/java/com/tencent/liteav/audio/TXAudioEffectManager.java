// Stand-in for the Tencent live SDK's TXAudioEffectManager (the pusher's voice effect settings).
package com.tencent.liteav.audio;

/** Keeps what it is told; the stand-in pushes no sound. */
public class TXAudioEffectManager {
    private int voiceCaptureVolume = 100;
    private boolean earMonitor;

    /** 0..100. */
    public void setVoiceCaptureVolume(int volume) {
        voiceCaptureVolume = volume;
    }

    public void enableVoiceEarMonitor(boolean enable) {
        earMonitor = enable;
    }
}
