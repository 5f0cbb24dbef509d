package com.alvaza.utils.internal;

import android.content.Context;
import com.alvaza.BaseVirtual.Size;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.internal.timeline.Timeline;
import java.util.List;

/** Stand-in for the engine class MediaObjectList (its code is missing): keeps the media added to it in order (a build hands them to the snapshot compose); other calls return plain defaults; it renders, encodes and decodes nothing. */
public class MediaObjectList {
    private final java.util.List<MediaObject> list = new java.util.ArrayList<>();
    public MediaObjectList(Object timeline) {
    }
    public MediaObjectList(Timeline timeline) {
    }
    public MediaObjectList() {
    }
    public void add(MediaObject mediaObject) {
        if (mediaObject != null) list.add(mediaObject);
    }
    public void build(Context context, Size previewSize, boolean flag) {
    }
    public void clear() {
        list.clear();
    }
    public <T> T getFirst() {
        return null;
    }
    public <T> T getLast() {
        return null;
    }
    public java.util.List<com.alvaza.models.MediaObject> getList() {
        return list;
    }
    public java.util.List<com.alvaza.models.MediaObject> getMediaList() {
        return list;
    }
    public MediaObject getMediaObject() {
        return null;
    }
    public java.util.List<com.alvaza.models.MediaObject> getMediaObjects() {
        return new java.util.ArrayList<>();
    }
    public boolean hasMedia() {
        return false;
    }
    public int indexOf(MediaObject mediaObject) {
        return 0;
    }
    public boolean insert(MediaObject mediaObject, VisualM insertAt, boolean flag, boolean changeTimeline) {
        return false;
    }
    public boolean insertAt(MediaObject mediaObject, VisualM insertAt, boolean flag, boolean insertMode) {
        return false;
    }
    public void insertAt(MediaObject mediaObject, VisualM insertAt, int targetIndex, boolean firstFlag, boolean secondFlag) {
    }
    public boolean isEmpty() {
        return false;
    }
    public void refresh() {
    }
    public void release() {
    }
}
