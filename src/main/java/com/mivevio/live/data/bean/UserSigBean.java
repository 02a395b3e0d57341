package com.mivevio.live.data.bean;

/**
 * IM login data. sdkAppID arrives as a String; callers parse it.
 */
public class UserSigBean {

    private String identifier;
    private String userSig;
    private String sdkAppID;
    private String identifierNick;

    public String getIdentifier() {
        return identifier;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getSdkAppID() {
        return sdkAppID;
    }

    public String getIdentifierNick() {
        return identifierNick;
    }
}
