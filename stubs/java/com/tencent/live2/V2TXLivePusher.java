// Stand-in for the Tencent live SDK's V2TXLivePusher (camera and microphone pushed as a live stream).
package com.tencent.live2;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePusher {
    void setObserver(V2TXLivePusherObserver observer);

    int setRenderView(TXCloudVideoView view);

    int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType);

    int startCamera(boolean frontCamera);

    int stopCamera();

    int startMicrophone();

    TXBeautyManager getBeautyManager();

    TXAudioEffectManager getAudioEffectManager();

    TXDeviceManager getDeviceManager();

    /** 0 for a well-formed URL, a negative code otherwise. */
    int startPush(String url);

    int stopPush();

    boolean isPushing();

    /** null stops mixing. */
    int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config);
}
