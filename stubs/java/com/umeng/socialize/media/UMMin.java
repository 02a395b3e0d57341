// Stand-in for Umeng's UMMin (a WeChat mini program page to share).
package com.umeng.socialize.media;

public class UMMin {
    private final String webpageUrl;
    private UMImage thumb;
    private String title;
    private String description;
    private String path;
    private String userName;

    /** webpageUrl: shown by WeChat versions that cannot open the mini program. */
    public UMMin(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public UMImage getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The mini program's page path. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The mini program's original id. */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMediaType() {
        return "MINAPP";
    }
}
