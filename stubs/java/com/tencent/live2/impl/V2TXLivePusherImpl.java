// Stand-in for the Tencent live SDK's V2TXLivePusherImpl (the pusher).
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** Keeps what it is told; a started camera is rendered (as a label) into the render view. */
public class V2TXLivePusherImpl implements V2TXLivePusher {
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private V2TXLivePusherObserver observer;
    private TXCloudVideoView renderView;
    private V2TXLiveDef.V2TXLiveMirrorType mirrorType = V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeAuto;
    private boolean cameraStarted;
    private String pushUrl;
    private boolean pushing;
    private V2TXLiveDef.V2TXLiveTranscodingConfig mixConfig;

    /**
     * The context and mode are ignored in this stub; the SDK's pusher uses the mode to choose
     * between its RTMP and RTC protocols.
     */
    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
    }

    @Override
    public void setObserver(V2TXLivePusherObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        if (renderView != null && renderView != view && cameraStarted) renderView.removeVideoView();
        renderView = view;
        if (cameraStarted && view != null) view.showVideo("camera");
        return 0;
    }

    @Override
    public int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType) {
        this.mirrorType = mirrorType;
        return 0;
    }

    @Override
    public int startCamera(boolean frontCamera) {
        deviceManager.switchCamera(frontCamera);
        cameraStarted = true;
        if (renderView != null) renderView.showVideo("camera");
        return 0;
    }

    @Override
    public int stopCamera() {
        if (cameraStarted && renderView != null) renderView.removeVideoView();
        cameraStarted = false;
        return 0;
    }

    @Override
    public int startMicrophone() {
        // Opens no microphone and always returns 0, unlike the SDK, which starts audio capture
        // here.
        return 0;
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    @Override
    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    @Override
    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    @Override
    public int startPush(String url) {
        if (!V2TXLivePlayerImpl.isWellFormed(url)) {
            V2TXLivePusherObserver o = observer;
            if (o != null) new Handler(Looper.getMainLooper()).post(() -> o.onError(V2TXLivePlayerImpl.ERR_INVALID_URL, "invalid push url: " + url, null));
            return V2TXLivePlayerImpl.ERR_INVALID_URL;
        }
        // Only the URL and a flag are kept and nothing is sent, whereas the SDK's startPush begins
        // publishing to the URL.
        pushUrl = url;
        pushing = true;
        return 0;
    }

    @Override
    public int stopPush() {
        pushing = false;
        return 0;
    }

    @Override
    public boolean isPushing() {
        return pushing;
    }

    @Override
    public int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config) {
        mixConfig = config;
        return 0;
    }

    public V2TXLiveDef.V2TXLiveMirrorType getRenderMirror() {
        return mirrorType;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    /** The mix config in force, or null. */
    public V2TXLiveDef.V2TXLiveTranscodingConfig getMixTranscodingConfig() {
        return mixConfig;
    }
}
