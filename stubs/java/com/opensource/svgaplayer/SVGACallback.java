// Stand-in for the SVGA player's SVGACallback (end of an animation).
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();
}
