package com.alvaza.internal.editor.modal;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.LabelObject.Border;
import com.alvaza.internal.editor.modal.VisualM.EffectParams;
import com.alvaza.models.caption.EffectConfig;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the engine class M (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public abstract class M implements android.os.Parcelable {
    public M.Changes changes = new M.Changes();
    public M.Changes dirtyFlags = new M.Changes();
    public int durationKey;
    private boolean mAudioMute;
    private EffectConfig mEffectConfig;
    private int mEnd;
    private boolean mExtraDrawEnabled;
    private int mFactorMode;
    private Object mFactorPoints;
    private List<EffectParams> mFilterList;
    private java.util.ArrayList<VisualM.EffectParams> mFilters;
    private long mFlag;
    private Object mForceSWDecoder;
    private Border mKtvBorder;
    private float mLineSpacing;
    private boolean mLoop;
    private boolean mMask;
    private int mMixFactor;
    private Object mMixFactorPoints;
    private int mMixMode;
    private String mPath;
    private boolean mPreprocessingEnabled;
    private int mStart;
    private int mType;
    private float mWordKerning;
    public long m_lNativeHandle;
    public int timeKey;
    public boolean trimDisabled;
    public M(M a0) {
    }
    public M() {
    }
    public void addFlag(long a0) {
    }
    public void applyFilter(int a0, EffectParams a1, boolean a2) {
    }
    public void clearFlag(long a0) {
    }
    public int describeContents() {
        return 0;
    }
    public float getDisAspectRatio(float a0) {
        return 0;
    }
    public float getFontSize() {
        return 0;
    }
    public Rect getFrameRect() {
        return null;
    }
    public long getHandle(int a0) {
        return 0;
    }
    public int getHeight() {
        return 0;
    }
    public int getId() {
        return 0;
    }
    public int getMediaType() {
        return 0;
    }
    public Rect getShowRect() {
        return null;
    }
    public float getSpeed() {
        return 0;
    }
    public Object getStatus() {
        return null;
    }
    public String getStringValue(int a0) {
        return null;
    }
    public int getTimelineEnd() {
        return 0;
    }
    public int getTimelineFrom() {
        return 0;
    }
    public int getTimelineStart() {
        return 0;
    }
    public int getTimelineTo() {
        return 0;
    }
    public int getTrimEnd() {
        return 0;
    }
    public int getTrimFrom() {
        return 0;
    }
    public int getTrimStart() {
        return 0;
    }
    public int getTrimTo() {
        return 0;
    }
    public int getWidth() {
        return 0;
    }
    public boolean hasFlag(long a0) {
        return false;
    }
    public boolean isSet(long a0) {
        return false;
    }
    public void measure() {
    }
    public long native_getArrayData(int a0, int a1) {
        return 0;
    }
    public int native_getArrayDataSize(int a0) {
        return 0;
    }
    public byte[] native_getByteArray(int a0) {
        return null;
    }
    public int native_getInteger(int a0) {
        return 0;
    }
    public long native_getLong(int a0) {
        return 0;
    }
    public void native_removeArrayData(int a0) {
    }
    public void native_setArrayData(int a0, int a1, Object a2) {
    }
    public void native_setArrayData(int a0, int a1, long a2) {
    }
    public int native_setData(int a0, Object a1) {
        return 0;
    }
    public int native_setData(int a0, byte[] a1) {
        return 0;
    }
    public int native_setData(int a0, int a1) {
        return 0;
    }
    public int native_setData(int a0, long a1) {
        return 0;
    }
    public void prepare(int a0, int a1, EnhanceVideoEditor a2) {
    }
    protected void readFromParcel(Parcel a0) {
    }
    public Rect readRect(Object a0) {
        return null;
    }
    public void release() {
    }
    public void removeFlag(long a0) {
    }
    public boolean resetDirty(int a0, int a1) {
        return false;
    }
    public void setAlignment(int a0, int a1) {
    }
    public void setAudioMute(boolean a0) {
        this.mAudioMute = a0;
    }
    public void setData(int a0, int a1) {
    }
    public void setData(int a0, long a1) {
    }
    public void setData(int a0, long a1, String a2) {
    }
    public void setDisplayOptions(boolean a0, boolean a1) {
    }
    public void setEffectConfig(EffectConfig a0) {
        this.mEffectConfig = a0;
    }
    public void setEnd(int a0) {
        this.mEnd = a0;
    }
    public void setExtraDrawEnabled(boolean a0) {
        this.mExtraDrawEnabled = a0;
    }
    public void setFactorMode(int a0) {
        this.mFactorMode = a0;
    }
    public void setFactorPoints(Object a0) {
        this.mFactorPoints = a0;
    }
    public void setFilterList(List<EffectParams> a0) {
        this.mFilterList = a0;
    }
    public void setFilters(java.util.ArrayList<VisualM.EffectParams> a0) {
        this.mFilters = a0;
    }
    public void setFlag(long a0) {
        this.mFlag = a0;
    }
    public void setForceSWDecoder(Object a0) {
        this.mForceSWDecoder = a0;
    }
    public void setGroupSize(int a0, int a1) {
    }
    public void setKtvBorder(Border a0) {
        this.mKtvBorder = a0;
    }
    public void setLineSpacing(float a0) {
        this.mLineSpacing = a0;
    }
    public void setLoop(boolean a0) {
        this.mLoop = a0;
    }
    public void setMask(boolean a0) {
        this.mMask = a0;
    }
    public void setMixFactor(int a0) {
        this.mMixFactor = a0;
    }
    public void setMixFactorPoints(Object a0) {
        this.mMixFactorPoints = a0;
    }
    public void setMixMode(int a0) {
        this.mMixMode = a0;
    }
    public void setMusicFilter(Object a0, Object a1) {
    }
    public void setOutline(int a0, float a1) {
    }
    public void setOutline(int a0, int a1) {
    }
    protected void setPath(String a0) {
        this.mPath = a0;
    }
    public void setPlaybackOptions(boolean a0, boolean a1) {
    }
    public void setPreprocessingEnabled(boolean a0) {
        this.mPreprocessingEnabled = a0;
    }
    public void setRect(Rect a0, Rect a1) {
    }
    public void setRect(RectF a0, RectF a1) {
    }
    public void setRotate(int a0, int a1, PointF a2) {
    }
    public M setSizeBase(int a0, int a1) {
        return this;
    }
    public void setStart(int a0) {
        this.mStart = a0;
    }
    public void setTimeline(int a0, int a1) {
    }
    public void setTimes(int a0, int a1, int a2, boolean a3) {
    }
    public void setTrimRange(int a0, int a1) {
    }
    public void setType(int a0) {
        this.mType = a0;
    }
    public void setWordKerning(float a0) {
        this.mWordKerning = a0;
    }
    public long toNativeRect(Rect a0) {
        return 0;
    }
    public long toNativeRect(RectF a0) {
        return 0;
    }
    public Rect toRect(long a0) {
        return null;
    }
    public MediaObject2 update(boolean a0) {
        return null;
    }
    public void writeToParcel(Parcel a0, int a1) {
    }
    /** The change flags raised since the last clear. */
    public static class Changes {
        private long flags;
        public void add(long a0) {
            flags |= a0;
        }
        public void clear() {
            flags = 0;
        }
        public boolean isMarked(int a0) {
            return (flags & a0) != 0;
        }
        public void mark(long a0) {
            flags |= a0;
        }
    }
}
