// Stand-in for the Tencent live SDK's TXCloudVideoView (the view a live stream or camera preview renders into).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The stand-in renderer shows, in place of the picture, a label naming what is rendered (the
 * stream's URL or the camera).
 */
public class TXCloudVideoView extends FrameLayout {
    private TextView videoView;
    private String videoSource;
    private boolean paused;

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Renders source (called by the player and the pusher). */
    public void showVideo(String source) {
        videoSource = source;
        if (videoView == null) {
            videoView = new TextView(getContext());
            videoView.setTextColor(Color.WHITE);
            videoView.setBackgroundColor(0x80000000);
            videoView.setTextSize(10);
            addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        videoView.setText(source);
    }

    /** What is rendered now, or null. */
    public String getVideoSource() {
        return videoSource;
    }

    public void removeVideoView() {
        if (videoView != null) removeView(videoView);
        videoView = null;
        videoSource = null;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onDestroy() {
        removeVideoView();
    }
}
