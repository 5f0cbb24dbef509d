/*
 * Shows a growing list of PermissionInfo rows in a RecyclerView. addPermissionList appends entries
 * and announces only the inserted range. onBindViewHolder loads each row's icon resource through
 * the RequestManager passed in and fills the name and explanation texts.
 */
package com.bravotra.baselib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bravotra.baselib.R
import com.bravotra.baselib.bean.PermissionInfo

/**
 * Rows of the permission explanation dialog: icon, permission name and why it is needed.
 */
class PermissionAdapter(private val requestManager: RequestManager) :
    RecyclerView.Adapter<PermissionAdapter.ViewHolder>() {
    /**
     * The adapter owns this list; the shown code only appends to it and never removes, so earlier
     * positions stay valid.
     */
    private val list = ArrayList<PermissionInfo>()

    fun addPermissionList(infoList: ArrayList<PermissionInfo>) {
        // The size is read before addAll. With 3 rows and 2 added, start is 3, so rows 3 and 4 are
        // announced as inserted.
        val start = list.size
        list.addAll(infoList)
        notifyItemRangeInserted(start, infoList.size)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_permission_icon)
        val name: TextView = view.findViewById(R.id.tv_permission_name)
        val explain: TextView = view.findViewById(R.id.tv_permission_explain)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_allcom_permission, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = list[position]
        // Glide loads the image asynchronously into the recycled holder's ImageView, replacing
        // whatever load that view had before.
        requestManager.load(info.iconRes).into(holder.icon)
        holder.name.text = info.name
        holder.explain.text = info.explain
    }

    override fun getItemCount(): Int = list.size
}
