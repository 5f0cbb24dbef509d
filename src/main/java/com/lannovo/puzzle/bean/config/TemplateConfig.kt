/*
 * Carries template page settings (a nested style config, a toolbar flag, a title and a page
 * position) across a Parcel by hand; writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.lannovo.puzzle.bean.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 模板配置
 */
data class TemplateConfig(
    val config: CategoryTemplateConfig?,//模板样式配置
    val hideToolbar: Boolean = true,//隐藏主菜单
    val title: String? = null,
    val pagePosition: Int = 0
):Parcelable{
    /**
     * Reads back in the order written, so the byte turns into a Boolean as nonzero means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CategoryTemplateConfig::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(config, flags)
        // Boolean stored as one byte, 1 or 0.
        parcel.writeByte(if (hideToolbar) 1 else 0)
        parcel.writeString(title)
        parcel.writeInt(pagePosition)
    }

    companion object CREATOR : Parcelable.Creator<TemplateConfig> {
        override fun createFromParcel(parcel: Parcel): TemplateConfig {
            return TemplateConfig(parcel)
        }

        override fun newArray(size: Int): Array<TemplateConfig?> {
            return arrayOfNulls(size)
        }
    }

}
