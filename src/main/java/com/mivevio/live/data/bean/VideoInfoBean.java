package com.mivevio.live.data.bean;

/**
 * Details of one video as the current user sees it: is_like() is 1 when this user liked it, else 0.
 */
public class VideoInfoBean {

    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private int is_like;
        private String member_id;
        private String member_avatar;
        private String likes_num;
        private String comment_num;

        public int is_like() {
            return is_like;
        }

        public String getMember_id() {
            return member_id;
        }

        public String getMember_avatar() {
            return member_avatar;
        }

        public String getLikes_num() {
            return likes_num;
        }

        public String getComment_num() {
            return comment_num;
        }
    }
}
