/*
 * Keeps the user-facing particle settings (emitter config, size, speed, density, distance, source
 * points, center point, timeline) and the history buffers, and builds a ParticleEffect from them
 * on demand. getEffect calls updateEffect, which creates the effect if it is missing and runs
 * refreshConfig. refreshConfig scales the emitter values by the settings and pushes them, along
 * with the timeline and history flags, before apply(). updateEffect then picks between live
 * emission and history playback. Setters such as setSize only store their value, and the effect
 * sees it at the next refreshConfig. The timeline, duration and history setters push to the effect
 * at once if it exists. copy() round-trips the object through a versioned Parcel.
 */
package com.alvaza.models;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.ParticleEffect;
import com.alvaza.internal.editor.modal.VisualM;

import java.util.ArrayList;
import java.util.List;

/**
 * 粒子
 *
 * @brief 包含了粒子的各种信息
 */
public class Particle implements Parcelable, Pip {
    /**
     * Holds the base emitter settings that refreshConfig scales. When null, refreshConfig and
     * readFromParcel replace it with a default ParticleConfig.
     */
    private ParticleConfig config = new ParticleConfig();
    /**
     * Built lazily by updateEffect and released by recycle. It is never parceled, so a copy or an
     * unparceled object starts without one. While it is null, the setters only store their values.
     */
    public transient ParticleEffect mParticleEffect;
    /**
     * The start and end fields are in seconds, and toMillis converts them before they reach the
     * effect.
     */
    private float timelineStart;
    private float timelineEnd;

    private boolean historyEnabled = false;
    /**
     * Filled by recordHistory or setHistoryData. In updateEffect, whether it is null decides
     * whether playback uses the full history or only the points history.
     */
    private transient byte[] historyData;
    /**
     * In seconds. It sets the length of a newly built effect and is also pushed by
     * setActualDuration.
     */
    private float actualDuration;
    private boolean pointsHistoryEnabled = false;
    private byte[] historyPointsData;

    /**
     * Final list whose contents setPointList replaces. getPointList hands out this same list, so a
     * caller's changes show up at the next refreshConfig.
     */
    private final ArrayList<PointF> pointList = new ArrayList<>();
    /**
     * The defaults of 0.5 make each scale factor in refreshConfig equal to 1. The life ratio is
     * max(1 - 0.5, 0.01) * 2 = 1, and the size and density factors are 2 * 0.5 = 1, so the base
     * config is used unchanged.
     */
    private float size = 0.5f;
    private float speed = 0.5f;
    private float density = 0.5f;
    private PointF gravityOrCenterPoint = new PointF();
    /**
     * A distance of 1 leaves the emitter speeds and radii unchanged in refreshConfig.
     */
    private float distance = 1;
    /**
     * Stored and parceled, but refreshConfig does not read it.
     */
    private float tone = 0.0f;

    public Particle() {
    }

    protected Particle(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Does nothing until an effect exists. It passes true to the effect's refresh, while
     * setTimeline passes false.
     */
    public void refresh() {
        if (mParticleEffect != null) {
            mParticleEffect.refresh(true);
        }
    }

    /**
     * Releases the effect and drops it, so the next getEffect builds a new one from the stored
     * settings.
     */
    public void recycle() {
        if (mParticleEffect != null)
            mParticleEffect.release();
        mParticleEffect = null;
    }

    /**
     * Copies every parceled field through a Parcel round trip, including both history arrays. The
     * new object has no effect until getEffect is called on it.
     */
    public Particle copy() {
        Particle particle = new Particle();
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);

        // The write leaves the position at the end, so it is reset to 0 before reading back.
        parcel.setDataPosition(0);
        particle.readFromParcel(parcel);
        parcel.recycle();

        return particle;
    }


    /**
     * 设置时间线范围
     *
     * @param start 范围的开头，以秒为单位
     * @param end   范围的结尾，以秒为单位
     */
    public void setTimeline(float start, float end) {
        this.timelineStart = start;
        this.timelineEnd = end;
        if (mParticleEffect != null) {
            // Converts seconds to milliseconds, so a range of 1.5 to 4 seconds is sent as 1500 to
            // 4000.
            mParticleEffect.resetDirty(toMillis(timelineStart), toMillis(timelineEnd));
            mParticleEffect.refresh(false);
        }
    }


    /**
     * 设置第三方设置的时间长度，以秒为单位
     */
    public void setActualDuration(float actualDuration) {
        this.actualDuration = actualDuration;
        if (mParticleEffect != null) {
            mParticleEffect.setActualDuration(toMillis(actualDuration));
        }
    }


    /**
     * @return 粒子关联的粒子效果
     * @hide
     * @nodoc
     */
    public ParticleEffect getEffect() {
        // Same as getEffect(true): the config is refreshed and history playback is chosen by the
        // stored buffers.
        return getEffect(true);
    }

    @Override
    public VisualM getInsertAtImp() {
        // Returns null until getEffect has built the effect. The effect is not created here.
        return mParticleEffect;
    }

    /**
     * @hide
     * @nodoc
     */
    @Override
    public Object getBindObject() {
        return mParticleEffect;
    }

    /**
     * @return 返回粒子引擎相关类
     * @hide
     * @nodoc
     */
    public ParticleEffect getEffect(boolean refreshConfig) {
        // updateEffect always runs refreshConfig. The flag only decides which history mode is then
        // set.
        updateEffect(refreshConfig);
        return mParticleEffect;
    }

    /**
     * @hide
     * @nodoc
     */
    public void enableEmit(boolean enable) {
        if (mParticleEffect != null) {
            mParticleEffect.enableEmit(enable);
        }
    }

    /**
     * @hide
     * @nodoc
     */
    public void enableHistory(boolean enable) {
        this.historyEnabled = enable;
    }

    /**
     * @hide
     * @nodoc
     */
    public void enablePointsHistory(boolean enable) {
        this.pointsHistoryEnabled = enable;
    }


    /**
     * @hide
     * @nodoc
     */
    public void recordHistory() {
        // Snapshots both history buffers from the live effect. Nothing happens when there is no
        // effect.
        if (mParticleEffect != null) {
            historyData = mParticleEffect.getHistoryData();
            historyPointsData = mParticleEffect.getHistoryPointsData();
        }
    }

    /**
     * @hide
     * @nodoc
     */
    public byte[] getHistoryData() {
        return historyData;
    }

    /**
     * @hide
     * @nodoc
     */
    public void setHistoryData(byte[] data) {
        // The data is stored even without an effect, and updateEffect applies it later.
        this.historyData = data;
        if (mParticleEffect != null) {
            mParticleEffect.setHistoryData(data);
        }
    }

    /**
     * @hide
     * @nodoc
     */
    public byte[] getHistoryPointsData() {
        return historyPointsData;
    }

    /**
     * @hide
     * @nodoc
     */
    public void setHistoryPointsData(byte[] data) {
        this.historyPointsData = data;
        if (mParticleEffect != null) {
            mParticleEffect.setHistoryPointsData(data);
        }
    }

    /**
     * @hide
     * @nodoc
     */
    public void setEmitPosition(PointF pointF) {
        if (mParticleEffect != null) {
            mParticleEffect.setEmitPosition(pointF);
        }
    }


    /**
     * @hide
     * @nodoc
     */
    public ParticleConfig getConfig() {
        return config;
    }

    /**
     * @hide
     * @nodoc
     */
    public void setConfig(ParticleConfig config) {
        this.config = config;
    }

    /**
     * 返回当前粒子的持续时间
     *
     * @return 毫秒单位
     */
    public int getDuration() {
        // Returns the effect's length in milliseconds, or 0 when no effect has been built.
        if (mParticleEffect == null)
            return 0;
        return mParticleEffect.getDuration();
    }

    /**
     * This setter and the speed and density setters below only store the value. The effect changes
     * at the next refreshConfig, through getEffect or a direct call.
     */
    public void setSize(float size) {
        this.size = size;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * Copies the elements into the owned list. A null or empty list leaves it empty.
     */
    public void setPointList(List<PointF> list) {
        this.pointList.clear();
        if (list != null && list.size() > 0) {
            this.pointList.addAll(list);
        }
    }

    public PointF getGravityOrCenterPoint() {
        return gravityOrCenterPoint;
    }

    public void setGravityOrCenterPoint(PointF point) {
        // Null is ignored. Coordinates are copied into the existing point, so the caller's PointF
        // is not kept.
        if (point != null) {
            this.gravityOrCenterPoint.set(point);
        }
    }

    public float getSize() {
        return size;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDensity() {
        return density;
    }

    public ArrayList<PointF> getPointList() {
        return pointList;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getTone() {
        return tone;
    }

    public void setTone(float tone) {
        this.tone = tone;
    }

    /**
     * The effect is created with the actual duration in milliseconds. With refreshConfig true and
     * only the points history present, it plays the points history while still emitting. Otherwise
     * emission is switched off and the full history is played, which may be null. With false, both
     * history modes are off, emission is on, and the points data is still handed over.
     */
    private void updateEffect(boolean refreshConfig) {
        if (mParticleEffect == null) {
            mParticleEffect = new ParticleEffect(toMillis(actualDuration));
        }
        refreshConfig();
        if (refreshConfig) {
            if (historyData == null && historyPointsData != null) {
                mParticleEffect.enableHistory(true);
                mParticleEffect.enablePointsHistory(false);
                mParticleEffect.enableEmit(true);
                mParticleEffect.setHistoryPointsData(historyPointsData);
            } else {
                mParticleEffect.enableEmit(false);
                mParticleEffect.setHistoryData(historyData);
            }
        } else {
            mParticleEffect.enableHistory(false);
            mParticleEffect.enablePointsHistory(false);
            mParticleEffect.enableEmit(true);
            mParticleEffect.setHistoryPointsData(historyPointsData);
        }

    }

    /**
     * Returns early when no effect exists, so settings made before getEffect are applied only once
     * the effect is built.
     */
    public void refreshConfig() {
        if (mParticleEffect == null) {
            return;
        }

        if (config == null) {
            config = new ParticleConfig();
        }
        ParticleEffect.EmitterConfig econfig = config.getConfig();

        // scale life by speed, particle count by density and sizes by size
        float ratio = Math.max(1.0f - speed, 0.01f) * 2;
        econfig.setLife(econfig.getLife() * ratio);
        econfig.setLifeVar(econfig.getLifeVar() * ratio);
        // The count is truncated to an int. For example, a density of 0.25 with 50 base particles
        // gives 2 * 0.25 * 50 = 25, and any fraction is dropped.
        econfig.setTotalParticles((int) (2 * density * econfig.getTotalParticles()));
        econfig.setStartSize(2 * size * econfig.getStartSize());
        econfig.setStartSizeVar(2 * size * econfig.getStartSizeVar());
        econfig.setEndSize(2 * size * econfig.getEndSize());
        econfig.setEndSizeVar(2 * size * econfig.getEndSizeVar());


        // 根据不同类型重新设置距离
        switch (econfig.getEmitterType()) {
            case 2:
                econfig.setCenterMode(gravityOrCenterPoint, econfig.getSpeed() * distance, econfig.getSpeedVar() * distance,
                        econfig.getTangentialAccel(), econfig.getTangentialAccelVar(), econfig.getRadialAccel(),
                        econfig.getRadialAccelVar());
                break;
            case 1:
                econfig.setRadiusMode(econfig.getStartRadius() * distance, econfig.getStartRadiusVar() * distance,
                        econfig.getEndRadius() * distance, econfig.getEndRadiusVar() * distance,
                        econfig.getRotatePerSecond(), econfig.getRotatePerSecondVar());
                break;
            case 0:
                econfig.setGravityMode(econfig.getGravity(), econfig.getSpeed() * distance, econfig.getSpeedVar() * distance,
                        econfig.getTangentialAccel(), econfig.getTangentialAccelVar(), econfig.getRadialAccel(),
                        econfig.getRadialAccelVar(), econfig.getRotationIsDir());
                break;
        }
        // A non-empty point list takes priority. Next comes the config's source position variance,
        // and without that the empty list is set.
        if (pointList.size() > 0) {
            econfig.setSourcePositions(pointList);
        } else {
            if (config.getSourcePositionVar() != null)
                econfig.setSourcePositionVar(config.getSourcePositionVar());
            else
                econfig.setSourcePositions(pointList);
        }
        // Config, timeline and history flags are all pushed before apply(), so the effect picks
        // them up together.
        mParticleEffect.setEmitterConfig(econfig);
        mParticleEffect.resetDirty(toMillis(timelineStart), toMillis(timelineEnd));
        mParticleEffect.enableHistory(historyEnabled);
        mParticleEffect.enablePointsHistory(pointsHistoryEnabled);

        mParticleEffect.apply();
    }


    /**
     * Header checked by readFromParcel. Parcels that lack it are read as version 0 data with no
     * version block.
     */
    private final static String Version = "220426particle";
    private final static int SUPPORT_VERSION = 3;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The newest fields are written first (version 3, then 2, then 1) and the version 0 fields
        // last. readFromParcel reads them in this same order.
        dest.writeString(Version);
        dest.writeInt(SUPPORT_VERSION);
        //version 3
        dest.writeFloat(actualDuration);

        //version 2
        dest.writeByteArray(historyPointsData);
        dest.writeByte((byte) (pointsHistoryEnabled ? 1 : 0));

        //version 1
        dest.writeByteArray(historyData);
        dest.writeByte((byte) (historyEnabled ? 1 : 0));


        //version 0
        dest.writeParcelable(config, flags);

        dest.writeFloat(timelineStart);
        dest.writeFloat(timelineEnd);

        dest.writeTypedList(pointList);
        dest.writeFloat(size);
        dest.writeFloat(speed);
        dest.writeFloat(density);
        dest.writeParcelable(gravityOrCenterPoint, flags);
        dest.writeFloat(distance);
        dest.writeFloat(tone);
    }

    protected void readFromParcel(Parcel in) {
        // Saves the position so a parcel without the header can rewind and read only the version 0
        // fields. actualDuration and the history fields then keep their defaults.
        int read = in.dataPosition();
        if (Version.equals(in.readString())) {
            // This value is the format version, and each block below is read only when the version
            // is at least its number.
            int size = in.readInt();
            if (size >= 3) {
                actualDuration = in.readFloat();
            }
            if (size >= 2) {
                historyPointsData = in.createByteArray();
                pointsHistoryEnabled = in.readByte() != 0;
            }

            if (size >= 1) {
                historyData = in.createByteArray();
                historyEnabled = in.readByte() != 0;
            }
        } else {
            in.setDataPosition(read);
        }

        // A null config is replaced with a default so refreshConfig always has one to scale.
        config = in.readParcelable(ParticleConfig.class.getClassLoader());
        if (config == null) {
            config = new ParticleConfig();
        }
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
        // Appends to pointList, which is empty on a freshly built Particle such as the one in
        // copy().
        ArrayList<PointF> point = in.createTypedArrayList(PointF.CREATOR);
        if (point != null) {
            pointList.addAll(point);
        }
        size = in.readFloat();
        speed = in.readFloat();
        density = in.readFloat();
        // Replaces the center point object with the one read, instead of copying values into it as
        // the setter does.
        gravityOrCenterPoint = in.readParcelable(PointF.class.getClassLoader());
        distance = in.readFloat();
        tone = in.readFloat();
    }


    @Override
    public String toString() {
        return "Particle{" +
                "mParticleEffect=" + mParticleEffect +
                ", mConfig=" + config +
                ", mTimelineStart=" + timelineStart +
                ", mTimelineEnd=" + timelineEnd +
                ", mPointList=" + pointList +
                ", mSize=" + size +
                ", mSpeed=" + speed +
                ", mDensity=" + density +
                ", mCenterPointF=" + gravityOrCenterPoint +
                ", mDistance=" + distance +
                ", mTone=" + tone +
                '}';
    }

    /**
     * Truncates toward zero, so 1.2345 seconds becomes 1234 ms.
     */
    private int toMillis(float time) {
        return (int) (time * 1000);
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor, which calls
     * readFromParcel.
     */
    public static final Creator<Particle> CREATOR = new Creator<Particle>() {
        @Override
        public Particle createFromParcel(Parcel in) {
            return new Particle(in);
        }

        @Override
        public Particle[] newArray(int size) {
            return new Particle[size];
        }
    };

}
