/*
 * Lists a template's replaceable media slots as numbered thumbnails and tracks the selected slot
 * in the inherited lastCheck. A tap reports the slot to OnReplaceMediaListener and selects it.
 * replace then puts a new image into the selected slot. delete removes a slot found by object
 * identity and keeps the selection on the same slot. Thumbnail widths follow the shown area of
 * each image and the player aspect set through setPlayerAsp, at a fixed height of maxWH.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lannovo.R;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.utils.glide.GlideUtils;
import com.alvaza.models.PEImageObject;
import com.dalrivio.common.adapter.BaseRVAdapter;
import com.dalrivio.common.listener.OnMultiClickListener;

import java.util.ArrayList;

public class ReplaceMediaAdapter extends BaseRVAdapter<ReplaceMediaAdapter.MediaHolder> {

    private final ArrayList<ReplaceMedia> mMediaList = new ArrayList<>();
    private final int maxWH;
    /**
     * Player preview box whose longer side is 320; it stays square until setPlayerAsp is called.
     */
    private int previewW = 320;
    private int previewH = 320;
    private int radius;
    private RequestManager mRequestManager;
    private OnReplaceMediaListener mListener;

    public ReplaceMediaAdapter(Context context, RequestManager requestManager) {
        mRequestManager = requestManager;
        Resources resources = context.getResources();
        maxWH = resources.getDimensionPixelSize(R.dimen.dp_60);
        radius = resources.getDimensionPixelSize(R.dimen.dp_5);
    }

    public void setPlayerAsp(float value) {
        // value is width over height: 16/9 gives 320 x 180, and 0.5 gives 160 x 320.
        if (value > 1) {
            previewW = 320;
            previewH = (int) (320 / value);
        } else {
            previewH = 320;
            previewW = (int) (320 * value);
        }
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                com.lannovo.template.R.layout.lannovo_template_item_media, parent, false);
        MediaHolder holder = new MediaHolder(v);
        OnItemClickListener listener = new OnItemClickListener();
        holder.mPreviewFrameLayout.setOnClickListener(listener);
        holder.mPreviewFrameLayout.setTag(listener);
        holder.mTvPosition.setOnClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MediaHolder holder, int position) {
        OnItemClickListener listener = (OnItemClickListener) holder.mPreviewFrameLayout.getTag();
        listener.setPosition(holder.itemView, position);
        ReplaceMedia media = mMediaList.get(position);
        PEImageObject imageObject = media.getMediaObject();
        int w = 320;
        int h = 320;
        if (imageObject != null) {
            RectF rectF = imageObject.getShowRectF();
            // The show rect is treated as a fraction of the preview box, which gives the shown
            // area's size in preview units. Without an image object the slot stays square.
            w = (int) (rectF.width() * previewW);
            h = (int) (rectF.height() * previewH);
        }
        float v = w * 1.0f / h;
        // The width is maxWH times the aspect, clamped between a tenth of maxWH and maxWH. An
        // aspect of 1.78 gives maxWH, 0.5 gives half of it, and 0.05 is raised to a tenth.
        w = (int) Math.max(maxWH * 0.1f, Math.min(maxWH * v, maxWH));
        ViewGroup.LayoutParams layoutParams = holder.mPreviewFrameLayout.getLayoutParams();
        layoutParams.height = maxWH;
        layoutParams.width = w;
        holder.mPreviewFrameLayout.setLayoutParams(layoutParams);
        // without a media object the cover is requested square
        int coverH = imageObject != null ? (int) (150 / (imageObject.getWidth() * 1.0f / imageObject.getHeight())) : 150;
        GlideUtils.setCover(mRequestManager, holder.mIvIcon, media.getCover()
                , false, 150, coverH, radius, 0, false);
        holder.mTvPosition.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        return mMediaList.size();
    }

    public void addList(ArrayList<ReplaceMedia> dataList) {
        // Replacing the list clears the selection; a null or empty list leaves the adapter empty.
        lastCheck = -1;
        mMediaList.clear();
        if (dataList != null && dataList.size() > 0) {
            mMediaList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public ReplaceMedia getCurrentMedia() {
        // Returns null and logs when nothing is selected or the selection is out of range.
        if (lastCheck < 0 || lastCheck >= mMediaList.size()) {
            Log.e(TAG, "getCurrentMedia: " + lastCheck + " " + mMediaList);
            return null;
        }
        return mMediaList.get(lastCheck);
    }

    public void replace(PEImageObject newMedia) {
        if (newMedia == null || lastCheck < 0 || lastCheck >= mMediaList.size()) {
            return;
        }
        ReplaceMedia media = mMediaList.get(lastCheck);
        media.setMediaObject(newMedia);
        // The new media path also becomes the slot's cover.
        media.setCover(newMedia.getMediaPath());
        notifyDataSetChanged();
    }

    public void delete(PEImageObject imageObject) {
        int index = getIndex(imageObject);
        if (index >= 0) {
            mMediaList.remove(index);
            // Keeps the selection on the same slot: with slot 3 selected, deleting slot 1 moves
            // the selection to 2. Deleting the selected slot clears the selection.
            if (index == lastCheck) {
                lastCheck = -1;
            } else if (index < lastCheck) {
                lastCheck--;
            }
            notifyDataSetChanged();
        }
    }

    public void setListener(OnReplaceMediaListener listener) {
        mListener = listener;
    }

    public int getIndex(PEImageObject imageObject) {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            PEImageObject media = (PEImageObject) mMediaList.get(i).getMediaObject();
            // Compares references, so only the exact object held by a slot matches.
            if (media == imageObject) {
                return i;
            }
        }
        return -1;
    }

    public interface OnReplaceMediaListener {
        void onClick(View view, int item, ReplaceMedia replaceMedia);
    }

    /**
     * One listener per holder. It is found again through the frame's tag and given the current
     * position on every bind, and the number label shares it.
     */
    public class OnItemClickListener extends OnMultiClickListener {
        private int position;
        private View view;

        public void setPosition(View view, int position) {
            this.position = position;
            this.view = view;
        }

        @Override
        protected void onSingleClick(View view) {
            // The callback runs before lastCheck changes, so getCurrentMedia called inside it
            // still returns the previous selection.
            if (mListener != null) {
                mListener.onClick(this.view, position, mMediaList.get(position));
            }

            if (lastCheck != position) {
                lastCheck = position;
            }
            // Redraws every row, even when the same slot is tapped again.
            notifyDataSetChanged();
        }

    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        TextView mTvPosition;
        RelativeLayout mPreviewFrameLayout;

        MediaHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) itemView.findViewById(com.lannovo.template.R.id.iv_cover);
            mTvPosition = (TextView) itemView.findViewById(com.lannovo.template.R.id.tv_position);
            mPreviewFrameLayout = itemView.findViewById(com.lannovo.template.R.id.previewCover);
        }
    }
}
