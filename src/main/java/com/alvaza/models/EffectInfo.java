/*
 * Holds the settings of one effect: a filter id or filter config, a legacy effect type, a timeline
 * range, a duration and speed, uniform parameters, a picture-in-picture media object and a user
 * tag. writeToParcel writes a version header before the fields, and the Parcel constructor reads
 * that header to decide which fields follow. build() turns the settings into VisualM.EffectParams.
 * bindInternalObject stores a transient binding that getInsertAtImp and getBindObject read back;
 * it is never parceled.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.internal.EffectInfoWrapper;
import com.alvaza.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * 特效数据对象
 */
public class EffectInfo implements Parcelable, EffectResourceStore, Pip {
    private static final String TAG = "EffectInfo";
    /**
     * 保护增加数据的兼容
     */
    private static final String VER_TAG = "181229EffectInfo";
    /**
     * Version number written after VER_TAG; each step up to 6 gates one more group of fields in
     * the Parcel constructor.
     */
    private static final int ver = 6;
    private static final int TAG_PARCEL = -200;
    private static final int TAG_SERIALIZABLE = -201;
    private static final int TAG_OTHER = -202;
    /**
     * 未选择特效
     */
    public static final int Unknown = -1;
    public static final Creator<EffectInfo> CREATOR = new Creator<EffectInfo>() {
        @Override
        public EffectInfo createFromParcel(Parcel source) {
            return new EffectInfo(source);
        }

        @Override
        public EffectInfo[] newArray(int size) {
            return new EffectInfo[size];
        }
    };
    @Deprecated
    private EffectType mEffectType = EffectType.NONE;
    private ArrayList<UniformParam> mUniformParamList = new ArrayList<>();
    private VisualFilterConfig mFilterConfig;
    private Object mTag;
    private Object mObject;
    private int mId;//内部使用
    /**
     * -1 means no filter id; isValid treats it as unset.
     */
    private int mFilterId = -1;
    private float mDuration = 0.0f;
    private float mStartTime = 0.0f;
    private float mEndTime = 3.0f; //默认3s
    /**
     * Stored and parceled here, but its meaning is not interpreted in this class.
     */
    private int nApplyRange = 1;
    private MediaObject mPIPMediaobject;
    private float mSpeed = 1.0f;
    /**
     * Transient and skipped by writeToParcel, so a parceled copy comes back unbound.
     */
    private transient Object mBind;

    /**
     * 创建实例对象
     */
    public EffectInfo() {
        // mId defaults to this instance's hashCode and serves as the key returned by getKey.
        mId = hashCode();
    }

    /**
     * 全局滤镜
     *
     * @param filterId 滤镜模板id
     */
    public EffectInfo(int filterId) {
        setFilterId(filterId);
        mId = hashCode();
    }

    protected EffectInfo(Parcel in) {
        int position = in.dataPosition();
        String tag = in.readString();
        if (VER_TAG.equals(tag)) {
            // This local shadows the static ver. The checks run from 6 down so that reads follow
            // the order writeToParcel writes: version 6 fields first, then 5, down to 2. A header
            // with a lower number skips the leading groups it lacks.
            int ver = in.readInt();

            if (ver >= 6) {
                mId = in.readInt();
                mSpeed = in.readFloat();
                mUniformParamList = in.createTypedArrayList(UniformParam.CREATOR);
            }
            if (ver >= 5) {
                mDuration = in.readFloat();
            }
            if (ver >= 4) {
                mPIPMediaobject = in.readParcelable(MediaObject.class.getClassLoader());
            }
            if (ver >= 3) {
                nApplyRange = in.readInt();
            }
            if (ver >= 2) {
                mFilterConfig = (VisualFilterConfig) in.readValue(VisualFilterConfig.class.getClassLoader());
            }
            mFilterId = in.readInt();
            // The marker tells how mTag was written; TAG_OTHER or any unknown value means no tag
            // data follows.
            int objTag = in.readInt();
            if (objTag == TAG_PARCEL) {
                Class cl = getClass();
                mTag = in.readParcelable(cl.getClassLoader());
            } else if (objTag == TAG_SERIALIZABLE) {
                mTag = in.readSerializable();
            } else {
                mTag = null;
            }
        } else {
            // Without the header, rewind past the string just read so the data is read as the
            // short layout of effect type, start and end only; mId then stays 0 until getKey fills
            // it.
            in.setDataPosition(position);
        }
        // The int is used as an index into values(), so it must be a valid ordinal or this throws.
        mEffectType = EffectType.values()[in.readInt()];
        mStartTime = in.readFloat();
        mEndTime = in.readFloat();
    }

    /**
     * 内置转场ID 及配置
     *
     * @param effectType 转场类型
     */
    @Deprecated
    public EffectInfo(EffectType effectType) {
        this.mEffectType = effectType;
        mId = hashCode();
    }

    /**
     * 特效滤镜ID 及配置
     *
     * @param filterConfig 自定义滤镜配置
     */
    public EffectInfo(VisualFilterConfig filterConfig) {
        setFilterConfig(filterConfig);
        mId = hashCode();
    }

    /**
     * @return 滤镜ID
     */
    public int getFilterId() {
        // A filter config, when present, takes precedence over mFilterId.
        if (mFilterConfig != null) {
            return mFilterConfig.getId();
        }
        return mFilterId;
    }

    /**
     * 设定滤镜数据ID
     *
     * @param filterId filter ID
     */
    public void setFilterId(int filterId) {
        this.mFilterId = filterId;
    }

    public void setApplyRange(int applyRange) {
        this.nApplyRange = applyRange;
    }

    public int getApplyRange() {
        return nApplyRange;
    }

    /**
     * @return mPIPMediaobject
     */
    public MediaObject getPIPMediaobject() {
        return mPIPMediaobject;
    }

    /**
     * @param pipMediaobject 画中画媒体
     */
    public void setPIPMediaobject(MediaObject pipMediaobject) {
        this.mPIPMediaobject = pipMediaobject;
    }

    /**
     * 自定义滤镜配置
     *
     * @return 滤镜配置
     */
    public VisualFilterConfig getFilterConfig() {
        return mFilterConfig;
    }

    /**
     * 自定义滤镜配置
     *
     * @param filterConfig filterConfig
     * @return self
     */
    public EffectInfo setFilterConfig(VisualFilterConfig filterConfig) {
        mFilterConfig = filterConfig;
        return this;
    }

    /**
     * @return 时长
     */
    public float getDuration() {
        return mDuration;
    }

    /**
     * 返回单次播放时长（时长乘以倍速，倍速最小按0.01计）
     *
     * @return 单次播放时长
     */
    public float getSingleDuration() {
        // Example: duration 2 at speed 0.5 gives 1.0, and at speed 0 the floor applies and gives 2
        // × 0.01 = 0.02.
        return mDuration * Math.max(0.01f, mSpeed);
    }

    /**
     * 设置时长
     *
     * @param duration 时长
     */
    public void setDuration(float duration) {
        mDuration = duration;
    }


    /**
     * 关联任意数据
     *
     * @param tag tag
     */
    public void setTag(Object tag) {
        mTag = tag;
    }

    /**
     * @return 关联的自定义数据
     */
    public Object getTag() {
        return mTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(VER_TAG);
        dest.writeInt(ver);
        dest.writeInt(mId);
        dest.writeFloat(mSpeed);
        dest.writeTypedList(mUniformParamList);
        dest.writeFloat(mDuration);
        dest.writeParcelable(mPIPMediaobject, flags);
        dest.writeInt(nApplyRange);
        dest.writeValue(mFilterConfig);
        dest.writeInt(mFilterId);
        // Parcelable is tested before Serializable, so a tag that is both goes through the
        // Parcelable path. A null tag or any other object writes only TAG_OTHER and comes back as
        // null.
        if (mTag instanceof Parcelable) {
            dest.writeInt(TAG_PARCEL);
            dest.writeParcelable((Parcelable) mTag, flags);
        } else if (mTag instanceof Serializable) {
            dest.writeInt(TAG_SERIALIZABLE);
            dest.writeSerializable((Serializable) mTag);
        } else {
            dest.writeInt(TAG_OTHER);
        }
        // Written last, after the versioned block, so the short layout read by the Parcel
        // constructor stays at the end.
        dest.writeInt(mEffectType.ordinal());
        dest.writeFloat(mStartTime);
        dest.writeFloat(mEndTime);
    }

    @Override
    public String toString() {
        return "EffectInfo{" +
                "mId=" + mId +
                ", mEffectType=" + mEffectType +
                ", mFilterId=" + mFilterId +
                ", mDuration=" + mDuration +
                ", mFilterConfig=" + mFilterConfig +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mTag=" + mTag +
                ", nApplyRange=" + nApplyRange +
                ", mPIPMediaobject=" + mPIPMediaobject +
                ", mObject=" + mObject +
                ", mSpeed=" + mSpeed +
                '}';
    }

    /**
     * @return 特效数据是否有效
     */
    public boolean isValid() {
        // False only when there is no effect type (null or NONE), no config with a positive id and
        // mFilterId is -1. For example, NONE with filterId 0 still counts as valid.
        return !((mEffectType == null || mEffectType == EffectType.NONE)
                && ((mFilterConfig == null || mFilterConfig.getId() <= 0) && mFilterId == -1));
    }

    /**
     * 获取转场特效类型
     *
     * @return 特效类型
     */
    public EffectType getEffectType() {
        return mEffectType;
    }

    /**
     * @param effectType 类型
     */
    public void setEffectType(EffectType effectType) {
        mEffectType = effectType;
    }

    /**
     * @return 开始时间
     */
    public float getStartTime() {
        return mStartTime;
    }

    /**
     * @return 结束时间
     */
    public float getEndTime() {
        return mEndTime;
    }

    /**
     * 时间范围 可设定
     */
    @Deprecated
    public EffectInfo setTimeRange(float startTime, float endTime) {
        return setTimelineRange(startTime, endTime);
    }

    /**
     * 时间范围 可设定
     */
    public EffectInfo setTimelineRange(float startTime, float endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
        return this;
    }

    /**
     * 偏移（开始时间不小于0）
     *
     * @param time 偏移量
     */
    public void offset(float time) {
        // Only the start is clamped. Example: start 1, end 3, offset -2 gives start 0 (not -1) and
        // end 1, so the length can shrink.
        mStartTime += time;
        mEndTime += time;
        mStartTime = Math.max(0, mStartTime);
    }

    @Override
    public void setData(Object object) {
        mObject = object;
    }

    @Override
    public Object getData() {
        return mObject;
    }

    /**
     * 指标属性
     */
    public ArrayList<UniformParam> getUniformParamList() {
        return mUniformParamList;
    }

    /**
     * 指标属性
     *
     * @param uniformParamList 属性
     */
    public void setUniformParamList(ArrayList<UniformParam> uniformParamList) {
        mUniformParamList = uniformParamList;
    }

    /**
     * @return 倍速，默认是1
     */
    public float getSpeed() {
        return mSpeed;
    }

    /**
     * 设置倍速
     *
     * @param speed 倍速
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /**
     * 返回当前滤镜属性是否有调整
     *
     * @return {@code True}：有，反之{@code False}
     */
    public boolean isAdjust() {
        // True when any uniform parameter exists or a positive duration has been set.
        return (mUniformParamList != null && mUniformParamList.size() > 0) || mDuration > 0;
    }

    /**
     * 复制特效数据
     *
     * @return 特效
     */
    public EffectInfo copy() {
        // The copy gets its own hashCode-based mId; mId is not copied by copyValue.
        EffectInfo pip = new EffectInfo();
        pip.copyValue(this);
        return pip;
    }

    /**
     * 复制数据到本地
     *
     * @param pip 特效
     */
    public void copyValue(EffectInfo pip) {
        if (pip == null) {
            return;
        }
        nApplyRange = pip.nApplyRange;
        // The filter config is copied with copy(); if the source has none, the current config is
        // kept.
        if (pip.getFilterConfig() != null)
            mFilterConfig = pip.getFilterConfig().copy();
        // getFilterId returns the config id when a config exists, so the copy's mFilterId becomes
        // that id, not the source's raw mFilterId.
        setFilterId(pip.getFilterId());
        setDuration(pip.getDuration());
        setTimelineRange(pip.getStartTime(), pip.getEndTime());
        setEffectType(pip.getEffectType());
        // The data, tag and PIP media object are shared by reference, not duplicated.
        setData(pip.getData());
        setTag(pip.getTag());
        setPIPMediaobject(pip.mPIPMediaobject);
        // Each parameter is copied into a new list; if the source list is null, this instance
        // keeps its own list.
        if (pip.mUniformParamList != null) {
            ArrayList<UniformParam> list = new ArrayList<>();
            for (UniformParam p : pip.mUniformParamList) {
                list.add(p.copy());
            }
            setUniformParamList(list);
        }
        setSpeed(pip.mSpeed);
    }

    public int getKey() {
        // mId can be 0 after reading a parcel without the version header, so a key is assigned
        // lazily here.
        if (mId == 0) {
            mId = hashCode();
        }
        return mId;
    }

    /**
     * 转化
     */
    public VisualM.EffectParams build() {
        VisualM.EffectParams effectParams = new VisualM.EffectParams();
        effectParams.filterId = getFilterId();

        if (mDuration > 0) {
            // Speed is applied without the 0.01 floor and the result is truncated to an int.
            // Example: 2 s at speed 1.5 gives 3000.
            effectParams.addDuration((int) (mDuration * mSpeed * 1000));
        }

        effectParams.addTimeRange(
                MiscUtils.s2ms(getStartTime()), MiscUtils.s2ms(getEndTime())
        );
        if (mUniformParamList != null && mUniformParamList.size() > 0) {
            for (UniformParam UniformParam : mUniformParamList) {
                // Each parameter adds its own values to the shared effectParams.
                UniformParam.build(effectParams);
            }
        }
        return effectParams;
    }

    @Override
    public VisualM getInsertAtImp() {
        // Only a binding of type EffectInfoWrapper yields a VisualM; any other or missing binding
        // gives null.
        if (mBind instanceof EffectInfoWrapper) {
            return ((EffectInfoWrapper) mBind).getInsertAtImp();
        }
        return null;
    }

    @Override
    public Object getBindObject() {
        return mBind;
    }

    public void bindInternalObject(Object object) {
        this.mBind = object;
    }
}
