/*
 * Shows stickers as a selectable strip of covers, with the selected index kept in the inherited
 * lastCheck and starting at the first item. addList replaces the items and sets the selection. A
 * tap on a cover selects a new item and reports it to mOnItemClickListener. Partial rebinds with a
 * payload only redraw the selection and do not reload the image.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lannovo.template.R;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.widget.CircleProgressBarView;
import com.dalrivio.common.widget.ExtRoundRectSimpleDraweeView;
import com.lannovo.utils.glide.GlideUtils;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.common.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReplaceStickerAdapter extends BaseRVAdapter<ReplaceStickerAdapter.StickerDataHolder> {

    private RequestManager mRequestManager;
    private ArrayList<StickerInfo> mList = new ArrayList<>();

    public ReplaceStickerAdapter(Context context, RequestManager requestManager) {
        lastCheck = 0;
        mRequestManager = requestManager;
        TAG = "ReplaceStickerAdapter";
    }

    @Override
    public StickerDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.lannovo_template_item_sticker, parent, false);
        ViewClickListener listener = new ViewClickListener();
        // The listener travels with the view as its tag and gets the current position on every
        // bind.
        view.setTag(listener);
        return new StickerDataHolder(view);
    }


    @Override
    public void onBindViewHolder(StickerDataHolder holder, int position) {
        ViewClickListener viewClickListener = (ViewClickListener) holder.itemView.getTag();
        viewClickListener.setPosition(position);
        holder.mBorderView.setOnClickListener(viewClickListener);
        StickerInfo stickerInfo = mList.get(position);
        // The cover is the path of the first caption object. For a sticker without one, the
        // pending load is cleared and the image removed, so a reused view does not show the
        // previous sticker.
        if (stickerInfo.getList().size() > 0) {
            CaptionLiteObject captionObject = (CaptionLiteObject) stickerInfo.getList().get(0);
            GlideUtils.setCover(mRequestManager, holder.mBorderView, captionObject.getPath());
        } else {
            mRequestManager.clear(holder.mBorderView);
            holder.mBorderView.setImageDrawable(null);
        }
        updateUI(holder, position);

    }

    private void updateUI(StickerDataHolder holder, int position) {
        // Besides the check state, the download icon and the progress ring are always hidden.
        holder.mBorderView.setChecked(lastCheck == position);
        holder.ivDown.setVisibility(View.GONE);
        holder.mProgressBarView.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(StickerDataHolder holder, int position, List<Object> payloads) {
        // An empty payload means a full bind; any payload only refreshes the selection and keeps
        // the loaded cover.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            updateUI(holder, position);

        }
    }


    public void addList(List<StickerInfo> dataList, int currentPostion) {
        // The selection is set before the refresh, so the given index is drawn as checked.
        lastCheck = currentPostion;
        mList.clear();
        for (StickerInfo data : dataList) {
            mList.add(data);
        }
        notifyDataSetChanged();
    }


    public StickerInfo getItem(int position) {
        // Out-of-range positions give null rather than an exception.
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    public void setCheckItem(int position) {
        // Selecting the current item again does nothing, so no redraw happens.
        if (position != lastCheck) {
            lastCheck = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class ViewClickListener extends BaseItemClickListener {

        @Override
        protected void onSingleClick(View view) {
            // Taps on the selected item are ignored. Any other tap selects that item and reports
            // its position and the item.
            if (lastCheck != position) {
                setCheckItem(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
        }
    }

    class StickerDataHolder extends RecyclerView.ViewHolder {
        private ExtRoundRectSimpleDraweeView mBorderView;
        private CircleProgressBarView mProgressBarView;
        private ImageView ivDown;


        StickerDataHolder(View view) {
            super(view);
            mBorderView = (ExtRoundRectSimpleDraweeView) view.findViewById(R.id.item_border);
            mProgressBarView = (CircleProgressBarView) view.findViewById(R.id.ttf_pbar);
            ivDown = (ImageView) view.findViewById(R.id.ivDown);
        }

    }

    public int getIndex(StickerInfo object) {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            StickerInfo media = getItem(i);
            // Matches by reference, not by content; returns -1 when the object is absent.
            if (media == object) {
                return i;
            }
        }
        return -1;
    }
}
