/*
 * A RecyclerView adapter that shows a row of sticker categories, where one item at a time is
 * selected and that item's index is held in the inherited lastCheck field. Full binds update the
 * click listener's position and then the visuals, while clicks refresh only the two affected rows
 * through a payload bind. Item 0 always shows a "none" layout, and every other item loads a
 * checked or unchecked icon through Glide. Callers replace the data with addAll and change or read
 * the selection by index or by id.
 */
package com.lannovo.uisdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lannovo.bean.SortBean;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.util.helper.IndexHelper;
import com.lannovo.utils.glide.GlideUtils;
import com.dalrivio.common.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

public class SortStickerAdapter extends BaseRVAdapter<SortStickerAdapter.SortHolder> {

    /**
     * Owned copy of the caller's data: addAll copies items in, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<SortBean> mSortBeans = new ArrayList<>();

    /**
     * Glide request manager used for every icon load in updateItemHolder.
     */
    private RequestManager mRequestManager;

    public SortStickerAdapter(Context context, @NonNull RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    @NonNull
    @Override
    public SortHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // One listener is made per inflated view and kept as its tag, so a recycled view reuses it
        // and only its position has to change on each bind.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lannovo_item_sort_layout, viewGroup, false);
        ViewClickListener listener = new ViewClickListener();
        convertView.setOnClickListener(listener);
        convertView.setTag(listener);
        return new SortHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull SortHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload means a full bind, which the superclass handles. Any payload, such as
        // the one sent on a click, only refreshes the visuals and keeps the listener's stored
        // position.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            updateItemHolder(holder, position);
        }
    }

    private void updateItemHolder(@NonNull SortHolder holder, int position) {
        SortBean bean = mSortBeans.get(position);
        // Index 0 is the "none" entry: it hides the icon and shows the text layout, whatever the
        // bean holds.
        if (position == 0) {
            holder.noneLayout.setVisibility(View.VISIBLE);
            holder.fl_icon.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.GONE);

            holder.mTextLayout.setVisibility(View.VISIBLE);
        } else {
            holder.tvName.setVisibility(View.GONE);
            holder.fl_icon.setVisibility(View.VISIBLE);
            holder.noneLayout.setVisibility(View.GONE);
            holder.mTextLayout.setVisibility(View.GONE);

            // The checked icon is loaded only for the selected position, so the old and new
            // selections must both be rebound when the selection moves.
            GlideUtils.setCover(mRequestManager, holder.mSrc,
                    lastCheck == position ? bean.getIconChecked() : bean.getIconUnchecked(),
                    false, 150, 150, 1,
                    com.lannovo.R.drawable.pecom_ic_default, false);
        }
        holder.mIvPoint.setVisibility(lastCheck == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindViewHolder(@NonNull SortHolder sortHolder, int i) {
        ViewClickListener listener = (ViewClickListener) sortHolder.itemView.getTag();
        // The position must be set before the row can be clicked, because the listener reads it to
        // report which item was chosen.
        listener.setPosition(i);
        updateItemHolder(sortHolder, i);
    }

    /**
     * 添加集合数据
     *
     * @param sortBeans 集合
     * @param pos       选中位置
     */
    public void addAll(List<SortBean> sortBeans, int pos) {
        mSortBeans.clear();
        if (sortBeans != null && sortBeans.size() > 0) {
            mSortBeans.addAll(sortBeans);
        }
        // pos is stored without a range check. getCurrent and getCheck fall back to item 0 when it
        // is -1 or past the end.
        lastCheck = pos;
        notifyDataSetChanged();
    }

    /**
     * 设置选中位置
     *
     * @param pos 选中位置
     */
    public void setPosition(int pos) {
        lastCheck = pos;
        notifyDataSetChanged();
    }

    private String getItem(int position) {
        return get(position).getId();
    }

    /**
     * 获取指定位置的项
     *
     * @param position 对应位置
     */
    public SortBean get(int position) {
        if (position >= 0 && position < mSortBeans.size()) {
            return mSortBeans.get(position);
        } else {
            return null;
        }
    }

    /**
     * 获取当前选中项的id,无有效选中时返回第一项的id
     */
    public String getCurrent() {

        if (mSortBeans.size() > 0) {
            // For example, with 3 items and lastCheck 3, the check fails and the id of item 0 is
            // returned. With no items, null is returned.
            if (lastCheck != -1 && lastCheck < mSortBeans.size()) {
                return mSortBeans.get(lastCheck).getId();
            }
            return mSortBeans.get(0).getId();
        } else
            return null;
    }

    /**
     * 返回选择项,无有效选中时返回第一项
     */
    public SortBean getCheck() {
        if (mSortBeans.size() > 0) {
            if (lastCheck != -1 && lastCheck < mSortBeans.size()) {
                return mSortBeans.get(lastCheck);
            } else {
                return mSortBeans.get(0);
            }
        } else {
            return null;
        }
    }

    /**
     * 设置当前选中项
     */
    public void setCurrent(String id) {
        // The selection follows the index that IndexHelper finds for the id, and every row is then
        // rebound.
        lastCheck = IndexHelper.getSortIndex(mSortBeans, id);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mSortBeans.size();
    }

    /**
     * 点击分类
     */
    class ViewClickListener extends BaseItemClickListener {

        @Override
        protected void onSingleClick(View v) {

            // Clicking the row that is already selected does nothing and fires no callback.
            if (lastCheck != position) {

                int temp = lastCheck;
                lastCheck = position;
                // For example, with lastCheck 2, a click on 5 sets lastCheck to 5 and refreshes
                // rows 5 and 2. The temp >= 0 check skips the old row when nothing was selected
                // before.
                notifyItemChanged(position, "" + position);
                if (temp >= 0)
                    notifyItemChanged(temp, "" + position);
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(position, get(position));
                }
            }
        }
    }

    class SortHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ViewGroup noneLayout;
        private ImageView mSrc, mIvPoint;
        private ViewGroup fl_icon, mTextLayout;

        SortHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            noneLayout = itemView.findViewById(R.id.noneLayout);
            fl_icon = itemView.findViewById(R.id.fl_icon);
            mSrc = itemView.findViewById(R.id.sdv_src);
            mIvPoint = itemView.findViewById(R.id.point);
            mTextLayout = itemView.findViewById(R.id.textLayout);

            // The border view is hidden once, when the holder is created, and no bind shows it
            // again.
            itemView.findViewById(R.id.item_border).setVisibility(View.GONE);
        }
    }
}
