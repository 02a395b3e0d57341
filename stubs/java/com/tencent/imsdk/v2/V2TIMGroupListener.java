// Stand-in for the Tencent IM SDK's V2TIMGroupListener (events of the local user's groups).
package com.tencent.imsdk.v2;

import java.util.List;

/** Called on the main thread. */
public abstract class V2TIMGroupListener {
    /** Members other than the local user joined the group. */
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }

    /** A member other than the local user left the group. */
    public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
    }

    /** The server pushed custom data to the group (see {@link V2TIMPeer#pushRESTCustomData}). */
    public void onReceiveRESTCustomData(String groupID, byte[] customData) {
    }
}
