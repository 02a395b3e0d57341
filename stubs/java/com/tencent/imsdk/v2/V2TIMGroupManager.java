// Stand-in for the Tencent IM SDK's V2TIMGroupManager (group administration).
package com.tencent.imsdk.v2;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    /** Mutes userID in the group for seconds (0 lifts it); only the group's owner may. */
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        int code = me == null ? V2TIMServer.ERR_NOT_LOGGED_IN : V2TIMServer.muteMember(me, groupID, userID, seconds);
        if (code == 0) V2TIMManager.succeed(callback);
        else V2TIMManager.fail(callback, code);
    }
}
