/*
 * Shows a list of track name strings, one text row each, and reports taps with the position and
 * its string. Each row gets one click listener when its view is created, kept in the view's tag;
 * binding only moves that listener to the new position, so recycled rows report the right item.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.template.R;
import com.alvaza.base.lib.ui.ExtTextView;
import com.dalrivio.common.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends BaseRVAdapter<TrackAdapter.TrackHolder> {

    private ArrayList<String> mTrackList = new ArrayList<>();

    public TrackAdapter() {
        super();
    }

    @Override
    public TrackHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lannovo_track_item_track, viewGroup, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // position is the value last set by onBindViewHolder; the row is marked checked
                // before the click listener runs.
                setChecked(position);
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, getItem(position));
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new TrackHolder(view);
    }

    @Override
    public void onBindViewHolder(TrackHolder holder, int position) {
        BaseItemClickListener listener = (BaseItemClickListener) holder.itemView.getTag();
        listener.setPosition(position);
        holder.mName.setText(mTrackList.get(position));
    }

    @Override
    public int getItemCount() {
        return mTrackList.size();
    }

    public void addStyles(List<String> trackInfos) {
        // Replaces the whole list; null or an empty list leaves it empty.
        mTrackList.clear();
        if (trackInfos != null && trackInfos.size() > 0) {
            mTrackList.addAll(trackInfos);
        }
        notifyDataSetChanged();
    }

    public String getItem(int position) {
        // Out-of-range positions return null.
        if (position >= 0 && position < mTrackList.size()) {
            return mTrackList.get(position);
        }
        return null;
    }

    static class TrackHolder extends RecyclerView.ViewHolder {
        ExtTextView mName;

        TrackHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_name);
        }
    }

}
