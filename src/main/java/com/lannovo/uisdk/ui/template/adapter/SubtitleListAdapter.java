/*
 * Shows a row of short labels, one per string, with a single selected row tracked in lastCheck. A
 * listener made per holder in onCreateViewHolder is stored as the view tag and gets the current
 * position on each bind; tapping a different row selects it and reports its index and text through
 * mOnItemClickListener. modifyName rewrites the selected entry's text, which changes the label
 * that row shows.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.uisdk.R;
import com.dalrivio.common.adapter.BaseRVAdapter;

import java.util.ArrayList;

public class SubtitleListAdapter extends BaseRVAdapter<SubtitleListAdapter.SubtitleHolder> {

    @Override
    public SubtitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_item_subtitle_list, parent, false);
        SubtitleHolder holder = new SubtitleHolder(view);

        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Tapping the already selected row does nothing, so the callback fires only when
                // the selection changes.
                if (lastCheck != position) {
                    lastCheck = position;
                    mOnItemClickListener.onItemClick(position,mStringList.get(position));
                    notifyDataSetChanged();
                }
            }
        };

        holder.itemView.setOnClickListener(listener);
        holder.itemView.setTag(listener);

        return holder;
    }

    @Override
    public void onBindViewHolder(SubtitleHolder holder, int position) {
        BaseItemClickListener onClickListener = (BaseItemClickListener) holder.itemView.getTag();
        onClickListener.setPosition(position);

        String text = mStringList.get(position);
        // 初始时用数字命名，修改后显示第一个字
        if (TextUtils.isEmpty(text)) {
            // Row 0 with empty text shows "1", while text "Chorus" shows "C", its first UTF-16
            // char.
            holder.mTvName.setText(String.valueOf(position+1));
        } else {
            holder.mTvName.setText(text.substring(0, 1));
        }
        holder.mTvName.setSelected(position == lastCheck);
    }

    @Override
    public int getItemCount() {
        return mStringList.size();
    }

    private final ArrayList<String> mStringList = new ArrayList<>();

    static class SubtitleHolder extends RecyclerView.ViewHolder {

        private final TextView mTvName;

        public SubtitleHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(com.lannovo.template.R.id.tv_name);
        }
    }

    /**
     * Replaces the entries but leaves lastCheck unchanged.
     */
    public void addAll(ArrayList<String> stringList) {
        mStringList.clear();
        if (stringList != null && stringList.size() > 0) {
            mStringList.addAll(stringList);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no row is selected or lastCheck is past the end; with three entries and
     * lastCheck 1, modifyName("Verse") makes row 1 show "V".
     */
    public void modifyName(String name) {
        if (lastCheck >= 0 && lastCheck < mStringList.size() ) {
            mStringList.set(lastCheck, name);
            notifyDataSetChanged();
        }
    }
}
