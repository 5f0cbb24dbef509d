/*
 * Shows saved works as a grid of date headers and image tiles, chosen by the type field of each
 * MyWorkEntity. getItemViewType picks the holder and onBindViewHolder fills it. When the list uses
 * a GridLayoutManager, onAttachedToRecyclerView makes each header span a full row. The adapter
 * keeps the caller's list, so changes to it need a notify call from the owner.
 */
package com.selledex.palmpuzzle.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.mode.entity.MyWorkEntity
import com.selledex.palmpuzzle.ui.activity.ImageDetailActivity

/**
 * Works grid: type 0 rows are date headers spanning the whole row, type 1 rows are images whose
 * path is in `time`. Tapping an image opens ImageDetailActivity with it.
 */
class MyWorksAdapter(
    private val activity: FragmentActivity,
    private val data: ArrayList<MyWorkEntity>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class DateHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDate: TextView = view.findViewById(R.id.tv_date)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivWork: ImageView = view.findViewById(R.id.iv_work)
    }

    override fun getItemViewType(position: Int): Int = data[position].type

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        // Any type other than TYPE_DATE gets the image layout, not only TYPE_IMAGE.
        return if (viewType == TYPE_DATE) {
            DateHolder(inflater.inflate(R.layout.item_works_date, parent, false))
        } else {
            ImageHolder(inflater.inflate(R.layout.item_works_image, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = data[position]
        when (holder) {
            is DateHolder -> holder.tvDate.text = entity.date
            is ImageHolder -> {
                // Glide.with(activity) ties the load to the activity's lifecycle. The path string
                // kept in time is the image source.
                Glide.with(activity).load(entity.time).centerCrop().into(holder.ivWork)
                // The listener is set again on every bind, so a recycled holder opens the path of
                // the entity it now shows, not a former one.
                holder.itemView.setOnClickListener {
                    val intent = Intent(activity, ImageDetailActivity::class.java)
                    // ImageDetailActivity must read the same "filepath" key.
                    intent.putExtra("filepath", entity.time)
                    activity.startActivity(intent)
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With a span count of 3, a header takes all 3 spans and each image takes 1. The
                // images after a header therefore always start on a fresh row.
                override fun getSpanSize(position: Int): Int =
                    if (getItemViewType(position) == TYPE_DATE) manager.spanCount else 1
            }
        }
    }

    companion object {
        const val TYPE_DATE = 0
        const val TYPE_IMAGE = 1
    }
}
