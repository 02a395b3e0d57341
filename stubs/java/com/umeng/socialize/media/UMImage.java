// Stand-in for Umeng's UMImage (an image to share: a file, a URL or a bitmap).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final File file;
    private final String url;
    private final Bitmap bitmap;

    public UMImage(Context context, File file) {
        this(file, null, null);
    }

    public UMImage(Context context, String url) {
        this(null, url, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(null, null, bitmap);
    }

    private UMImage(File file, String url, Bitmap bitmap) {
        this.file = file;
        this.url = url;
        this.bitmap = bitmap;
    }

    public File getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getMediaType() {
        return "IMAGE";
    }
}
