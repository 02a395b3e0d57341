// Stand-in for the Tencent live SDK's TXDeviceManager (the pusher's camera choice).
package com.tencent.liteav.device;

/** Keeps the chosen camera; the stand-in renders the camera as a label. */
public class TXDeviceManager {
    private boolean frontCamera = true;

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }
}
