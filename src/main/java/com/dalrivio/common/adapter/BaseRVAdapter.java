package com.dalrivio.common.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.common.listener.OnItemClickListener;
import com.dalrivio.common.listener.OnMultiClickListener;

/**
 * Adapter base: the checked position, an item click listener and a per-row click listener that
 * knows its row's position.
 */
public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected String TAG = getClass().getSimpleName();
    protected int lastCheck = -1;
    /** Whether a click on the checked item is passed on again. */
    protected boolean enableRepeatClick = false;
    protected Context mContext;
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setEnableRepeatClick(boolean enable) {
        enableRepeatClick = enable;
    }

    public int getChecked() {
        return lastCheck;
    }

    public void setChecked(int position) {
        int old = lastCheck;
        lastCheck = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public abstract class BaseItemClickListener extends OnMultiClickListener {
        protected int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        protected abstract void onSingleClick(View v);
    }
}
