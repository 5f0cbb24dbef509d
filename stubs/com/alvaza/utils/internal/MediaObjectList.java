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
    public MediaObjectList(Object a0) {
    }
    public MediaObjectList(Timeline a0) {
    }
    public MediaObjectList() {
    }
    public void add(MediaObject a0) {
        if (a0 != null) list.add(a0);
    }
    public void build(Context a0, Size a1, boolean a2) {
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
    public int indexOf(MediaObject a0) {
        return 0;
    }
    public boolean insert(MediaObject a0, VisualM a1, boolean a2, boolean a3) {
        return false;
    }
    public boolean insertAt(MediaObject a0, VisualM a1, boolean a2, boolean a3) {
        return false;
    }
    public void insertAt(MediaObject a0, VisualM a1, int a2, boolean a3, boolean a4) {
    }
    public boolean isEmpty() {
        return false;
    }
    public void refresh() {
    }
    public void release() {
    }
}
