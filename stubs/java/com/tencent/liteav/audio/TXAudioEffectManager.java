// Stand-in for the Tencent live SDK's TXAudioEffectManager (the pusher's voice effect settings).
package com.tencent.liteav.audio;

public class TXAudioEffectManager {
    private int voiceReverbType;
    private int voiceChangerType;
    private int voiceCaptureVolume = 100;
    private boolean earMonitor;

    /** 0 = none; other values pick a reverb. */
    public void setVoiceReverbType(int type) {
        voiceReverbType = type;
    }

    public int getVoiceReverbType() {
        return voiceReverbType;
    }

    /** 0 = none; other values pick a voice changer. */
    public void setVoiceChangerType(int type) {
        voiceChangerType = type;
    }

    public int getVoiceChangerType() {
        return voiceChangerType;
    }

    /** 0..100, others clamped. */
    public void setVoiceCaptureVolume(int volume) {
        voiceCaptureVolume = Math.max(0, Math.min(100, volume));
    }

    public int getVoiceCaptureVolume() {
        return voiceCaptureVolume;
    }

    public void enableVoiceEarMonitor(boolean enable) {
        earMonitor = enable;
    }

    public boolean isVoiceEarMonitorEnabled() {
        return earMonitor;
    }
}
