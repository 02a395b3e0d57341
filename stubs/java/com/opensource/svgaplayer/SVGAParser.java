// Stand-in for the SVGA player's SVGAParser (loads an animation file).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    /** Answers on the main thread: onError for a null URL, else an entity for it. */
    public void decodeFromURL(URL url, ParseCompletion callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (url == null) callback.onError();
            else callback.onComplete(new SVGAVideoEntity());
        });
    }
}
