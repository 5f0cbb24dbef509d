/*
 * Adapter for a single-choice list of SortBean names, each row with an icon that marks the
 * selected row. The selection index lastCheck and the listener mOnItemClickListener are inherited
 * from BaseRVAdapter. addData replaces the rows and resets the selection to the first row. A tap
 * on a different row moves the selection and reports it. getCheckItem returns the bean at the
 * selection, or null when the index is out of range.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.bean.SortBean;
import com.lannovo.template.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dalrivio.common.adapter.BaseRVAdapter;

import java.util.ArrayList;

public class UploadAdapter extends BaseRVAdapter<UploadAdapter.UploadHolder> {
    /**
     * Rows owned by this adapter; only addData replaces its contents, and positions index straight
     * into it.
     */
    private final ArrayList<SortBean> mISortApiList = new ArrayList<>();


    @NonNull
    @Override
    public UploadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_item_upload, parent, false);
        return new UploadHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UploadHolder holder, int position) {
        SortBean iSort = mISortApiList.get(position);
        holder.mRbName.setText(iSort.getName());

        // The icon is picked per row by comparing its position with lastCheck, so a rebind of
        // every row is what moves the highlight.
        holder.mIvIcon.setImageResource(lastCheck == position ? com.lannovo.uisdk.R.drawable.lannovo_ic_voice_savelocal_sel : com.lannovo.uisdk.R.drawable.lannovo_ic_voice_savelocal_nor);
        holder.itemView.setOnClickListener(v -> {
            // The selection moves only when a listener is set and a different row is tapped.
            // notifyDataSetChanged still runs on every tap, so all rows rebind their icons either
            // way.
            if (mOnItemClickListener != null && lastCheck != position) {
                lastCheck = position;
                mOnItemClickListener.onItemClick(position, iSort);
            }
            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return mISortApiList.size();
    }

    public void addData(ArrayList<SortBean> list) {
        // Reset to the first row even when the new list is empty; getCheckItem's bounds check then
        // yields null.
        this.lastCheck = 0;
        mISortApiList.clear();
        if (list != null && list.size() > 0) {
            mISortApiList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public SortBean getCheckItem() {
        // An empty list or an out-of-range index gives null. For example, after addData(null) the
        // index is 0 and the size is 0, so null is returned.
        if (lastCheck >= 0 && lastCheck < mISortApiList.size()) {
            return mISortApiList.get(lastCheck);
        }
        return null;
    }

    static class UploadHolder extends RecyclerView.ViewHolder {

        private final TextView mRbName;
        private final ImageView mIvIcon;

        public UploadHolder(View view) {
            super(view);

            mRbName = view.findViewById(R.id.tv_name);
            mIvIcon = view.findViewById(R.id.icon);
        }
    }

}
