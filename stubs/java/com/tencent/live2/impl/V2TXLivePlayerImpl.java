// Stand-in for the Tencent live SDK's V2TXLivePlayerImpl (the player).
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.net.URI;

/** Keeps what it is told; a started stream is rendered (as its URL) into the render view. */
public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    /** Answer for an empty or malformed URL. */
    public static final int ERR_INVALID_URL = -2;

    private V2TXLivePlayerObserver observer;
    private TXCloudVideoView renderView;
    private V2TXLiveDef.V2TXLiveFillMode fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
    private float minCache, maxCache;
    private String playUrl;
    private boolean playing;

    /**
     * The context is ignored here; the real player uses it to set up its playback engine.
     */
    public V2TXLivePlayerImpl(Context context) {
    }

    /** A URL with a scheme and a host, e.g. rtmp://host/app/stream. */
    static boolean isWellFormed(String url) {
        if (url == null || url.trim().isEmpty()) return false;
        try {
            URI uri = new URI(url.trim());
            return uri.getScheme() != null && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        if (renderView != null && renderView != view) renderView.removeVideoView();
        renderView = view;
        if (playing && view != null) view.showVideo(playUrl);
        return 0;
    }

    @Override
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        // The fill mode is only stored and never applied in this stub, whereas the real player
        // scales the picture by it.
        fillMode = mode;
        return 0;
    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        minCache = minTime;
        maxCache = maxTime;
        return 0;
    }

    @Override
    public int startLivePlay(String url) {
        if (!isWellFormed(url)) {
            V2TXLivePlayerObserver o = observer;
            if (o != null) new Handler(Looper.getMainLooper()).post(() -> o.onError(ERR_INVALID_URL, "invalid play url: " + url, null));
            return ERR_INVALID_URL;
        }
        playUrl = url;
        playing = true;
        if (renderView != null) renderView.showVideo(url);
        return 0;
    }

    @Override
    public int stopPlay() {
        if (playing && renderView != null) renderView.removeVideoView();
        playing = false;
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
