/*
 * Base for paged RecyclerView lists of items of type T that end in a "load more" footer row. The
 * footer exists only while the list has items, and it sits at index mList.size(). setList replaces
 * the data with a full refresh, addList appends, and setLoadingStatue redraws just the footer
 * through the REFRESH_FOOT payload. Subclasses inflate the footer with createFootHolder and draw
 * its state with updateFooter.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.template.R;
import com.lannovo.uisdk.util.Utils;
import com.dalrivio.common.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageAdapter<T> extends BaseRVAdapter<BasePageAdapter.ItemHolder> {
    static final int TYPE_ITEM = 0;
    static final int TYPE_FOOTER = 1;
    static final int REFRESH_FOOT = 3;
    /**
     * Footer state drawn by updateFooter; it starts as LOADING.
     */
    FootLoading mLoadingStatue = FootLoading.LOADING;
    List<T> mList = new ArrayList<>();

    @Override
    public int getItemCount() {
        int size = mList.size();
        // One extra slot for the footer and none when empty: 3 items give 4 rows, 0 items give 0
        // rows.
        return size > 0 ? size + 1 : size;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the last row is the footer: with 3 items the count is 4, and position 3 gives 3 + 1
        // >= 4.
        if (position + 1 >= getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setList(List<T> list, FootLoading loadingStatue) {
        this.mLoadingStatue = loadingStatue;
        // Keeps the given list object itself, so later addList calls append into the caller's
        // list.
        this.mList = list;
        notifyDataSetChanged();
    }

    public void addList(List<T> list, FootLoading loadingStatue) {
        int index = mList.size();
        mList.addAll(list);
        // With earlier items the footer row already exists, so only the new range is announced and
        // the footer is refreshed in place. Starting from empty, the footer appears for the first
        // time and needs a full refresh.
        if (index > 0) {
            notifyItemRangeInserted(index, list.size());
            setLoadingStatue(loadingStatue);
        } else {
            this.mLoadingStatue = loadingStatue;
            notifyDataSetChanged();
        }

    }

    FootHolder createFootHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_item_foot, parent, false);
        return new FootHolder(view);
    }

    public void setLoadingStatue(FootLoading loadingStatue) {
        this.mLoadingStatue = loadingStatue;
        // mList.size() is the footer's position, and the payload asks for a partial rebind of just
        // that row.
        notifyItemChanged(mList.size(), REFRESH_FOOT);
    }

    void updateFooter(FootHolder viewHolder, FootLoading loadingStatue) {
        // Any other state, including null, leaves the footer views as they were.
        if (loadingStatue == FootLoading.LOADING) {
            viewHolder.mLoading.setVisibility(View.VISIBLE);
            viewHolder.mTvPrompt.setText(R.string.lannovo_rv_up_load_more);
        } else if (loadingStatue == FootLoading.LOADING_ING) {
            viewHolder.mLoading.setVisibility(View.VISIBLE);
            viewHolder.mTvPrompt.setText(R.string.lannovo_rv_loading);
        } else if (loadingStatue == FootLoading.LOADING_NO) {
            viewHolder.mLoading.setVisibility(View.GONE);
            viewHolder.mTvPrompt.setText(R.string.lannovo_rv_already_bottom);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    static class FootHolder extends ItemHolder {
        TextView mTvPrompt;
        ProgressBar mLoading;

        FootHolder(View itemView) {
            super(itemView);
            mTvPrompt = (TextView) Utils.$(itemView, R.id.tv_prompt);
            mLoading = (ProgressBar) Utils.$(itemView, R.id.progress);
        }
    }

    /**
     * 加载状态
     */
    public enum FootLoading {
        /**
         * 上拉加载
         */
        LOADING,
        /**
         * 正在加载
         */
        LOADING_ING,
        /**
         * 不显示加载条
         */
        LOADING_NO
    }
}
