package com.alvaza.base.gallery;

import android.net.Uri;

/** One picture of the gallery. */
public interface IImage {
    long getId();

    String getDataPath();

    Uri getUri();

    String getTitle();

    String getMimeType();

    long getDateTaken();

    int getWidth();

    int getHeight();

    /** True when the picture has a path and a size. */
    boolean isValid();
}
