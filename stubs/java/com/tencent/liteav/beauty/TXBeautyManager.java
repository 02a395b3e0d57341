// Stand-in for the Tencent live SDK's TXBeautyManager (the pusher's beauty filter settings).
package com.tencent.liteav.beauty;

/** Levels run from 0 (off) to 9; kept as told, as the stand-in renderer draws no picture. */
public class TXBeautyManager {
    private float beautyLevel, whitenessLevel, ruddyLevel;

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }

    public void setRuddyLevel(float level) {
        ruddyLevel = level;
    }
}
