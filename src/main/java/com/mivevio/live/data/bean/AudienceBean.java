package com.mivevio.live.data.bean;

/**
 * A viewer in a room. identity is the IM user id; is_forbidden() is 1 while the viewer may speak (the anchor can mute them), 0 once muted.
 */
public class AudienceBean {

    private String member_id;
    private String member_name;
    private String member_avatar;
    private String identity;
    private int is_forbidden;

    public String getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getIdentity() {
        return identity;
    }

    public int is_forbidden() {
        return is_forbidden;
    }
}
