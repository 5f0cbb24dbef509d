/*
 * Binds album items into a gallery grid, choosing an image loader for each item from its media
 * path. It also briefly shows a number badge over a row when that row is selected. convert
 * resolves a content URI to a file path only to pick the branch, and the loaders always receive
 * the unresolved dataPath. setSelect works on views already on screen through getViewByPosition,
 * not through the adapter's data.
 */
package com.lannovo.puzzle.ui.adapter

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadGif
import com.lannovo.helper.loadImageCenterCrop
import com.lannovo.helper.loadWebpImage
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.album.AlbumItem
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.UriUtils

class GalleryAdapter(mList: MutableList<AlbumItem>) :
    BaseQuickAdapter<AlbumItem, BaseViewHolder>(R.layout.puzzle_item_gallery, mList) {
    /**
     * Target size in pixels for 80dp, passed only to the webp loader.
     */
    private val width = CommonUtils.dip2px(80F)
    private val height = CommonUtils.dip2px(80F)
    override fun convert(holder: BaseViewHolder, item: AlbumItem) {
        val dataPath = item.media?.dataPath
        if (dataPath == null) {
            // no media path: show the placeholder only
            loadImageCenterCrop(
                holder.getView(R.id.ivIcon),
                null,
                com.lannovo.R.drawable.pecom_ic_default
            )
            return
        }
        dataPath.run {
            // s only picks the loader: a URI is resolved to an absolute path so its name can be
            // checked. getAbsolutePath may yield null, and then both checks fail and the
            // center-crop branch runs.
            val s = if (UriUtils.isUri(this)) {
                UriUtils.getAbsolutePath(context, this)
            } else {
                this
            }
            // Matching is a substring test anywhere in the path, not an extension check. For
            // example, /a/b.webp.jpg takes the webp branch because webp is tested first.
            if (s?.contains("webp") == true) {
                loadWebpImage(
                    holder.getView(R.id.ivIcon),
                    this,
                    width,
                    height,
                    com.lannovo.R.drawable.pecom_ic_default
                )
            } else if (s?.contains("gif") == true) {
                loadGif(
                    holder.getView(R.id.ivIcon),
                    this,
                    true,
                    com.lannovo.R.drawable.pecom_ic_default
                )
            } else {
                loadImageCenterCrop(
                    holder.getView(R.id.ivIcon),
                    this,
                    com.lannovo.R.drawable.pecom_ic_default
                )
            }
        }
    }

    /**
     * Shows num in the badge of the row at position and plays puzzle_center_show on the text. When
     * the animation ends, the whole rlNum container is hidden again, so the badge is only a short
     * flash. If either view lookup returns null, nothing happens.
     */
    fun setSelect(position: Int, num: Int) {
        val viewNum = getViewByPosition(position, R.id.rlNum)
        val viewTvNum = getViewByPosition(position, R.id.tvNum)
        if (viewNum == null || viewTvNum == null) {
            return
        }
        // The cast throws ClassCastException if tvNum in puzzle_item_gallery is not a TextView.
        viewTvNum as TextView
        viewTvNum.text = num.toString()
        viewNum.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(context, R.anim.puzzle_center_show)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            // Hides the container rather than the animated text, so each call must make rlNum
            // visible again, as this method does before starting the animation.
            override fun onAnimationEnd(animation: Animation) {
                viewNum.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        viewTvNum.startAnimation(animation)
    }
}
