/*
 * Keeps its own list of ReplaceMedia rows and shows each as a padded TextView, while the mGroup
 * flag decides what a tap does. Normal taps hand the row's item and index to the listener through
 * onLimit. In group mode, taps collect row indexes in mPicked, and groupSure then gives every
 * picked item one fresh group number. addStyles and setGroup both clear the picks. Grouped rows
 * (group above 0) get a "#n" label when writeGroup is set, and outside group mode a long press
 * sends them to onGroup.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalrivio.common.adapter.BaseRVAdapter;
import com.lannovo.bean.template.LockingType;
import com.lannovo.uisdk.bean.template.ReplaceMedia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The template maker's items (background, pictures, texts, watermark), one row each. A click asks
 * which media may replace the item; in group mode clicks pick items for a new group instead, and a
 * long click on a grouped item offers to take it out of its group.
 */
public class TrackInfoAdapter extends BaseRVAdapter<TrackInfoAdapter.InfoHolder> {

    public interface TrackInfoListener {
        void onLimit(View view, ReplaceMedia replaceMedia, int position);

        void onGroup(View view, int currentIndex);
    }

    /**
     * The adapter's own copy of the rows; getList returns this list itself, so a caller's changes
     * to it are seen here.
     */
    private final ArrayList<ReplaceMedia> mList = new ArrayList<>();
    /**
     * Row indexes into mList picked in group mode; they are cleared whenever the rows are
     * replaced, the mode changes or a group is made.
     */
    private final Set<Integer> mPicked = new HashSet<>();
    /**
     * When true, each grouped row's text ends with its group number, e.g. "Photo  #2".
     */
    private final boolean mWriteGroup;
    private TrackInfoListener mListener;
    /**
     * Group mode: taps pick rows instead of calling onLimit, and long presses are not handled.
     */
    private boolean mGroup;

    public TrackInfoAdapter(Context context, boolean writeGroup, RequestManager requestManager) {
        mContext = context;
        mWriteGroup = writeGroup;
    }

    public void setListener(TrackInfoListener listener) {
        mListener = listener;
    }

    /**
     * A null list leaves the adapter empty; picks are dropped because they index the old rows.
     */
    public void addStyles(List<ReplaceMedia> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        mPicked.clear();
        notifyDataSetChanged();
    }

    public List<ReplaceMedia> getList() {
        return mList;
    }

    /**
     * The row of the item with this name, or -1.
     */
    public int getPosition(String name) {
        // Linear scan returning the first match; TextUtils.equals treats two nulls as equal, so a
        // null name finds the first row with no name.
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.equals(mList.get(i).getName(), name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isGroup() {
        return mGroup;
    }

    public void setGroup(boolean group) {
        mGroup = group;
        // Cleared on entering and on leaving, so picks never carry over from an earlier session.
        mPicked.clear();
        notifyDataSetChanged();
    }

    /**
     * A group needs at least two items.
     */
    public boolean isGroupReasonable() {
        return mPicked.size() >= 2;
    }

    /**
     * Puts the picked items into a new group; false when none is picked.
     */
    public boolean groupSure() {
        if (mPicked.isEmpty()) {
            return false;
        }
        // The new group number is one above the highest in use, e.g. groups 0, 2, 1 give 3; picked
        // items that were already grouped move to it.
        int group = 0;
        for (ReplaceMedia media : mList) {
            group = Math.max(group, media.getGroup());
        }
        group++;
        // Every picked index gets the same value, so the set's order does not matter.
        for (int index : mPicked) {
            mList.get(index).setGroup(group);
        }
        mPicked.clear();
        notifyDataSetChanged();
        return true;
    }

    public void cancelGroup(int index) {
        if (index >= 0 && index < mList.size()) {
            // Group 0 marks the item as ungrouped; the other members keep their old number, and
            // out-of-range indexes are ignored.
            mList.get(index).setGroup(0);
            notifyItemChanged(index);
        }
    }

    public void setLimitType(LockingType type, int index) {
        if (index >= 0 && index < mList.size()) {
            mList.get(index).setLockingType(type);
            // Only this row is rebound.
            notifyItemChanged(index);
        }
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 12dp converted to pixels for the screen's density, e.g. 36px at density 3.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new InfoHolder(view);
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, int position) {
        ReplaceMedia media = mList.get(position);
        TextView view = (TextView) holder.itemView;
        String text = media.getName() == null ? "" : media.getName();
        if (mWriteGroup && media.getGroup() > 0) {
            text += "  #" + media.getGroup();
        }
        view.setText(text);
        // Picked rows are drawn in the accent color, all others white.
        view.setTextColor(mPicked.contains(position) ? Color.parseColor("#FF6C54FF") : Color.WHITE);
        view.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind, because rows can shift after
            // binding; -1 means the holder has no current position, so the tap is ignored.
            int index = holder.getAdapterPosition();
            if (index < 0) {
                return;
            }
            if (mGroup) {
                // remove returns false when the index was absent, so a single call toggles the
                // pick.
                if (!mPicked.remove(index)) {
                    mPicked.add(index);
                }
                notifyItemChanged(index);
            } else if (mListener != null) {
                mListener.onLimit(v, mList.get(index), index);
            }
        });
        view.setOnLongClickListener(v -> {
            int index = holder.getAdapterPosition();
            // Only outside group mode, on an item with a group above 0 and with a listener set;
            // returning false leaves the long press unconsumed.
            if (index < 0 || mGroup || mList.get(index).getGroup() <= 0 || mListener == null) {
                return false;
            }
            mListener.onGroup(v, index);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class InfoHolder extends RecyclerView.ViewHolder {
        InfoHolder(View itemView) {
            super(itemView);
        }
    }
}
