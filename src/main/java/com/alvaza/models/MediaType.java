/*
 * Two enum constants that mark a media item as image or video.
 */
package com.alvaza.models;

public enum MediaType {
    MEDIA_IMAGE_TYPE, MEDIA_VIDEO_TYPE;
}
