/*
 * Groups several EffectInfo objects so they are applied as one overlay. Only the effect list is
 * parceled. The wrappers list is set through bindInternalObject and is transient, so it is empty
 * after unparceling until it is bound again. getInsertAtImp takes its VisualM from the last bound
 * wrapper.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.internal.EffectInfoWrapper;

import java.util.List;

/**
 * 多个特效叠加
 */
public class EffectMultiple implements Parcelable, Pip {


    public static final Creator<EffectMultiple> CREATOR = new Creator<EffectMultiple>() {
        @Override
        public EffectMultiple createFromParcel(Parcel source) {
            return new EffectMultiple(source);
        }

        @Override
        public EffectMultiple[] newArray(int size) {
            return new EffectMultiple[size];
        }
    };
    private List<EffectInfo> effects;
    private transient List<EffectInfoWrapper> wrappers;

    public EffectMultiple() {
    }

    /**
     * 创建实例对象
     *
     * @param effects 特效列表
     */
    public EffectMultiple(List<EffectInfo> effects) {
        this.effects = effects;
    }

    /**
     * 设置列表
     *
     * @param value 列表
     */
    public void setValue(List<EffectInfo> value) {
        effects = value;
    }

    protected EffectMultiple(Parcel in) {
        // Each element is rebuilt through EffectInfo.CREATOR; a list written as null reads back as
        // null.
        effects = in.createTypedArrayList(EffectInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(effects);
    }

    /**
     * 获取列表
     *
     * @return 特效列表
     */
    public List<EffectInfo> getList() {
        return effects;
    }

    /**
     * 判断是否有数据
     *
     * @return {@code True}：有，反之{@code false}
     */
    public boolean hasData() {
        return effects != null && effects.size() > 0;
    }

    @Override
    public VisualM getInsertAtImp() {
        if (wrappers == null || wrappers.size() == 0) {
            return null;
        }
        int size = wrappers.size();
        // Only the last wrapper decides the insert point; a null entry there gives null even if
        // earlier wrappers exist.
        EffectInfoWrapper effectInfoWrapper = wrappers.get(size - 1);
        VisualM visualM = null;
        if (effectInfoWrapper != null) {
            visualM = effectInfoWrapper.getInsertAtImp();
        }
        return visualM;
    }

    @Override
    public Object getBindObject() {
        return wrappers;
    }

    public void bindInternalObject(Object object) {
        if (object instanceof List) {
            // The cast is unchecked, so the element types are not verified here; any non-List
            // object clears the binding.
            wrappers = (List<EffectInfoWrapper>) object;
        } else {
            wrappers = null;
        }
    }
}
