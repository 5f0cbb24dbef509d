package com.alvaza.models.caption;

import android.content.Context;
import android.graphics.RectF;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.models.Pip;
import com.alvaza.models.internal.CaptionItem2;
import java.util.ArrayList;
import java.util.List;

public class CaptionLiteObject extends com.alvaza.models.internal.CaptionItem2 implements com.alvaza.models.Pip, android.os.Parcelable {
    private float mAlpha;
    private int mAngle;
    private CaptionAnimation mCaptionAnimation;
    private ArrayList<TimeArray> mTimeList;
    public static final android.os.Parcelable.Creator<CaptionLiteObject> CREATOR = new android.os.Parcelable.Creator<CaptionLiteObject>() {
        public CaptionLiteObject createFromParcel(android.os.Parcel in) { return new CaptionLiteObject(in); }
        public CaptionLiteObject[] newArray(int size) { return new CaptionLiteObject[size]; }
    };
    protected CaptionLiteObject(android.os.Parcel in) {
    }
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }
    public CaptionLiteObject(android.content.Context a0, String a1) {
    }
    public CaptionLiteObject(String a0, int a1, int a2) {
    }
    public CaptionLiteObject() {
    }
    public void addMediaFilePath(float a0, String a1) {
    }
    public void bindInternalObject(Object a0) {
    }
    public CaptionLiteObject copy() {
        return null;
    }
    public List<AudioObject> getBindInternalAudioList() {
        return new java.util.ArrayList<>();
    }
    public String getPath() {
        return null;
    }
    public android.graphics.RectF getShowRectF() {
        return null;
    }
    public boolean isAppliedByMask() {
        return false;
    }
    public CaptionLiteObject moveToDraft(String a0) {
        return null;
    }
    public void setAlpha(float a0) {
        this.mAlpha = a0; return;
    }
    public void setAngle(int a0) {
        this.mAngle = a0; return;
    }
    public void setCaptionAnimation(CaptionAnimation a0) {
        this.mCaptionAnimation = a0; return;
    }
    public void setCaptionAnimation(Object a0) {
    }
    public void setNinePatch(RectF a0, float a1, float a2) {
    }
    public void setNinePatch(RectF a0, int a1, int a2) {
    }
    public void setShowRectF(RectF a0) {
    }
    public void setTimeList(ArrayList<TimeArray> a0) {
        this.mTimeList = a0; return;
    }
    public void setTimelineRange(float a0, float a1) {
    }
}
