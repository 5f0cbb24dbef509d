package com.alvaza.models;

public class Watermark {
    private Object mEndTime;
    private Object mGravity;
    private Object mShowRect;
    private Object mStartTime;
    private Object mXAdj;
    private Object mYAdj;
    public Watermark(Object a0) {
    }
    public Watermark() {
    }
    public void setEndTime(Object a0) {
        this.mEndTime = a0; return;
    }
    public void setGravity(Object a0) {
        this.mGravity = a0; return;
    }
    public void setShowRect(Object a0) {
        this.mShowRect = a0; return;
    }
    public void setStartTime(Object a0) {
        this.mStartTime = a0; return;
    }
    public void setXAdj(Object a0) {
        this.mXAdj = a0; return;
    }
    public void setYAdj(Object a0) {
        this.mYAdj = a0; return;
    }
}
