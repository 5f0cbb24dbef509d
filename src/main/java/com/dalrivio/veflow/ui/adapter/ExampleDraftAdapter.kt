/*
 * Binds example entries to grid cells that show a cover and a download-state overlay, with no
 * download button and no success icon. It also keeps the position of the checked cell.
 * setLastChecked changes that position and redraws the old and new cells, and getCurrent reads the
 * checked item back. The refreshItem overloads find a cell by network id or by a key built from id
 * and file.
 */
package com.dalrivio.veflow.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadImageCenterCrop
import com.lannovo.helper.loadWebpImage
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.loading.LoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.CategoryInfo

class ExampleDraftAdapter(
    list: MutableList<CategoryInfo>,
) : BaseQuickAdapter<CategoryInfo, BaseViewHolder>(
    R.layout.flow_item_example,
    list
) {

    private val round = CommonUtils.dip2px(6f)
    private val width = CommonUtils.dip2px(80f)
    private val height = CommonUtils.dip2px(80f)

    /**
     * Position of the checked item in data, or -1 when nothing is checked. It is only an index, so
     * getCurrent checks it against the current size of data.
     */
    private var lastChecked: Int = -1

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        // Prefers cover2 and falls back to cover when cover2 is null or empty; for example, cover2
        // = "" uses cover.
        val cover = if (TextUtils.isEmpty(item.networkData.cover2)) {
            item.networkData.cover
        } else {
            item.networkData.cover2
        }
        if (cover.contains("webp")) {
            loadWebpImage(
                holder.getView(R.id.ivIcon),
                cover,
                width,
                height,
                com.lannovo.R.drawable.pecom_ic_default,
                round
            )
        } else {
            // Non-WebP covers are center-cropped to the view instead of being loaded at the fixed
            // width and height used for WebP.
            holder.getView<ImageView>(R.id.ivIcon).loadImageCenterCrop(
                cover,
                com.lannovo.R.drawable.pecom_ic_default,
                round
            )
        }

        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain) //下载失败图
        val loadingView = holder.getView<LoadingView>(R.id.loading) //下载中进度
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading) //下载中布局

        // The failure image is loaded on every bind whatever the state; the branches below only
        // switch its visibility.
        ivFailAgain.loadImage(R.drawable.flow_ic_fail_again, radius = round)

        when (item.downStatue) {
            // Idle and finished downloads look the same here: both hide the progress layout and
            // the failure image.
            DownloadStatue.DOWN_NONE -> {
                flLoading.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_ING -> {
                //下载中，显示进度
                loadingView.setRound(round)
                flLoading.visibility = View.VISIBLE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivFailAgain.visibility = View.VISIBLE
            }
            DownloadStatue.DOWN_SUCCESS -> {
                flLoading.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
        }
    }

    fun setLastChecked(checked: Int) {
        // Skips the redraw when the same position is checked again. On the first call last is -1,
        // so setLastChecked(3) from the start passes (-1, 3) to refreshItem.
        if (lastChecked != checked) {
            val last = lastChecked
            lastChecked = checked
            refreshItem(this, last, checked)
        }
    }

    fun getCurrent(): CategoryInfo? {
        // Returns null while nothing is checked, or when lastChecked no longer fits data, for
        // example 5 after the list shrank to 3 items.
        return if (lastChecked >= 0 && lastChecked < data.size) {
            data[lastChecked]
        } else {
            null
        }
    }

    fun refreshItem(info: CategoryInfo) {
        refreshItem(this, data.indexOfFirst { it.networkData.id == info.networkData.id })
    }

    fun refreshItem(key: String) {
        // The key is built from networkData.id and networkData.file, whereas the cloud draft
        // adapter builds it from ubid and url.
        refreshItem(this, data.indexOfFirst { CommonUtils.getKey(it.networkData.id, it.networkData.file) == key})
    }
}
