// Part of the stand-in for the Tencent IM SDK: lets a run or a test play another IM user.
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Another user of the in-process IM service (the app's own user is {@link V2TIMManager}).
 * Each call returns 0 or the same error code the manager would give.
 */
public final class V2TIMPeer {
    private V2TIMPeer() {
    }

    /** Creates a group owned by (and holding) userID; fails if the id is in use. */
    public static int createGroup(String userID, String groupID) {
        return V2TIMServer.createGroup(userID, groupID, "");
    }

    /** userID joins the group; its members (the local user among them) get onMemberEnter. */
    public static int joinGroup(String userID, String nickName, String groupID) {
        return V2TIMServer.joinGroup(userID, nickName, groupID);
    }

    /** userID, a member, sends data to the group: every other member receives it. */
    public static int sendGroupCustomMessage(String userID, String groupID, byte[] data) {
        return V2TIMServer.sendGroupMessage(V2TIMMessage.groupCustom(userID, groupID, data));
    }

    public static int sendC2CTextMessage(String fromUserID, String toUserID, String text) {
        return V2TIMServer.sendC2C(V2TIMMessage.c2cText(fromUserID, toUserID, text));
    }

    /** The service pushes custom data to the group (onReceiveRESTCustomData). */
    public static int pushRESTCustomData(String groupID, byte[] data) {
        return V2TIMServer.pushRESTCustomData(groupID, data);
    }

    /** Every message userID has received (group and one-to-one), oldest first. */
    public static List<V2TIMMessage> received(String userID) {
        return V2TIMServer.received(userID);
    }

    public static List<String> members(String groupID) {
        return V2TIMServer.members(groupID);
    }

    /** Empties the service and signs the local user out, dropping its listeners. */
    public static void reset() {
        V2TIMServer.reset();
        V2TIMManager.getInstance().resetLocal();
    }
}
