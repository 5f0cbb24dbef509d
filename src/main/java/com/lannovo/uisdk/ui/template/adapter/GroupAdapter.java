/*
 * Shows a vertical list of groups, where each row labels the group and holds a horizontal
 * RecyclerView of its fragment covers. mWriteGroup switches between two modes. In the editable
 * mode, a switch toggles each group between character and narrator, and tapping a cover makes it
 * the group's default fragment. The read-only mode only shows the group number. Edits are written
 * straight into the GroupInfo and GroupFragment objects that getGroupList returns. A row's
 * horizontal scroll offset is saved into the adapter-wide HORIZONTAL_VIEW_X when the row leaves
 * the window, and it is replayed on the next row's first scroll event.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lannovo.template.R;
import com.lannovo.uisdk.bean.template.group.GroupFragment;
import com.lannovo.uisdk.bean.template.group.GroupInfo;
import com.dalrivio.common.helper.WrapContentLinearLayoutManager;
import com.lannovo.uisdk.widget.ExtListItemStyle;
import com.dalrivio.common.widget.SwitchButton;
import com.lannovo.utils.glide.GlideUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.common.adapter.BaseRVAdapter;

import java.util.ArrayList;

public class GroupAdapter extends BaseRVAdapter<GroupAdapter.GroupHolder> {
    private final ArrayList<GroupInfo> mGroupInfoList = new ArrayList<>();
    private final Context mContext;
    private final boolean mWriteGroup;
    /**
     * Shared by every row: it holds the last offset saved by saveStateWhenDestroy, and the first
     * scroll event of a row scrolls by this amount.
     */
    private int HORIZONTAL_VIEW_X = 0;

    public GroupAdapter(Context context, boolean writeGroup) {
        mContext = context;
        mWriteGroup = writeGroup;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.lannovo_track_item_group_info, parent, false);
        // Tapping a row calls setChecked on the base adapter. The listener is also stored as the
        // view's tag so it can be looked up from the view.
        BaseItemClickListener baseItemClickListener = new BaseItemClickListener() {

            @Override
            protected void onSingleClick(View view) {
                setChecked(position);
            }
        };
        view.setOnClickListener(baseItemClickListener);
        view.setTag(baseItemClickListener);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        holder.refreshData(mGroupInfoList.get(position), position);
    }

    @Override
    public void onViewDetachedFromWindow(GroupHolder holder) {
        // Runs for every row that leaves the window, so the last row to detach decides the offset
        // that is restored later.
        holder.saveStateWhenDestroy();
    }

    @Override
    public int getItemCount() {
        return mGroupInfoList.size();
    }

    public void addAll(ArrayList<GroupInfo> data) {
        // The contents are copied and the caller's list is not kept, so a later change to it needs
        // another addAll.
        mGroupInfoList.clear();
        mGroupInfoList.addAll(data);
        notifyDataSetChanged();
    }

    public ArrayList<GroupInfo> getGroupList() {
        return mGroupInfoList;
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        private final SwitchButton mSwNarrator;
        private final TextView mTvGroup;
        private final RecyclerView mRvMedia;
        private final View mBorder;
        /**
         * Fragments of the bound group, read by this row's HorizontalAdapter.
         */
        private final ArrayList<GroupFragment> dataList = new ArrayList<>();
        /**
         * Horizontal offset summed from dx since the row was last attached.
         */
        private int scrollX;
        private boolean isLoadLastState = false;

        public GroupHolder(View itemView) {
            super(itemView);
            mSwNarrator = (SwitchButton) itemView.findViewById(R.id.sw_narrator);
            mTvGroup = itemView.findViewById(R.id.tv_group);
            mRvMedia = itemView.findViewById(R.id.rv_media);
            mBorder = itemView.findViewById(R.id.border);

            mRvMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The flag is set before scrollBy because scrollBy fires onScrolled again, and
                    // without the flag the restore would repeat. That nested call also adds the
                    // restored distance to scrollX.
                    if (!isLoadLastState) {
                        isLoadLastState = true;
                        mRvMedia.scrollBy(HORIZONTAL_VIEW_X, 0);
                    }
                    scrollX += dx;
                }
            });
            // In read-only mode the switch is hidden.
            mSwNarrator.toggle(true);
            mSwNarrator.setShadowEffect(false);
            mSwNarrator.setEnableEffect(true);
            if (!mWriteGroup) {
                mSwNarrator.setVisibility(View.GONE);
            }
        }

        public void refreshData(GroupInfo groupInfo, int position) {
            String item;
            if (mWriteGroup) {
                // isNarrator 0 means character, so the switch is checked for characters. The label
                // is the role name plus the 1-based row number, so row 2 shows the narrator text
                // followed by 3.
                item = mContext.getString(groupInfo.isNarrator == 0 ? R.string.lannovo_character : R.string.lannovo_narrator);
                mSwNarrator.setChecked(groupInfo.isNarrator == 0);
                // Unchecking writes isNarrator 1 and relabels the row using the position it was
                // bound at.
                mSwNarrator.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    groupInfo.setIsNarrator(isChecked ? 0 : 1);
                    String s = mContext.getString(groupInfo.isNarrator == 0 ? R.string.lannovo_character : R.string.lannovo_narrator) + (position + 1);
                    mTvGroup.setText(s);
                });
                item += (position + 1);
            } else {
                // A groupId of zero or less shows the "no group" text; otherwise the id is
                // formatted into the group number string.
                item = groupInfo.groupId <= 0 ? mContext.getString(R.string.lannovo_group_none) :
                        mContext.getString(R.string.lannovo_group_num, groupInfo.groupId);
            }
            mTvGroup.setText(item);

            dataList.clear();
            dataList.addAll(groupInfo.fragmentList);
            // A new layout manager and a new adapter are set on each bind, so the inner list is
            // rebuilt from dataList every time.
            mRvMedia.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mRvMedia.setAdapter(new HorizontalAdapter(Glide.with(mContext)));
            // The divider is hidden under the last row only.
            mBorder.setVisibility(position >= mGroupInfoList.size() - 1 ? View.GONE : View.VISIBLE);
        }

        public void saveStateWhenDestroy() {
            // Publishes this row's offset for the next restore, and rearms the one-time restore
            // for when the holder is reused.
            HORIZONTAL_VIEW_X = scrollX;
            isLoadLastState = false;
            scrollX = 0;
        }

        class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.GroupFragmentHolder> {
            private final int ROUNDED_CORNER;
            private final int size;
            private RequestManager mRequestManager;

            public HorizontalAdapter(RequestManager requestManager) {
                mRequestManager = requestManager;
                // Pixel sizes converted from dp; size is the width and height requested for each
                // cover.
                ROUNDED_CORNER = CoreUtils.dip2px(mContext, 3);
                size = CoreUtils.dip2px(mContext, 48);
            }

            @Override
            public GroupFragmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.lannovo_track_item_group_info_2, parent, false);
                return new GroupFragmentHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull HorizontalAdapter.GroupFragmentHolder holder, int position) {
                GroupFragment fragment = dataList.get(position);
                GlideUtils.setCover(mRequestManager, holder.mIvIcon, fragment.coverPath, size, size);
                // Only the default fragment gets a visible, selected border, and only in write
                // mode.
                holder.mBorder.setSelected(mWriteGroup && fragment.isDefaultFragment);
                holder.mBorder.setVisibility(!mWriteGroup || !fragment.isDefaultFragment ? View.GONE : View.VISIBLE);
                if (mWriteGroup) {
                    // Tapping a cover makes it the only default fragment in the group and redraws
                    // the inner list.
                    holder.itemView.setOnClickListener(v -> {
                        int length = dataList.size();
                        for (int i = 0; i < length; i++) {
                            dataList.get(i).setDefaultFragment(position == i);
                            notifyDataSetChanged();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }

            private class GroupFragmentHolder extends RecyclerView.ViewHolder {

                private final ImageView mIvIcon;
                private final ExtListItemStyle mBorder;

                public GroupFragmentHolder(@NonNull View itemView) {
                    super(itemView);
                    mIvIcon = (ImageView) itemView.findViewById(R.id.icon);
                    mBorder = itemView.findViewById(R.id.item_border);
                }
            }
        }

    }
}
