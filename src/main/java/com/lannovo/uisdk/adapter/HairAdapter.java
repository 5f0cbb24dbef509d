/*
 * A RecyclerView adapter that shows ItemBean entries as cover thumbnails, marks one as checked and
 * overlays download progress on the others. The inherited lastCheck index is the single selection,
 * and the click listener, the download-state setters and binding all share it. Each item view
 * carries its own ViewClickListener as a tag, which binding points at the current position.
 * Progress is read at bind time from the callback's map, keyed by each item's file.
 */
package com.lannovo.uisdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lannovo.R;
import com.lannovo.uisdk.Interface.IProgressCallBack;
import com.lannovo.uisdk.bean.model.ItemBean;
import com.lannovo.utils.glide.GlideUtils;
import com.dalrivio.common.adapter.BaseRVAdapter;
import com.dalrivio.common.widget.ExtRoundRectSimpleDraweeView;
import com.dalrivio.common.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class HairAdapter extends BaseRVAdapter<HairAdapter.ViewHolder> {

    private int mColorNormal, mColorSelected;
    private Drawable mBitmap;
    private List<ItemBean> list;
    private RequestManager mRequestManager;

    public HairAdapter(Context mContext, RequestManager requestManager) {
        super();
        mRequestManager = requestManager;
        mColorNormal = ContextCompat.getColor(mContext, R.color.common_text);
        mColorSelected = ContextCompat.getColor(mContext, R.color.common_theme);
        list = new ArrayList<>();
        // Transparent drawable, set once per holder as the thumbnail background in the ViewHolder
        // constructor.
        mBitmap = mContext.getResources().getDrawable(R.drawable.common_ic_transparent);
    }

    /**
     * Keeps the caller's list itself rather than a copy. It must not be null, because getItemCount
     * reads its size.
     */
    public void addAll(List<ItemBean> foldStickers, int lastCheck) {
        list = foldStickers;
        this.lastCheck = lastCheck;
        notifyDataSetChanged();
    }

    private LayoutInflater mLayoutInflater;

    @Override
    public HairAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context and reused for later inflations.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = mLayoutInflater.inflate(
                com.lannovo.uisdk.R.layout.lannovo_hair_item_layout, parent, false);
        // One listener per created view, kept as its tag so binding can repoint it instead of
        // allocating a new one on each bind.
        ViewClickListener listener = new ViewClickListener();
        itemView.setOnClickListener(listener);
        itemView.setTag(listener);
        return new HairAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload, as sent by setdownProgress, refreshes only the check and progress
        // state and leaves the listener's position as it is.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            updateCheckProgress(holder, position);
        }
    }

    private void updateCheckProgress(ViewHolder holder, int position) {
        holder.mText.setTextColor(position == lastCheck ? mColorSelected : mColorNormal);
        ItemBean bean = getItem(position);
        holder.mText.setText(bean.getName());
        holder.mText.setVisibility(View.GONE);

        // The checked row hides progress when it has no file or already has a local path. Any
        // other row shows progress only while its file is in the map. Example: row 2 is not
        // checked, its file is x and the map holds {x: 40}, so the bar shows 40 and the row is
        // unchecked.
        if (position == lastCheck && TextUtils.isEmpty(bean.getFile())) {
            holder.progressLayout.setVisibility(View.GONE);
            holder.mImageView2.setChecked(true);
        }else {
            if (position == lastCheck && !TextUtils.isEmpty(bean.getLocalPath())) {
                holder.progressLayout.setVisibility(View.GONE);
                holder.mImageView2.setChecked(true);
            } else {
                // Show download progress if this item's file is currently downloading
                if (mProgressCallBack != null && mProgressCallBack.getMap() != null && mProgressCallBack.getMap().containsKey(bean.getFile())) {
                    int progress = mProgressCallBack.getMap().get(bean.getFile());
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.mBar.setProgress(progress);
                    holder.mImageView2.setChecked(false);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.mImageView2.setChecked(false);
                }
            }
        }
        GlideUtils.setCover(mRequestManager,holder.mImageView2, bean.getCover());
    }

    @Override
    public void onBindViewHolder(HairAdapter.ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        updateCheckProgress(holder, position);
    }

    public void onItemChecked(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    /**
     * The start, end and failure setters all do the same thing: move the selection and redraw
     * every row.
     */
    public void setdownStart(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    public void setdownProgress(int position) {
        lastCheck = position;
        // Only the payload's presence matters to onBindViewHolder, not its text. That lets this
        // row update without a full rebind.
        notifyItemChanged(position, position + "");
    }

    public void setdownEnd(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    public void setdownFailed(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public ItemBean getItem(int position) {
        // Out-of-range positions give null. With three items, positions 0 to 2 return entries and
        // 3 returns null.
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        protected void onSingleClick(View v) {
            // A click on the already-checked row does nothing unless enableRepeatClick is set.
            // Otherwise the selection moves, all rows redraw, and then the listener is told.
            if (lastCheck != position || enableRepeatClick) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ExtRoundRectSimpleDraweeView mImageView2;
        RoundProgressBar mBar;
        View progressLayout;

        ViewHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(com.lannovo.uisdk.R.id.tvItemCaption);
            mImageView2 = itemView.findViewById(com.lannovo.uisdk.R.id.ivItemImage2);
            mBar = itemView.findViewById(com.lannovo.uisdk.R.id.progressBar);
            progressLayout = itemView.findViewById(com.lannovo.uisdk.R.id.progressLayout);
            mImageView2.setBackground(mBitmap);
        }
    }

    /**
     * Optional. While it or its map is null, no row shows progress.
     */
    protected IProgressCallBack mProgressCallBack;

    public void setProgressCallBack(IProgressCallBack callBack) {
        mProgressCallBack = callBack;
    }
}
