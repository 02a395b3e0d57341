// Stand-in for the Tencent IM SDK's V2TIMConversation (conversation kinds).
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    /** A one-to-one conversation. */
    public static final int V2TIM_C2C = 1;
}
