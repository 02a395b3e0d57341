// Stand-in for the SVGA player's SVGAImageView (an ImageView that plays an SVGA animation).
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The stand-in renderer plays a gift by showing this view (with whatever picture it holds, e.g. the
 * gift's image) with a pulse for {@link SVGAVideoEntity#PLAY_MILLIS}, then hides it.
 */
public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private boolean animating;
    private final Runnable finish = this::stopAnimation;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        removeCallbacks(finish);
        animating = true;
        setVisibility(View.VISIBLE);
        setScaleX(0.5f);
        setScaleY(0.5f);
        animate().scaleX(1f).scaleY(1f).setDuration(SVGAVideoEntity.PLAY_MILLIS / 3).start();
        postDelayed(finish, SVGAVideoEntity.PLAY_MILLIS);
    }

    public void stopAnimation() {
        removeCallbacks(finish);
        if (!animating) return;
        animating = false;
        animate().cancel();
        setVisibility(View.GONE);
    }

    public boolean isAnimating() {
        return animating;
    }
}
