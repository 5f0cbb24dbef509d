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
    public T(MGroup a0, MGroup a1) {
    }
    public T() {
    }
    public void addFlag(long a0) {
    }
    protected boolean build(EnhanceVideoEditor a0) {
        return false;
    }
    public void clearFlag(long a0) {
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
    public VisualM getNextVisual(boolean a0) {
        return null;
    }
    public VisualM.Animation2 getPreAnim() {
        return null;
    }
    public VisualM getPreVisual(boolean a0) {
        return null;
    }
    public int getWidth() {
        return 0;
    }
    public byte[] native_getByteArray(int a0) {
        return null;
    }
    public void native_setData(int a0, Object a1) {
    }
    public void native_setData(int a0, byte[] a1) {
    }
    public void native_setData(int a0, long a1) {
    }
    protected void readFromParcel(Parcel a0) {
    }
    public void refreshVisuals() {
    }
    public void release() {
    }
    public void setBounds(Rect a0, Object a1) {
    }
    public void setEditMode(boolean a0) {
        this.mEditMode = a0;
    }
    public void setRange(int a0) {
        this.mRange = a0;
    }
    public void setSources(MGroup a0, MGroup a1) {
    }
    public void setVisuals(MGroup a0, MGroup a1) {
    }
    public void setup(int a0, int a1, EnhanceVideoEditor a2) {
    }
    public boolean updateVisual(VisualM a0, boolean a1) {
        return false;
    }
    public boolean updateVisualPair(VisualM a0, VisualM a1, boolean a2, boolean a3) {
        return false;
    }
    public void writeToParcel(android.os.Parcel a0, int a1) {
    }
}
