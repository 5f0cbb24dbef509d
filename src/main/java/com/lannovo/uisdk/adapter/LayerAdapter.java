/*
 * Shows the editing layers (collage picture, sticker, graffiti, doodle, text, filter or adjust) as
 * rows, each with a thumbnail or text label, a marker for hidden layers and a border on the
 * selected row. addAll replaces the rows and sets the selection index lastCheck, which is shared
 * by binding, clicks and drags. During a drag, onSelectedChanged enlarges the row, onItemMove
 * swaps entries and reports the new order through Callback, and clearView restores the row and
 * rebinds. Clicks go through a ViewClickListener stored as the row's tag, whose position is
 * refreshed on every bind.
 */
package com.lannovo.uisdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lannovo.uisdk.Interface.RecyclerMoveListener;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.GraffitiInfo;
import com.lannovo.uisdk.bean.model.IPip;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;
import com.dalrivio.common.widget.ExtRoundRectSimpleDraweeView;
import com.lannovo.utils.glide.GlideUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.utils.UriUtils;
import com.dalrivio.common.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LayerAdapter extends BaseRVAdapter<LayerAdapter.ViewHolder>
        implements RecyclerMoveListener {

    private String TAG = "LayerAdapter";

    private LayoutInflater mLayoutInflater;
    private List<IPip> list;
    /**
     * Thumbnail width and height passed to GlideUtils.setCover for every image row.
     */
    private final int SIZE = 100;
    private RequestManager mRequestManager;
    private Callback mCallback;
    /**
     * Set only when a drag starts, so clearView resets scale and alpha and rebinds only after a
     * real drag.
     */
    private boolean drag = false;


    public LayerAdapter(RequestManager requestManager) {
        mRequestManager = requestManager;
        list = new ArrayList<>();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }


    /**
     * Null or empty data leaves the list empty; check becomes the bordered row, e.g.
     * addAll(layers, 2) borders the third row, while a negative check borders none since no
     * position matches it.
     */
    public void addAll(List<IPip> data, int check) {
        list.clear();
        if (data != null && data.size() > 0) {
            list.addAll(data);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

    public IPip getItem(int position) {
        return list.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is cached from the first parent; onBindViewHolder also uses its context to
        // resolve collage paths.
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(parent.getContext());

        View root = mLayoutInflater.inflate(R.layout.lannovo_item_pip_layer_layout, parent, false);
        // One listener per row view, kept as its tag so onBindViewHolder can update the position
        // without creating listeners.
        BaseRVAdapter<ViewHolder>.BaseItemClickListener baseItemClickListener = new ViewClickListener();
        root.setOnClickListener(baseItemClickListener);
        root.setTag(baseItemClickListener);
        return new ViewHolder(root);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ((BaseRVAdapter.BaseItemClickListener) holder.itemView
                .getTag()).setPosition(position);
        IPip info = getItem(position);
        holder.ivBorder.setChecked(position == lastCheck);
        holder.ivHide.setVisibility(info.isHide() ? View.VISIBLE : View.GONE);
        if (info instanceof CollageInfo) {
            holder.tvType.setText(R.string.lannovo_pip);
            holder.tvText.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.VISIBLE);
            // The collage's media path is turned into an absolute path before Glide loads it.
            String path = UriUtils.getAbsolutePath(mLayoutInflater.getContext(), ((CollageInfo) info).getImageObject().getMediaPath());
            GlideUtils.setCover(mRequestManager, holder.ivImage, path, SIZE, SIZE);
        } else if (info instanceof StickerInfo) {
            holder.tvType.setText(R.string.lannovo_sticker);
            holder.tvText.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.VISIBLE);
            GlideUtils.setCover(mRequestManager, holder.ivImage, ((StickerInfo) info).getIcon(), SIZE, SIZE);
        } else if (info instanceof GraffitiInfo) {
            holder.tvType.setText(R.string.lannovo_doodling);
            holder.tvText.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.VISIBLE);
            GlideUtils.setCover(mRequestManager, holder.ivImage, ((GraffitiInfo) info).getPath(), SIZE, SIZE);
        } else if (info instanceof DoodleInfo) {
            holder.tvType.setText(R.string.lannovo_graffiti_pen);
            holder.tvText.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.VISIBLE);
            GlideUtils.setCover(mRequestManager, holder.ivImage, ((DoodleInfo) info).getCover(), SIZE, SIZE);
        } else {
            // Text-style layers show the label view instead of a thumbnail.
            holder.tvText.setVisibility(View.VISIBLE);
            holder.ivImage.setVisibility(View.GONE);

            if (info instanceof WordInfoExt) {
                holder.tvType.setText(R.string.lannovo_text);
                holder.tvText.setText(((WordInfoExt) info).getText());

            } else if (info instanceof FilterInfo) {
                FilterInfo f = (FilterInfo) info;
                // A filter carrying media parameters is labelled as an adjustment; otherwise its
                // name is shown, or the generic filter label when the name is empty.
                if (f.getMediaParamImp() != null) {
                    holder.tvType.setText(R.string.lannovo_adjust);
                    holder.tvText.setText(R.string.lannovo_adjust);
                } else {
                    holder.tvType.setText(R.string.lannovo_filter);
                    if (TextUtils.isEmpty(f.getFilterName())) {
                        holder.tvText.setText(R.string.lannovo_filter);
                    } else {
                        holder.tvText.setText(f.getFilterName());
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public boolean onItemMove(int startPosition, int targetPosition) {
        // The item is read before the swap, so it is the dragged layer, now at targetPosition. Its
        // new successor is reported as the target, or null when it lands last: with four rows, a
        // move from 1 to 3 gives null, and a move from 2 to 0 gives the entry now at 1.
        IPip item = list.get(startPosition);
        Collections.swap(list, startPosition, targetPosition);
        // The selection follows the dragged row.
        lastCheck = targetPosition;
        notifyItemMoved(startPosition, targetPosition);
        IPip target;
        if (targetPosition >= getItemCount() - 1) {
            target = null;
        } else {
            target = list.get(targetPosition + 1);
        }
        mCallback.onMove(item, target);
        return true;
    }

    @Override
    public boolean onItemRemove(int position) {
        // Reports success without changing the list; swipes are disabled by
        // isItemViewSwipeEnabled.
        return true;
    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder) {
        /*
        拖动结束改变item状态
         */
        if (drag) {
            viewHolder.itemView.setAlpha(1.0f);
            viewHolder.itemView.setScaleX(1f);
            viewHolder.itemView.setScaleY(1f);
            // notifyItemMoved does not rebind, so a full rebind here refreshes each row's click
            // position and border to match the new order.
            notifyDataSetChanged();
            drag = false;
        }
    }



    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            /*
             * 开始拖动时改变Item状态（透明度、缩放）
             * */
            viewHolder.itemView.setAlpha(0.8f);
            // Drag appearance: slightly transparent and enlarged by 20%, undone in clearView.
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);
            drag = true;
        }
    }


    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHide;
        TextView tvType;
        TextView tvText;
        ExtRoundRectSimpleDraweeView ivBorder;
        ImageView ivImage;

        ViewHolder(View root) {
            super(root);
            ivHide = root.findViewById(R.id.ivHided);
            tvType = root.findViewById(R.id.tvType);
            tvText = root.findViewById(R.id.tvText);
            ivBorder = root.findViewById(R.id.ivBorder);
            ivImage = root.findViewById(R.id.ivImage);
        }
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        protected void onSingleClick(View v) {
            LogUtil.i(TAG, "onClick: >>" + position + " " + lastCheck);
            // A click on the already selected row does nothing; otherwise the selection moves, all
            // rows rebind so the border follows, and the listener receives the position and its
            // layer.
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
        }
    }

    public interface Callback {
        /**
         * moveItem is the dragged layer; targetItem is the layer now directly after it, or null
         * when it is last.
         */
        void onMove(IPip moveItem, IPip targetItem);
    }
}
