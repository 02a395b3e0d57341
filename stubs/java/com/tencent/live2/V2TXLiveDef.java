// Stand-in for the Tencent live SDK's V2TXLiveDef (modes, render settings and the mix-stream settings).
package com.tencent.live2;

import java.util.ArrayList;

public class V2TXLiveDef {
    public enum V2TXLiveMode { TXLiveMode_RTC }

    public enum V2TXLiveFillMode { V2TXLiveFillModeFill, V2TXLiveFillModeFit }

    public enum V2TXLiveMirrorType { V2TXLiveMirrorTypeAuto, V2TXLiveMirrorTypeEnable, V2TXLiveMirrorTypeDisable }

    public enum V2TXLiveMixInputType { V2TXLiveMixInputTypeAudioVideo, V2TXLiveMixInputTypePureVideo }

    /** One stream placed on the mix canvas. */
    public static class V2TXLiveMixStream {
        public String userId;
        public String streamId;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public V2TXLiveMixInputType inputType = V2TXLiveMixInputType.V2TXLiveMixInputTypeAudioVideo;
    }

    /** How the pusher mixes several streams into its output. */
    public static class V2TXLiveTranscodingConfig {
        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFramerate;
        public int videoGOP;
        public int backgroundColor;
        public String backgroundImage;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public String outputStreamId;
        public ArrayList<V2TXLiveMixStream> mixStreams = new ArrayList<>();
    }
}
