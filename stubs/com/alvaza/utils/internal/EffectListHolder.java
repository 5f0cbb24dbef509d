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
    public void setOnChange(Runnable a0) {
        onChange = a0;
    }
    /** Reports a change of the list or of one of its layers. */
    public void changed() {
        if (onChange != null) onChange.run();
    }
    public EffectListHolder(Object a0) {
    }
    public EffectListHolder(Timeline a0) {
    }
    public EffectListHolder() {
    }
    public void add(CaptionExtObject a0) {
    }
    public void add(CaptionLiteObject a0) {
    }
    public void add(CaptionObject a0) {
    }
    public void add(DewatermarkObject a0) {
    }
    public boolean add(Doodle a0) {
        return false;
    }
    public void add(MediaObject a0) {
        if (a0 != null && !list.contains(a0)) list.add(a0);
        if (a0 != null) a0.setOnChange(this::changed);
        changed();
    }
    public void build(Context a0, Size a1, boolean a2, Object a3, boolean a4) {
    }
    public void clear() {
        list.clear();
    }
    public void delete(MediaObject a0, boolean a1) {
        list.remove(a0);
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
    public VisualM getVisualAt(int a0) {
        return null;
    }
    public int indexOf(CaptionExtObject a0) {
        return 0;
    }
    public int indexOf(CaptionLiteObject a0) {
        return 0;
    }
    public int indexOf(DewatermarkObject a0) {
        return 0;
    }
    public int indexOf(MediaObject a0) {
        return list.indexOf(a0);
    }
    public int indexOf(Pip a0) {
        return list.indexOf(a0);
    }
    public void insert(CaptionExtObject a0, Object a1, int a2, boolean a3, int a4, boolean a5) {
    }
    public void insert(CaptionLiteObject a0, VisualM a1, int a2, boolean a3, int a4, boolean a5) {
    }
    public void insert(DewatermarkObject a0, Object a1, int a2, boolean a3, int a4, boolean a5) {
    }
    public void insert(MediaObject a0, VisualM a1, boolean a2, int a3, boolean a4) {
        add(a0);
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
    public void remove(CaptionExtObject a0, boolean a1) {
    }
    public void remove(CaptionLiteObject a0, boolean a1) {
    }
    public void remove(CaptionObject a0, boolean a1) {
    }
    public void remove(DewatermarkObject a0, boolean a1) {
    }
    public void update(CaptionLiteObject a0, VisualM a1, boolean a2) {
    }
    public void update(DewatermarkObject a0, VisualM a1, boolean a2) {
    }
    public void update(RenderTarget a0, CaptionExtObject a1, VisualM a2, boolean a3) {
    }
}
