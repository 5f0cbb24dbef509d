/*
 * Shows a list of MenuInfo entries in a focusable popup that closes on an outside touch, and
 * forwards the tapped entry to an OnMoreListener. setMenuList replaces the entries shown without
 * rebuilding the popup.
 */
package com.lannovo.doodle.widget.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.MenuInfo
import com.lannovo.doodle.ui.adapter.MenuMoreAdapter
import com.dalrivio.common.helper.init

class MorePopup(activity: Activity, menuList: MutableList<MenuInfo>, val listener: OnMoreListener) : PopupWindow() {

    private var mMenuAdapter: MenuMoreAdapter

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.doodle_popup_more, null)
        mMenuAdapter = MenuMoreAdapter(menuList)
        view.findViewById<RecyclerView>(R.id.rvMenu).init(mMenuAdapter, activity, 1)
        // The item is looked up when tapped, so after setMenuList the callback receives the entry
        // from the new list.
        mMenuAdapter.setOnItemClickListener { _, _, position ->
            val item = mMenuAdapter.getItem(position)
            listener.onClickMenu(item)
        }

        contentView = view
        // -2 equals WRAP_CONTENT, so the popup sizes itself to the menu list.
        width = -2
        height = -2
        // 添加此句任何地方可消失
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置隐藏动画
        animationStyle = R.style.doodle_popup_anim

        isOutsideTouchable = true
        isFocusable = true
    }

    fun setMenuList(menuList: MutableList<MenuInfo>) {
        mMenuAdapter.setList(menuList)
    }

    interface OnMoreListener {
        fun onClickMenu(menuInfo: MenuInfo)
    }
}
