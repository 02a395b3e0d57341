// Stand-in for the Tencent IM SDK's V2TIMGroupMemberInfo (a member entering or leaving a group).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    private final String nickName;

    V2TIMGroupMemberInfo(String nickName) {
        this.nickName = nickName;
    }

    /** The nickname given when the member joined ("" when none). */
    public String getNickName() {
        return nickName;
    }
}
