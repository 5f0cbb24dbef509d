/*
 * Pages category items into a RecyclerView and tracks one checked position in lastChecked.
 * Changing it, directly or by id through setLastChecked, redraws only the affected rows through
 * notifyItemChanged. Binding picks the cover source (resource id or URL, GIF or still image) and
 * marks the checked row. It drives the loading, download and retry overlays from each item's
 * download status, and config flags can hide the name, adjust and download icons. Lookups by id or
 * key scan positions in order and return -1 when nothing matches; the refresh helpers ignore -1.
 */
package com.lannovo.puzzle.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.lannovo.helper.loadGif
import com.lannovo.helper.loadImage
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.listener.OnPagingItemListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.FrameView
import com.dalrivio.common.widget.loading.LoadingView
import java.util.Locale

class CategoryPagingAdapter(
    var config: CategoryConfig,
    val listener: OnPagingItemListener
) :
    PagingDataAdapter<CategoryInfo, CategoryPagingAdapter.CategoryViewHolder>(
        object : DiffUtil.ItemCallback<CategoryInfo>() {
            /**
             * Rows are the same entry when networkData.id matches; contents count as unchanged
             * only if name, cover and cover2 all match as well.
             */
            override fun areItemsTheSame(oldItem: CategoryInfo, newItem: CategoryInfo): Boolean {
                return oldItem.networkData.id == newItem.networkData.id
            }

            override fun areContentsTheSame(oldItem: CategoryInfo, newItem: CategoryInfo): Boolean {
                return oldItem.networkData.name == newItem.networkData.name && oldItem.networkData.cover == newItem.networkData.cover && oldItem.networkData.cover2 == newItem.networkData.cover2
            }

        }) {

    private val width = CommonUtils.dip2px(100f)
    private val height = CommonUtils.dip2px(100f)
    private val round = CommonUtils.dip2px(6f)
    // With config.isNone, position 0 starts out checked; otherwise -1 means no row is checked.
    private val defaultChecked = if (config.isNone) 0 else -1

    // Only a real change redraws: moving from 2 to 5 notifies rows 2 and 5, while moving from -1
    // to 3 notifies only row 3 because refreshItem skips negative positions.
    var lastChecked: Int = defaultChecked
        set(value) {
            val old = field
            if (old != value) {
                field = value
                refreshItem(old, value)
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // A vertical config gets the vertical item layout; any other orientation value falls back
        // to the horizontal one.
        val id = if (config.orientation == LinearLayout.VERTICAL) {
            R.layout.puzzle_item_category_vertical
        } else {
            R.layout.puzzle_item_category
        }
        return CategoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(id, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // The listener is reattached on every bind and reports the holder's current position.
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not when the row is bound, so a row
            // that has moved reports its current index. NO_POSITION skips the callback, but the
            // click is still tracked.
            val clicked = holder.bindingAdapterPosition
            if (clicked != RecyclerView.NO_POSITION) {
                listener.onItemClick(it, clicked)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // A null item (a paging placeholder) ends binding right after the click listener is set,
        // and the rest of the row stays as it was.
        val item = getItem(position) ?: return
        // The background is only set for a non-zero resource id, so a zero value leaves whatever
        // the recycled view already had.
        if (config.backgroundId != 0) {
            holder.ivBackground.setBackgroundResource(config.backgroundId)
        }
        val cover = item.networkData.cover_2
        // A cover id of 0 means the URL is used; any other id goes to the Int overload of
        // loadImage instead.
        if (cover.id == 0) {
            val url = cover.url
            // config.isGif forces GIF loading for every URL. Otherwise the URL is checked
            // case-insensitively, so "A.GIF?x=1" still loads as a GIF.
            if (config.isGif) {
                holder.ivIcon.loadGif(
                    url,
                    width,
                    height,
                    com.lannovo.R.drawable.pecom_ic_default,
                    radius = round
                )
            } else {
                if (!TextUtils.isEmpty(url)) {
                    if (url.lowercase(Locale.ROOT).contains(".gif")) {
                        holder.ivIcon.loadGif(
                            url,
                            width,
                            height,
                            com.lannovo.R.drawable.pecom_ic_default,
                            radius = round
                        )
                    } else {
                        holder.ivIcon.loadImage(
                            url,
                            width,
                            height,
                            com.lannovo.R.drawable.pecom_ic_default,
                            radius = round
                        )
                    }
                } else {
                    // An empty URL is still passed to loadImage, which leaves the placeholder
                    // handling to that helper.
                    holder.ivIcon.loadImage(
                        url,
                        width,
                        height,
                        com.lannovo.R.drawable.pecom_ic_default,
                        radius = round
                    )
                }
            }
        } else {
            holder.ivIcon.loadImage(cover.id, com.lannovo.R.drawable.pecom_ic_default, radius = round)
        }
        holder.tvName.text = item.networkData.name
        // The frame and name are selected only on the row whose position equals lastChecked.
        holder.frameView.isSelected = (lastChecked == position)
        holder.tvName.isSelected = (lastChecked == position)
        //失败点击重试图标
        holder.ivFail.loadImage(R.drawable.puzzle_ic_fail_again, radius = round)
        // DOWN_ING shows only the loading overlay, DOWN_FAIL shows the download and retry icons,
        // DOWN_NONE shows only the download icon, and DOWN_SUCCESS hides all three.
        when (item.downStatue) {
            DownloadStatue.DOWN_ING -> {
                holder.loading.setRound(round)
                holder.flLoading.visibility = View.VISIBLE
                holder.ivDown.visibility = View.GONE
                holder.ivFail.visibility = View.GONE
            }
            DownloadStatue.DOWN_FAIL -> {
                holder.flLoading.visibility = View.GONE
                holder.ivDown.visibility = View.VISIBLE
                holder.ivFail.visibility = View.VISIBLE
            }
            DownloadStatue.DOWN_NONE -> {
                holder.flLoading.visibility = View.GONE
                holder.ivDown.visibility = View.VISIBLE
                holder.ivFail.visibility = View.GONE
            }
            DownloadStatue.DOWN_SUCCESS -> {
                holder.flLoading.visibility = View.GONE
                holder.ivDown.visibility = View.GONE
                holder.ivFail.visibility = View.GONE
            }
        }
        holder.tvName.visibility = if (config.hideName) View.GONE else View.VISIBLE

        // The adjust icon shows only on the checked row, and never when config.hideAdjust is set
        // or the item is the none entry.
        if (config.hideAdjust || item.isNone) {
            holder.ivAdjust.visibility = View.GONE
        } else {
            holder.ivAdjust.visibility = if (lastChecked == position) View.VISIBLE else View.GONE
        }

        // This runs after the status block so that hideDown overrides the VISIBLE set there.
        if (config.hideDown) {
            holder.ivDown.visibility = View.GONE
        }
    }

    fun getDataItem(position: Int): CategoryInfo? {
        return getItem(position)
    }

    // Null when nothing is checked; otherwise the item at lastChecked, which can itself be null
    // for a placeholder.
    val current: CategoryInfo?
        get() = if (lastChecked < 0) null else getItem(lastChecked)

    // The check is first reset to the default, then moved to the row whose networkData.id equals
    // key. A null key keeps the default, and an unknown key leaves -1.
    fun setLastChecked(key: String?) {
        val old = lastChecked
        lastChecked = defaultChecked
        if (key != null) {
            lastChecked = getCategoryId(key)
        }
        refreshItem(old, lastChecked)
    }

    // Redraws the row whose id matches info's id; does nothing when no row matches.
    fun refreshItem(info: CategoryInfo) {
        val p = getCategoryId(info.networkData.id)
        if (p >= 0) {
            refreshItem(p)
        }
    }

    // Matches on the composite key that CommonUtils.getKey builds from id and file, not on the
    // plain id.
    fun refreshItem(key: String) {
        val p = getCategory(key)
        if (p >= 0) {
            refreshItem(p)
        }
    }

    // Negative positions are skipped, so -1 can be passed freely as "no row".
    private fun refreshItem(vararg position: Int) {
        for (p in position) {
            if (p > -1) {
                notifyItemChanged(p)
            }
        }
    }

    // Looks up each view once per inflation. Both item layouts must contain all nine ids, because
    // a missing one makes the non-null property throw.
    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivBackground: ShapeableImageView = view.findViewById(R.id.ivBackground)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val frameView: FrameView = view.findViewById(R.id.frame)
        val ivFail: ImageView = view.findViewById(R.id.ivFailAgain)
        val loading: LoadingView = view.findViewById(R.id.loading)
        val flLoading: FrameLayout = view.findViewById(R.id.flLoading)
        val ivDown: ImageView = view.findViewById(R.id.ivDown)
        val ivAdjust: ImageView = view.findViewById(R.id.ivAdjust)
    }


    // getItem is called for every index in the scan, and each call reports an access to Paging,
    // which can trigger loading more pages.
    private fun getCategory(key: String): Int {
        for (i in 0 until itemCount) {
            val category = getItem(i)
            if (category != null && key == CommonUtils.getKey(category.networkData.id,category.networkData.file)) {
                return i
            }
        }
        return -1
    }

    // Returns the first position whose networkData.id equals id, or -1 if none does.
    private fun getCategoryId(id: String): Int {
        for (i in 0 until itemCount) {
            val category = getItem(i)
            if (category != null && id == category.networkData.id) {
                return i
            }
        }
        return -1
    }
}
