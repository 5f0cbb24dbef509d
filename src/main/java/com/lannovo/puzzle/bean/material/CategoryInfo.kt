/*
 * Wraps a NetworkData item as a downloadable, parcelable category, working out its local path and
 * download state from the item's file at construction. Only networkData goes into the parcel, so
 * createFromParcel rebuilds the object and init recomputes the path and state. asp is width
 * divided by height, so 1080 by 1920 gives 0.5625, and it returns -1 when the height is not
 * positive.
 */
package com.lannovo.puzzle.bean.material

import android.os.Parcel
import android.os.Parcelable
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownloadStatue

class CategoryInfo(
    val networkData: NetworkData
) : BaseDownload(networkData.file), Parcelable {

    var downPath: String?

    companion object CREATOR : Parcelable.Creator<CategoryInfo> {
        override fun createFromParcel(parcel: Parcel): CategoryInfo {
            return CategoryInfo(NetworkData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<CategoryInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        networkData.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    val isNone: Boolean
        get() = networkData.id == "-100"

    /**
     * This runs for every instance, including ones built by createFromParcel. A file already
     * present at downPath marks the category DOWN_SUCCESS; otherwise it is DOWN_NONE.
     */
    init {
        downPath = PuzzlePathUtils.getDownPath(networkData.file)
        downStatue = if (PuzzlePathUtils.isDownload(downPath)) DownloadStatue.DOWN_SUCCESS else DownloadStatue.DOWN_NONE
    }

    /**
     * 宽/高
     */
    val asp: Float
        get() = if (networkData.height > 0) networkData.width.toFloat() / networkData.height else -1f

}
