package com.alvaza.utils.internal;

import android.content.Context;
import com.alvaza.BaseVirtual.Size;
import com.alvaza.doodle.Doodle;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Pip;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.utils.internal.render.RenderTarget;
import com.alvaza.utils.internal.timeline.Timeline;
import java.util.List;

/** Stand-in for the engine class EffectListHolder (its code is missing): keeps the picture-in-picture layers in order (bottom first) for the snapshot compose and reports their changes (a held picture's refresh too); the other effects are not kept and nothing is rendered here. */
public class EffectListHolder {
    private final java.util.List<Object> list = new java.util.ArrayList<>();
    private Runnable onChange;
    /** What runs after the list or one of its layers changed (the player view's redraw). */
    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }
    /** Reports a change of the list or of one of its layers. */
    public void changed() {
        if (onChange != null) onChange.run();
    }
    public EffectListHolder(Object timeline) {
    }
    public EffectListHolder(Timeline timeline) {
    }
    public EffectListHolder() {
    }
    public void add(CaptionExtObject caption) {
    }
    public void add(CaptionLiteObject caption) {
    }
    public void add(CaptionObject caption) {
    }
    public void add(DewatermarkObject dewatermark) {
    }
    public boolean add(Doodle doodle) {
        return false;
    }
    public void add(MediaObject mediaObject) {
        if (mediaObject != null && !list.contains(mediaObject)) list.add(mediaObject);
        if (mediaObject != null) mediaObject.setOnChange(this::changed);
        changed();
    }
    public void build(Context context, Size previewSize, boolean flag, Object value, boolean add) {
    }
    public void clear() {
        list.clear();
    }
    public void delete(MediaObject mediaObject, boolean changeTimeline) {
        list.remove(mediaObject);
        changed();
    }
    public Object getEffects() {
        return null;
    }
    public com.alvaza.internal.editor.modal.VisualM getFirst() {
        return null;
    }
    public com.alvaza.internal.editor.modal.VisualM getLast() {
        return null;
    }
    public java.util.List<Object> getList() {
        return list;
    }
    public VisualM getVisualAt(int index) {
        return null;
    }
    public int indexOf(CaptionExtObject caption) {
        return 0;
    }
    public int indexOf(CaptionLiteObject caption) {
        return 0;
    }
    public int indexOf(DewatermarkObject dewatermark) {
        return 0;
    }
    public int indexOf(MediaObject mediaObject) {
        return list.indexOf(mediaObject);
    }
    public int indexOf(Pip pip) {
        return list.indexOf(pip);
    }
    public void insert(CaptionExtObject caption, Object insertAt, int level, boolean flag, int delay, boolean fast) {
    }
    public void insert(CaptionLiteObject caption, VisualM insertAt, int level, boolean flag, int delay, boolean fast) {
    }
    public void insert(DewatermarkObject dewatermark, Object insertAt, int level, boolean flag, int delay, boolean fast) {
    }
    public void insert(MediaObject mediaObject, VisualM insertAt, boolean flag, int delay, boolean useLast) {
        add(mediaObject);
    }
    /** Puts pip just below under (at the top when under is not held). */
    public void moveBelow(Object pip, Object under) {
        list.remove(pip);
        int at = under != null ? list.indexOf(under) : -1;
        list.add(at >= 0 ? at : list.size(), pip);
        // a held picture's refresh (its rects changed) redraws the view too
        if (pip instanceof MediaObject) ((MediaObject) pip).setOnChange(this::changed);
        changed();
    }
    public void remove(CaptionExtObject caption, boolean flag) {
    }
    public void remove(CaptionLiteObject caption, boolean flag) {
    }
    public void remove(CaptionObject caption, boolean flag) {
    }
    public void remove(DewatermarkObject dewatermark, boolean flag) {
    }
    public void update(CaptionLiteObject caption, VisualM insertAt, boolean fast) {
    }
    public void update(DewatermarkObject dewatermark, VisualM insertAt, boolean fast) {
    }
    public void update(RenderTarget renderTarget, CaptionExtObject caption, VisualM insertAt, boolean fast) {
    }
}
