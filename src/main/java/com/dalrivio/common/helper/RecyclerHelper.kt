/*
 * Extension helpers for BaseQuickAdapter refreshes and RecyclerView setup; positions below zero
 * are skipped, and both init forms fix the size and turn off change animations.
 */
package com.dalrivio.common.helper

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** 多个位置刷新
 *  位置小于0的条目不刷新 */
fun <T> BaseQuickAdapter<T, BaseViewHolder>.refreshItem(vararg position: Int) {
    for (pos in position) {
        if (pos > -1) this.notifyItemChanged(pos)
    }
}

/** 多个位置刷新，适配器在前（adapter.refreshItem(vararg position)） */
fun <T> BaseQuickAdapter<T, BaseViewHolder>.refreshItem(adapter: BaseQuickAdapter<T, BaseViewHolder>, vararg position: Int) =
    adapter.refreshItem(*position)

/**
 * Each non-negative position is notified with payload, default "0", e.g. positions -1, 2, 5
 * refresh only 2 and 5.
 */
fun <T> BaseQuickAdapter<T, BaseViewHolder>.refreshItem(payload: Any = "0", vararg position: Int) {
    for (pos in position) {
        if (pos > -1) this.notifyItemChanged(pos, payload)
    }
}

/** 初始化 RecyclerView */
fun androidx.recyclerview.widget.RecyclerView.init(
        adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>?,
        manager: androidx.recyclerview.widget.RecyclerView.LayoutManager
) {
    // The layout manager is set before the adapter; setHasFixedSize(true) tells the RecyclerView
    // that item changes do not alter its own size.
    layoutManager = manager
    this.adapter = adapter
    // Both casts require the item animator to be a DefaultItemAnimator, or a ClassCastException is
    // thrown; turning off change animations stops notifyItemChanged from cross-fading items.
    setHasFixedSize(true)
    (itemAnimator as androidx.recyclerview.widget.SimpleItemAnimator).supportsChangeAnimations =
            false
    (itemAnimator as androidx.recyclerview.widget.DefaultItemAnimator).supportsChangeAnimations =
            false
}

/** 初始化 RecyclerView */
fun androidx.recyclerview.widget.RecyclerView.init(
        adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>?, context: Context, orientation: Int
) {
    // Same set-up as the manager form, with a WrapContentLinearLayoutManager built from context
    // and orientation.
    layoutManager =
            WrapContentLinearLayoutManager(context, orientation, false, true)
    this.adapter = adapter
    setHasFixedSize(true)
    (itemAnimator as androidx.recyclerview.widget.SimpleItemAnimator).supportsChangeAnimations =
            false
    (itemAnimator as androidx.recyclerview.widget.DefaultItemAnimator).supportsChangeAnimations =
            false
}

/** The same set-ups called with the RecyclerView first. */
@JvmName("initRecycler")
fun init(
        recyclerView: androidx.recyclerview.widget.RecyclerView,
        adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>?,
        manager: androidx.recyclerview.widget.RecyclerView.LayoutManager
) = recyclerView.init(adapter, manager)

/**
 * Java-facing name for the orientation form of init.
 */
@JvmName("initRecyclerLinear")
fun init(
        recyclerView: androidx.recyclerview.widget.RecyclerView,
        adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>?, context: Context, orientation: Int
) = recyclerView.init(adapter, context, orientation)
