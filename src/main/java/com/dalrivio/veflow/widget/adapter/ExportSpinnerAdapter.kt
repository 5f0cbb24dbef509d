/*
 * Shows each integer of dataList in a spinner row as the number, a space and suffix, such as "15
 * s" with the default suffix. getView inflates flow_item_select only when no view is recycled and
 * keeps its TextView in a ViewHolder stored as the view's tag, so recycled views just get new
 * text.
 */
package com.dalrivio.veflow.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dalrivio.veflow.R

class ExportSpinnerAdapter(val context: Context, private val dataList: List<Int>, private val suffix: String = "s") : BaseAdapter() {

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the id, so ids follow list order.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val content = "${getItem(position)} $suffix"
        return if (convertView == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.flow_item_select, parent, false)
            val viewHolder = ViewHolder()
            viewHolder.tvTime = view.findViewById(R.id.tvTime)
            view.tag = viewHolder
            viewHolder.tvTime?.text = content
            view
        } else {
            (convertView.tag as ViewHolder).tvTime?.text = content
            convertView
        }
    }

    class ViewHolder {
        var tvTime: TextView? = null
    }
}
