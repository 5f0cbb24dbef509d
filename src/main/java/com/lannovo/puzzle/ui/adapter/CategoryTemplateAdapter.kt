/*
 * Binds template category cells, sizing each cell's frame to the item's aspect ratio and loading
 * its cover. A cover id of 0 loads from the URL, and any other id loads as a resource. When the
 * item's asp is negative and the cover comes from a URL, the ratio is taken from the loaded
 * drawable. That ratio is applied to the frame, and the drawable's size is written back into the
 * item's networkData. The name and description labels are hidden by config or when the description
 * holds certain fixed values.
 */
package com.lannovo.puzzle.ui.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.config.CategoryTemplateConfig
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.ui.base.BaseCategoryAdapter
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.SquareFrameLayout

class CategoryTemplateAdapter(list: MutableList<CategoryInfo>, var config: CategoryTemplateConfig) :
    BaseCategoryAdapter(R.layout.puzzle_item_category_template,list,-1) {
    private val radius = CommonUtils.dip2px(5f)

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        val asp = item.asp
        val aspFrame = holder.getView<SquareFrameLayout>(R.id.aspFrame)
        // A positive asp is used as is; zero or a negative value gives a square frame, at least
        // until an image reports its real size.
        if (asp > 0) {
            aspFrame.setAspectRatio(asp)
        } else {
            aspFrame.setAspectRatio(1.0f)
        }

        val cover = item.networkData.cover_2
        if (cover.id == 0) {
            val url = cover.url
            // Only a negative asp waits for the drawable's size; asp of 0 keeps the square frame
            // and uses a plain load.
            if (asp < 0) {
                holder.getView<ImageView>(R.id.ivIcon).loadImage(
                    url, com.lannovo.R.drawable.pecom_ic_default, radius = radius,
                    listener = object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide carry on with its usual failure handling
                            // on the target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A 300x600 drawable gives a ratio of 0.5, so the frame becomes twice
                            // as tall as it is wide. The size is also stored on the item's
                            // networkData. Returning false still lets Glide put the image into the
                            // view.
                            if (null != resource) {
                                val aspFrame =
                                    holder.getView<SquareFrameLayout>(com.lannovo.puzzle.R.id.aspFrame)
                                aspFrame.setAspectRatio(
                                    resource.intrinsicWidth.toFloat() / resource.intrinsicHeight.toFloat()
                                )
                                item.networkData.width = resource.intrinsicWidth
                                item.networkData.height = resource.intrinsicHeight
                            }
                            return false
                        }
                    })
            } else {
                holder.getView<ImageView>(R.id.ivIcon).loadImage(
                    url,
                    com.lannovo.R.drawable.pecom_ic_default,
                    radius = radius
                )
            }

        } else {
            holder.getView<ImageView>(R.id.ivIcon).loadImage(
                cover.id,
                com.lannovo.R.drawable.pecom_ic_default,
                radius = radius
            )
        }
        holder.setText(R.id.tvName, item.networkData.name)
        holder.setText(R.id.tvDesc,item.networkData.desc)
        // The description is hidden when names are hidden, when it is "0", or when it equals one
        // fixed literal string.
        val isGone = config.hideName || item.networkData.desc == "0"
                || item.networkData.desc == "替换图片即可"
        holder.setGone(R.id.tvDesc,isGone)
        holder.setGone(R.id.tvName,config.hideName)
    }
}
