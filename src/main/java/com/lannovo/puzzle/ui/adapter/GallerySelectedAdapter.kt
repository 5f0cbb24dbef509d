/*
 * Binds the selected album items into a strip of thumbnails, using the same loader choice as the
 * gallery grid. The path is resolved from a URI only to test for webp or gif, and the unresolved
 * path goes to the loader.
 */
package com.lannovo.puzzle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadGif
import com.lannovo.helper.loadImageCenterCrop
import com.lannovo.helper.loadWebpImage
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.album.AlbumItem
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.UriUtils

class GallerySelectedAdapter(mList: MutableList<AlbumItem>) :
    BaseQuickAdapter<AlbumItem, BaseViewHolder>(R.layout.puzzle_item_gallery_selected, mList) {
    private val width = CommonUtils.dip2px(80F)
    private val height = CommonUtils.dip2px(80F)
    override fun convert(holder: BaseViewHolder, item: AlbumItem) {
        // Unlike the gallery grid, a null media or dataPath skips the whole block. No placeholder
        // is set, and ivIcon keeps whatever it last showed.
        item.media?.dataPath?.run {
            val s = if (UriUtils.isUri(this)) {
                UriUtils.getAbsolutePath(context, this)
            } else {
                this
            }
            // Webp is tested before gif, so a path containing both substrings loads as webp.
            if (s?.contains("webp") == true) {
                loadWebpImage(
                    holder.getView(R.id.ivIcon),
                    this,
                    width, height,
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
}
