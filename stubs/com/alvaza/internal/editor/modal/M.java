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
    public M(M source) {
    }
    public M() {
    }
    public void addFlag(long flag) {
    }
    public void applyFilter(int id, EffectParams params, boolean first) {
    }
    public void clearFlag(long flag) {
    }
    public int describeContents() {
        return 0;
    }
    public float getDisAspectRatio(float defaultAspectRatio) {
        return 0;
    }
    public float getFontSize() {
        return 0;
    }
    public Rect getFrameRect() {
        return null;
    }
    public long getHandle(int index) {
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
    public String getStringValue(int key) {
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
    public boolean hasFlag(long flag) {
        return false;
    }
    public boolean isSet(long mask) {
        return false;
    }
    public void measure() {
    }
    public long native_getArrayData(int key, int index) {
        return 0;
    }
    public int native_getArrayDataSize(int key) {
        return 0;
    }
    public byte[] native_getByteArray(int key) {
        return null;
    }
    public int native_getInteger(int key) {
        return 0;
    }
    public long native_getLong(int key) {
        return 0;
    }
    public void native_removeArrayData(int key) {
    }
    public void native_setArrayData(int key, int index, Object value) {
    }
    public void native_setArrayData(int key, int index, long value) {
    }
    public int native_setData(int key, Object value) {
        return 0;
    }
    public int native_setData(int key, byte[] data) {
        return 0;
    }
    public int native_setData(int key, int value) {
        return 0;
    }
    public int native_setData(int key, long value) {
        return 0;
    }
    public void prepare(int start, int end, EnhanceVideoEditor editor) {
    }
    protected void readFromParcel(Parcel in) {
    }
    public Rect readRect(Object nativeRect) {
        return null;
    }
    public void release() {
    }
    public void removeFlag(long flag) {
    }
    public boolean resetDirty(int start, int end) {
        return false;
    }
    public void setAlignment(int alignmentHor, int alignmentVer) {
    }
    public void setAudioMute(boolean audioMute) {
        this.mAudioMute = audioMute;
    }
    public void setData(int key, int value) {
    }
    public void setData(int key, long value) {
    }
    public void setData(int key, long value, String stringValue) {
    }
    public void setDisplayOptions(boolean flag, boolean secondFlag) {
    }
    public void setEffectConfig(EffectConfig effectConfig) {
        this.mEffectConfig = effectConfig;
    }
    public void setEnd(int end) {
        this.mEnd = end;
    }
    public void setExtraDrawEnabled(boolean enabled) {
        this.mExtraDrawEnabled = enabled;
    }
    public void setFactorMode(int factorMode) {
        this.mFactorMode = factorMode;
    }
    public void setFactorPoints(Object factorPoints) {
        this.mFactorPoints = factorPoints;
    }
    public void setFilterList(List<EffectParams> filterList) {
        this.mFilterList = filterList;
    }
    public void setFilters(java.util.ArrayList<VisualM.EffectParams> filters) {
        this.mFilters = filters;
    }
    public void setFlag(long flag) {
        this.mFlag = flag;
    }
    public void setForceSWDecoder(Object forceSWDecoder) {
        this.mForceSWDecoder = forceSWDecoder;
    }
    public void setGroupSize(int width, int height) {
    }
    public void setKtvBorder(Border border) {
        this.mKtvBorder = border;
    }
    public void setLineSpacing(float lineSpacing) {
        this.mLineSpacing = lineSpacing;
    }
    public void setLoop(boolean loop) {
        this.mLoop = loop;
    }
    public void setMask(boolean mask) {
        this.mMask = mask;
    }
    public void setMixFactor(int mixFactor) {
        this.mMixFactor = mixFactor;
    }
    public void setMixFactorPoints(Object mixFactorPoints) {
        this.mMixFactorPoints = mixFactorPoints;
    }
    public void setMixMode(int mixMode) {
        this.mMixMode = mixMode;
    }
    public void setMusicFilter(Object filterType, Object filterParams) {
    }
    public void setOutline(int color, float width) {
    }
    public void setOutline(int color, int width) {
    }
    protected void setPath(String path) {
        this.mPath = path;
    }
    public void setPlaybackOptions(boolean flag, boolean secondFlag) {
    }
    public void setPreprocessingEnabled(boolean enabled) {
        this.mPreprocessingEnabled = enabled;
    }
    public void setRect(Rect baseRect, Rect outputRect) {
    }
    public void setRect(RectF baseRect, RectF outputRect) {
    }
    public void setRotate(int angle, int secondAngle, PointF pivot) {
    }
    public M setSizeBase(int width, int height) {
        return this;
    }
    public void setStart(int start) {
        this.mStart = start;
    }
    public void setTimeline(int start, int end) {
    }
    public void setTimes(int start, int end, int layer, boolean flag) {
    }
    public void setTrimRange(int trimIn, int trimOut) {
    }
    public void setType(int type) {
        this.mType = type;
    }
    public void setWordKerning(float wordKerning) {
        this.mWordKerning = wordKerning;
    }
    public long toNativeRect(Rect rect) {
        return 0;
    }
    public long toNativeRect(RectF rect) {
        return 0;
    }
    public Rect toRect(long nativeRect) {
        return null;
    }
    public MediaObject2 update(boolean copy) {
        return null;
    }
    public void writeToParcel(Parcel dest, int flags) {
    }
    /** The change flags raised since the last clear. */
    public static class Changes {
        private long flags;
        public void add(long flag) {
            flags |= flag;
        }
        public void clear() {
            flags = 0;
        }
        public boolean isMarked(int flag) {
            return (flags & flag) != 0;
        }
        public void mark(long flag) {
            flags |= flag;
        }
    }
}
