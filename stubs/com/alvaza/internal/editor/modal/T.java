package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.VisualM.Animation2;

/** Stand-in for the engine class T (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class T implements android.os.Parcelable {
    public long handle;
    private boolean mEditMode;
    private int mRange;
    public T(MGroup preVisual, MGroup nextVisual) {
    }
    public T() {
    }
    public void addFlag(long flag) {
    }
    protected boolean build(EnhanceVideoEditor editor) {
        return false;
    }
    public void clearFlag(long flag) {
    }
    public void clearVisuals() {
    }
    public int describeContents() {
        return 0;
    }
    public int getHeight() {
        return 0;
    }
    public int getId() {
        return 0;
    }
    public VisualM.Animation2 getNextAnim() {
        return null;
    }
    public VisualM getNextVisual(boolean flag) {
        return null;
    }
    public VisualM.Animation2 getPreAnim() {
        return null;
    }
    public VisualM getPreVisual(boolean flag) {
        return null;
    }
    public int getWidth() {
        return 0;
    }
    public byte[] native_getByteArray(int key) {
        return null;
    }
    public void native_setData(int key, Object value) {
    }
    public void native_setData(int key, byte[] data) {
    }
    public void native_setData(int key, long value) {
    }
    protected void readFromParcel(Parcel in) {
    }
    public void refreshVisuals() {
    }
    public void release() {
    }
    public void setBounds(Rect bounds, Object object) {
    }
    public void setEditMode(boolean editMode) {
        this.mEditMode = editMode;
    }
    public void setRange(int range) {
        this.mRange = range;
    }
    public void setSources(MGroup preVisual, MGroup nextVisual) {
    }
    public void setVisuals(MGroup preVisual, MGroup nextVisual) {
    }
    public void setup(int width, int height, EnhanceVideoEditor videoEditor) {
    }
    public boolean updateVisual(VisualM visual, boolean flag) {
        return false;
    }
    public boolean updateVisualPair(VisualM firstVisual, VisualM secondVisual, boolean flag, boolean secondFlag) {
        return false;
    }
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }
}
