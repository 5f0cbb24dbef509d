/*
 * Passes a draft id, an optional template, a type and an optional export path across a Parcel,
 * marking the template's presence with a flag.
 */
package com.lannovo.puzzle.bean.jump

import android.os.Parcel
import android.os.Parcelable
import com.lannovo.puzzle.bean.material.TemplateMaterial

data class PuzzleEditConfig(
    val draftId: Long,
    val info: TemplateMaterial? = null,
    val type: Int = 0,
    val exportPath: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 将当前数据写入到序列化里面
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(draftId)
        // A 0/1 flag precedes the optional template so the reader knows whether TemplateMaterial
        // data follows; without it a null could not be told apart.
        if (info == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            info.writeToParcel(dest, flags)
        }
        dest.writeInt(type)
        dest.writeString(exportPath)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PuzzleEditConfig> {
            // Kotlin evaluates these arguments left to right, matching the write order: id, flag
            // and template, type, then path.
            override fun createFromParcel(source: Parcel): PuzzleEditConfig {
                return PuzzleEditConfig(
                    source.readLong(),
                    if (source.readInt() == 0) null else TemplateMaterial.CREATOR.createFromParcel(source),
                    source.readInt(),
                    source.readString(),
                )
            }

            override fun newArray(size: Int): Array<PuzzleEditConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
