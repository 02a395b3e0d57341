// Stand-in for the SVGA player's SVGAVideoEntity (a decoded animation).
package com.opensource.svgaplayer;

/** The stand-in does not decode frames: an entity plays for a fixed time. */
public class SVGAVideoEntity {
    /** How long one play of an animation lasts in the stand-in renderer. */
    public static final long PLAY_MILLIS = 3000;

    SVGAVideoEntity() {
    }
}
