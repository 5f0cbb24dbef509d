/*
 * Immutable display settings for a category list, parcelled as eight ints in declaration order.
 * Booleans travel as 1 or 0 and are read back as nonzero-means-true.
 */
package com.lannovo.doodle.bean.config

import android.os.Parcel
import android.os.Parcelable

data class CategoryConfig(
    /**
     * 是否显示空视图
     */
    val isNone: Boolean = false,

    /**
     * 是否为GIF类
     */
    val isGif: Boolean = false,

    /**
     * 是否隐藏名称
     */
    val hideName: Boolean = false,

    /**
     * 是否隐藏调整界面
     */
    val hideAdjust: Boolean = true,

    /**
     * RecyclerView每行显示个数
     */
    val spanCount: Int = 0,

    /**
     * 是否透明
     */
    val isTransparent: Boolean = false,

    /**
     * 默认选中位置
     */
    val defaultPosition: Int = -1,

    /**
     * 使用cover2来显示图像
     */
    val useCover2: Boolean = false,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the wire format. createFromParcel reads the same eight ints back by
     * position, so adding, removing or reordering a field must change both methods together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(if (isNone) 1 else 0)
            writeInt(if (isGif) 1 else 0)
            writeInt(if (hideName) 1 else 0)
            writeInt(if (hideAdjust) 1 else 0)
            writeInt(spanCount)
            writeInt(if (isTransparent) 1 else 0)
            writeInt(defaultPosition)
            writeInt(if (useCover2) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<CategoryConfig> {

        override fun createFromParcel(parcel: Parcel): CategoryConfig {
            // Arguments are positional and follow the constructor's declaration order, so the
            // fifth and seventh reads fill spanCount and defaultPosition. Any nonzero int, not
            // just 1, becomes true.
            return CategoryConfig(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<CategoryConfig?> {
            return arrayOfNulls(size)
        }
    }

}
