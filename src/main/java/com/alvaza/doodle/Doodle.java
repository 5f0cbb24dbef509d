package com.alvaza.doodle;

import com.alvaza.internal.editor.modal.DoodleObject;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.MediaObject;

public class Doodle {
    private MediaObject mBrushMaskSource;
    public Doodle copy() {
        return null;
    }
    public com.alvaza.internal.editor.modal.DoodleObject getDoodleObject() {
        return null;
    }
    public com.alvaza.internal.editor.modal.ImageObject getImage() {
        return null;
    }
    public VisualM getInsertAtImp() {
        return null;
    }
    public void recycle() {
    }
    public void refresh(boolean a0, boolean a1) {
    }
    public void refreshConfig(boolean a0) {
    }
    public void setBrushMaskSource(MediaObject a0) {
        this.mBrushMaskSource = a0; return;
    }
    public void setPreviewSize(int a0, int a1) {
    }
}
