// Stand-in for the Tencent live SDK's TXBeautyManager (the pusher's beauty filter settings).
package com.tencent.liteav.beauty;

/** Levels run from 0 (off) to 9; others are clamped. */
public class TXBeautyManager {
    public static final int TXBeautyStyleSmooth = 0;
    public static final int TXBeautyStyleNature = 1;

    private int beautyStyle = TXBeautyStyleSmooth;
    private float beautyLevel;
    private float whitenessLevel;
    private float ruddyLevel;

    private static float clamp(float level) {
        return Math.max(0f, Math.min(9f, level));
    }

    public void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = clamp(level);
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = clamp(level);
    }

    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    public void setRuddyLevel(float level) {
        ruddyLevel = clamp(level);
    }

    public float getRuddyLevel() {
        return ruddyLevel;
    }
}
