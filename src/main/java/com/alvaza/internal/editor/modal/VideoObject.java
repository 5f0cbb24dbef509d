/*
 * Video clip model that keeps its settings in native slots addressed by numeric keys and adds
 * video-only state on top of ImageObject: a packed index and mode word, repeat mode, speed with a
 * pitch bit, a factor, a trim flag, dimensions and two parallel arrays of clip points. An optional
 * speed curve is held in Java and re-encoded by updateSpeedCurve whenever the media id, speed or
 * time range changes. While a curve is set, its key is returned by getMediaId for non-widget
 * callers. Setters record what changed by adding codes to dirtyFlags, and parcelling writes the
 * ImageObject state followed by the clip-point arrays.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.SpeedCurvePoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频
 */
public class VideoObject extends ImageObject {

    /**
     * Key from the last speed-curve encoding, or 0 when no curve is set.
     */
    private long curveKey;
    /**
     * Private copy of the caller's points; null or empty means constant speed.
     */
    private List<SpeedCurvePoint> speedCurve;

    private VideoObject() {

    }

    /**
     * Starts with factor 100 and repeat mode 0; setMediaId also runs updateSpeedCurve, which
     * leaves curveKey at 0 because no curve is set yet.
     */
    public VideoObject(int mediaId, int start, int duration) {
        setMediaId(mediaId);
        setStart(start);
        setDuration(duration);
        setFactor(100);
        setRepeatMode(0);
    }

    /**
     * When trimDisabled is set, the trimmed argument is ignored and the trim flag is cleared.
     */
    public VideoObject(String path, int mediaId, int start, int duration, boolean trimmed) {
        this(mediaId, start, duration);
        setPath(path);
        if (trimDisabled) {
            setTrimmed(false);
        } else {
            setTrimmed(trimmed);
        }

    }

    public VideoObject(VideoObject videoObject) {
        super(videoObject);
    }

    public void setIndexFlag(boolean value) {
        if (value) {
            addFlag(16L);
        } else {
            clearFlag(16L);
        }
    }

    public VideoObject setExtraFlag(boolean enabled) {
        if (enabled) {
            addFlag(4194304L);
        } else {
            clearFlag(4194304L);
        }
        return this;
    }

    @Override
    public void setMediaId(int mediaId) {
        // The encoder is given getMediaId(true), so the curve must be re-encoded after super has
        // stored the new id.
        super.setMediaId(mediaId);
        // 媒体改变后重新生成速度曲线
        updateSpeedCurve();
    }

    @Override
    public void setEditMode(boolean isEditModel) {
        super.setEditMode(isEditModel);
        dirtyFlags.add(9L);
    }

    public void setRegionData(byte[] data) {
        native_setData(65545, data);
        dirtyFlags.add(9L);
    }

    /**
     * @return 传回理论时长
     */
    public int getDuration() {
        // The 64-bit stored value is narrowed to int, so values beyond int range wrap.
        return (int) native_getLong(durationKey);
    }

    /**
     * @return 以秒为单位
     */
    public float getTimeSeconds() {
        // A stored 2500 yields 2.5.
        return native_getLong(timeKey) / 1000.0F;
    }

    @Override
    protected int getDataType() {
        return 3;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // Reads a count and then that many pairs of longs, in the order writeToParcel writes them;
        // each pair goes to arrays 0 and 1 with index -1.
        super.readFromParcel(in);
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            long poin = in.readLong();
            native_setArrayData(0, -1, poin);
            long index = in.readLong();
            native_setArrayData(1, -1, index);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }

    @Override
    public M duplicate() {
        return new VideoObject(this);
    }

    /**
     * 设置索引及音频类别
     */
    public void setIndex(int factor, AudioObject.Category category) {
        // Key 22 holds the index above the low byte and keeps the current mode in the low byte;
        // factor 3 with mode 2 stores (3 << 8) | 2 = 770.
        AudioObject.applyCategory(this, category);
        byte mode = (byte) getMode();
        long value = (long) factor << 8;
        value |= mode;

        native_setData(22, value);
    }

    /**
     * 获取索引
     */
    public int getIndex() {
        // Drops the mode byte, so 770 >> 8 gives 3.
        long index = native_getLong(22);
        return (int) (index >> 8);
    }

    /**
     * 设置模式.
     *
     * @param mode 有效范围0~4
     * @return 设置是否有效
     */
    public boolean setMode(byte mode) {

        // Out-of-range modes leave key 22 untouched. Otherwise only the low byte changes: index 3
        // with mode 4 stores 772.
        if (mode < 0
                || mode > 4) {
            return false;
        }
        long index = getIndex();

        long value = index << 8;
        value |= mode;
        native_setData(22, value);

        return true;
    }

    public int getMode() {
        long value = native_getLong(22);
        // The low 8 bits are read as a signed byte, so 770 gives 2.
        return (byte) (value & 0xffL);
    }

    /**
     * 设置循环模式
     */
    public boolean setRepeatMode(int value) {
        if (value < 0
                || value > 2) {
            return false;
        }

        // The low 32 bits of key 20 are kept and the repeat mode replaces the high word; mode 2
        // adds 2 << 32 = 8589934592.
        long time = native_getLong(20);
        time = time & 0xffffffffL;
        time |= (long) value << 32;

        native_setData(20, time);

        return true;
    }

    /**
     * 设置播放速度.
     *
     * @param newSpeed 0.1<= newSpeed <=100有效
     * @param maintainTrackPitch 是否保持音轨音调
     * @return 设置是否有效
     */
    public boolean setSpeed(float newSpeed, boolean maintainTrackPitch) {
        boolean flag = false;
        if (!(newSpeed >= 0.1 && newSpeed <= 100f)) {
            return false;
        }
        // The old speed and bit 16 of key 19 are captured before the write so the change test at
        // the end compares against them.
        float speed2 = getSpeed();
        long native_speed = native_getLong(19);
        native_speed >>= 16;
        native_speed &= 1L;
        if (native_speed == 1) {
            flag = true;
        }
        // Key 19 holds speed × 100 in the low 16 bits and the pitch flag in bit 16; 1.5 with pitch
        // kept stores (1 << 16) | 150 = 65686. The int cast truncates.
        int nv = (int) (newSpeed * 100);
        nv = nv & 0xffff;

        long value = (maintainTrackPitch ? 1 : 0) << 16;
        value |= nv;

        native_setData(19, value);
        // A fixed speed replaces any speed curve; the curve key is reset through updateSpeedCurve.
        speedCurve = null;
        updateSpeedCurve();
        // Dirty code 4 is added only when speed or pitch changed; updateSpeedCurve may already
        // have added it.
        if (speed2 != newSpeed || flag != maintainTrackPitch) {
            dirtyFlags.add(4L);
        }
        return true;
    }

    /**
     * 设置播放速度.
     *
     * @param factor 0.1<= factor <=100有效
     * @return 设置是否有效
     */
    @Override
    public boolean setSpeed(float factor) {
        // Writes a clear pitch bit, so any pitch setting made earlier is dropped.
        return setSpeed(factor, false);
    }

    /**
     * Pair of a clip rectangle and its point index; the parcel holds the rectangle first, then the
     * index.
     */
    public static class ClipPoint implements Parcelable {

        public static final Creator<ClipPoint> CREATOR = new Creator<ClipPoint>() {

            @Override
            public ClipPoint createFromParcel(Parcel source) {
                return new ClipPoint(source);
            }

            @Override
            public ClipPoint[] newArray(int size) {
                return new ClipPoint[size];
            }
        };
        public final RectF rect;
        public final int index;

        public ClipPoint(RectF rect, int index) {
            this.rect = rect;
            this.index = index;
        }

        protected ClipPoint(Parcel in) {
            this.rect = in.readParcelable(Rect.class.getClassLoader());
            this.index = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.rect, flags);
            dest.writeInt(this.index);
        }
    }

    /**
     * 视频不支持此方法
     */
    public final VideoObject setSourceBytes(byte[] buf, int offset, int size) {
        // Throws on every call, and setMediaSourceBytes routes here as well.
        throw new IllegalAccessError("Unsupport method `setMediaSourceBytes`");
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s,speed(%.3f),factor(%d)", super
                .toString(), getSpeed(), getFactor());
    }

    public VideoObject setTrimmed(boolean trim) {
        if (trim) {
            addFlag(32768L);
        } else {
            clearFlag(32768L);
        }
        return this;
    }

    public boolean isTrimmed() {
        return hasFlag(32768L);
    }

    @Override
    public boolean setTimeRange(int trimIn, int trimOut) {
        try {
            // The finally block re-encodes the curve even when super returns false or throws.
            return super.setTimeRange(trimIn, trimOut);
        } finally {
            updateSpeedCurve();
        }
    }

    private void updateSpeedCurve() {
        // Encodes with the real media id, because getMediaId(true) skips the curve key. It stores
        // the data under key 65544 and takes the new key from outKey[0]. With no curve, the key
        // becomes 0 and nothing is written. Dirty code 4 is added only when the key differs from
        // the old one.
        long lastCurveKey = curveKey;
        if (speedCurve != null && speedCurve.size() > 0) {
            long[] outKey = {0};
            native_setData(65544, com.alvaza.internal.speed.curve.SpeedCurveEncoder.
                    encode(speedCurve, getMediaId(true), outKey, false));
            curveKey = outKey[0];
        } else {
            curveKey = 0;
        }
        if (lastCurveKey != curveKey) {
            dirtyFlags.add(4L);
        }
    }

    public void setStable(boolean canStable) {
        // Dirty code 2 is added even when the flag already had this state.
        if (canStable) {
            addFlag(4L);
        } else {
            clearFlag(4L);
        }
        dirtyFlags.add(2L);
    }

    /**
     * 获取指定点的裁剪区域
     */
    public ClipPoint getClipPoint(int index) {
        // Array 0 is turned into a Rect through toRect; array 1 gives the stored point index.
        long value = native_getArrayData(0, index);
        Rect clip = toRect(value);
        int cindex = (int) native_getArrayData(1, index);
        return new ClipPoint(new RectF(clip), cindex);
    }

    public int getPointCount() {
        return native_getArrayDataSize(0);
    }

    public void setFactor(int factor) {
        native_setData(18, factor);
    }

    public void setFactorLocked(boolean locked) {
        if (locked) {
            addFlag(32L);
        } else {
            clearFlag(32L);
        }
    }

    public int getFactor() {
        return native_getInteger(18);
    }

    /**
     * 裁剪区为空时，使用第一个点的裁剪区域.
     */
    @Override
    protected Rect getClipRect() {
        // When the crop rectangle is empty and a clip point exists, the first point is rounded
        // into the same Rect that is returned.
        Rect clip = getCropRect();
        if (clip.isEmpty() && getPointCount() > 0) {
            //视频的裁剪区取的是第一个点的裁剪区
            getClipPoint(0).rect.round(clip);
        }
        return clip;
    }

    @Override
    public int getMediaId(boolean forWidget) {
        int value;
        // Widget callers, and any caller while no curve is set, get the plain id; otherwise the
        // curve key, narrowed to int, is returned.
        if (forWidget || (null == speedCurve || speedCurve.size() <= 0)) {
            value = super.getMediaId(forWidget);
        } else {
            value = (int) curveKey;
        }
        return value;
    }

    /**
     * 设置视频的实际尺寸
     */
    public VideoObject setDimensions(int widthPixel, int heightPixel) {
        // A size is applied only when it is from 0 to 65534, and it goes into the high word while
        // the low 32 bits are kept. Width 1920 adds 1920 << 32. Dirty code 9 is added even when
        // both sizes are rejected.
        if (widthPixel >= 0 && widthPixel < 65535) {
            long value = native_getLong(9);
            value = value & 0xffffffffL;
            value += (long) widthPixel << 32;
            native_setData(9, value);
        }

        if (heightPixel >= 0 && heightPixel < 65535) {
            long value = native_getLong(10);
            value = value & 0xffffffffL;
            value += (long) heightPixel << 32;
            native_setData(10, value);
        }

        dirtyFlags.add(9L);
        return this;
    }

    @Override
    public ImageObject setMediaSourceBytes(byte[] buf, int offset, int size) {
        return setSourceBytes(buf, offset, size);
    }

    public boolean setSpeedCurve(List<SpeedCurvePoint> curve) {
        boolean br = false;
        ArrayList<SpeedCurvePoint> newTempCurve = null;
        // Any timeFactor outside 0 to 1 rejects the curve, clears the current one and returns
        // false. A null or empty list clears the curve and returns true. An accepted list is
        // copied, so later edits by the caller have no effect.
        if (curve != null && curve.size() > 0) {
            for (SpeedCurvePoint item : curve) {
                if (item.timeFactor < 0 || item.timeFactor > 1) {
                    br = true;
                    break;
                }
            }

            if (br) {
                speedCurve = null;
                updateSpeedCurve();
                return false;
            }
            newTempCurve = new ArrayList<>(curve);
        }
        speedCurve = newTempCurve;

        updateSpeedCurve();

        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        int size = getPointCount();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeLong(native_getArrayData(0, i));
            dest.writeLong(native_getArrayData(1, i));
        }
    }

    public static final Creator<VideoObject>
            CREATOR = new Creator<VideoObject>() {

        @Override
        public VideoObject createFromParcel(Parcel source) {
            // speedCurve is not part of the parcel, so a restored object starts with no curve.
            VideoObject object = new VideoObject();
            object.readFromParcel(source);
            return object;
        }

        @Override
        public VideoObject[] newArray(int size) {
            return new VideoObject[size];
        }
    };
}
