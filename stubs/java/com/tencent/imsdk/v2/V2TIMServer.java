// Part of the stand-in for the Tencent IM SDK: the IM service itself, kept in this process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups with their members and mutes, and each user's received messages. Users are told apart by
 * userID; the one signed in through {@link V2TIMManager} gets its events through that manager's
 * listeners, every user's received messages are kept (see {@link V2TIMPeer#received}).
 */
final class V2TIMServer {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NO_PERMISSION = 10004;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_MEMBER_MUTED = 10017;
    static final int ERR_GROUP_ID_IN_USE = 10021;

    private static final class Group {
        final String owner;
        final Map<String, String> members = new LinkedHashMap<>();
        final Map<String, Long> mutedUntil = new HashMap<>();

        Group(String owner) {
            this.owner = owner;
        }
    }

    private static final Map<String, Group> groups = new HashMap<>();
    private static final Map<String, List<V2TIMMessage>> inboxes = new HashMap<>();
    private static final List<V2TIMMessage> c2cLog = new ArrayList<>();

    private V2TIMServer() {
    }

    static String describe(int code) {
        switch (code) {
            case ERR_NOT_LOGGED_IN: return "not logged in";
            case ERR_INVALID_PARAMETERS: return "invalid parameters";
            case ERR_NO_PERMISSION: return "only the group owner may do this";
            case ERR_NOT_GROUP_MEMBER: return "not a member of the group";
            case ERR_GROUP_NOT_FOUND: return "group does not exist";
            case ERR_MEMBER_MUTED: return "member is muted";
            case ERR_GROUP_ID_IN_USE: return "group id is already in use";
            default: return "error " + code;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static V2TIMManager local(String userID) {
        V2TIMManager m = V2TIMManager.getInstance();
        return m.isSignedIn(userID) ? m : null;
    }

    static synchronized int createGroup(String owner, String groupID, String nickName) {
        if (empty(owner) || empty(groupID)) return ERR_INVALID_PARAMETERS;
        if (groups.containsKey(groupID)) return ERR_GROUP_ID_IN_USE;
        Group g = new Group(owner);
        groups.put(groupID, g);
        g.members.put(owner, nickName == null ? "" : nickName);
        return 0;
    }

    /** Joining a group one is already in succeeds and changes nothing. */
    static synchronized int joinGroup(String userID, String nickName, String groupID) {
        if (empty(userID) || empty(groupID)) return ERR_INVALID_PARAMETERS;
        Group g = groups.get(groupID);
        if (g == null) return ERR_GROUP_NOT_FOUND;
        if (g.members.containsKey(userID)) return 0;
        V2TIMGroupMemberInfo info = new V2TIMGroupMemberInfo(nickName == null ? "" : nickName);
        for (String member : g.members.keySet()) {
            V2TIMManager m = local(member);
            if (m != null) m.memberEntered(groupID, info);
        }
        g.members.put(userID, info.getNickName());
        return 0;
    }

    static synchronized int quitGroup(String userID, String groupID) {
        Group g = groups.get(groupID);
        if (g == null) return ERR_GROUP_NOT_FOUND;
        if (!g.members.containsKey(userID)) return ERR_NOT_GROUP_MEMBER;
        V2TIMGroupMemberInfo info = new V2TIMGroupMemberInfo(g.members.remove(userID));
        for (String member : g.members.keySet()) {
            V2TIMManager m = local(member);
            if (m != null) m.memberLeft(groupID, info);
        }
        return 0;
    }

    /**
     * Every group is left here when the local user logs out or switches user, whereas the real
     * service keeps a user's membership of ordinary groups across logout.
     */
    static synchronized void quitAllGroups(String userID) {
        for (Map.Entry<String, Group> e : new ArrayList<>(groups.entrySet())) {
            if (e.getValue().members.containsKey(userID)) quitGroup(userID, e.getKey());
        }
    }

    /** Delivers the message to every member but its sender. */
    static synchronized int sendGroupMessage(V2TIMMessage msg) {
        Group g = groups.get(msg.getGroupID());
        if (g == null) return ERR_GROUP_NOT_FOUND;
        if (!g.members.containsKey(msg.getSender())) return ERR_NOT_GROUP_MEMBER;
        Long until = g.mutedUntil.get(msg.getSender());
        if (until != null && until > System.currentTimeMillis()) return ERR_MEMBER_MUTED;
        for (String member : g.members.keySet()) {
            if (member.equals(msg.getSender())) continue;
            inbox(member).add(msg);
            V2TIMManager m = local(member);
            if (m != null) m.groupMessageReceived(msg);
        }
        return 0;
    }

    static synchronized int sendC2C(V2TIMMessage msg) {
        if (empty(msg.getUserID())) return ERR_INVALID_PARAMETERS;
        c2cLog.add(msg);
        inbox(msg.getUserID()).add(msg);
        V2TIMManager m = local(msg.getUserID());
        if (m != null) m.c2cTextReceived(msg);
        return 0;
    }

    static synchronized int pushRESTCustomData(String groupID, byte[] data) {
        Group g = groups.get(groupID);
        if (g == null) return ERR_GROUP_NOT_FOUND;
        for (String member : g.members.keySet()) {
            V2TIMManager m = local(member);
            if (m != null) m.restDataReceived(groupID, data);
        }
        return 0;
    }

    /** seconds <= 0 lifts the mute. */
    static synchronized int muteMember(String operator, String groupID, String userID, int seconds) {
        if (empty(userID)) return ERR_INVALID_PARAMETERS;
        Group g = groups.get(groupID);
        if (g == null) return ERR_GROUP_NOT_FOUND;
        // Only the owner may mute here; the real service also lets group admins mute members, and
        // this stub keeps no admins.
        if (!g.owner.equals(operator)) return ERR_NO_PERMISSION;
        if (seconds <= 0) g.mutedUntil.remove(userID);
        else g.mutedUntil.put(userID, System.currentTimeMillis() + seconds * 1000L);
        return 0;
    }

    /** The one-to-one messages between a and b, newest first, at most count. */
    static synchronized List<V2TIMMessage> c2cHistory(String a, String b, int count) {
        List<V2TIMMessage> out = new ArrayList<>();
        for (int i = c2cLog.size() - 1; i >= 0 && out.size() < count; i--) {
            V2TIMMessage m = c2cLog.get(i);
            if ((m.getSender().equals(a) && m.getUserID().equals(b))
                    || (m.getSender().equals(b) && m.getUserID().equals(a))) out.add(m);
        }
        return out;
    }

    private static List<V2TIMMessage> inbox(String userID) {
        List<V2TIMMessage> box = inboxes.get(userID);
        if (box == null) inboxes.put(userID, box = new ArrayList<>());
        return box;
    }

    static synchronized List<V2TIMMessage> received(String userID) {
        return new ArrayList<>(inboxes.containsKey(userID) ? inboxes.get(userID) : Collections.emptyList());
    }

    static synchronized List<String> members(String groupID) {
        Group g = groups.get(groupID);
        return g == null ? new ArrayList<>() : new ArrayList<>(g.members.keySet());
    }

    static synchronized void reset() {
        groups.clear();
        inboxes.clear();
        c2cLog.clear();
    }
}
