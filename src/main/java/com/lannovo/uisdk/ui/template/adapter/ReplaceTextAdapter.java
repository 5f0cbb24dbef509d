/*
 * Shows WordInfoExt texts in a RecyclerView with at most one selected row, the index in lastCheck,
 * which gets the highlighted background and a visible edit icon. Each holder owns a row listener
 * and an edit-icon listener, stored as view tags and given the current position on every bind.
 * Taps update lastCheck, report onClick or exit to the OnReplaceMediaListener and redraw all rows.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.template.R;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.dalrivio.common.adapter.BaseRVAdapter;
import com.dalrivio.common.listener.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReplaceTextAdapter extends BaseRVAdapter<ReplaceTextAdapter.MediaHolder> {
    /**
     * onClick reports a row being selected or its edit icon being tapped; exit reports the already
     * selected row being tapped again.
     */
    public interface OnReplaceMediaListener {
        void onClick(int position, WordInfoExt info);

        void exit(int position, WordInfoExt info);
    }

    private OnReplaceMediaListener mListener;

    public ReplaceTextAdapter(Context context) {

    }

    /**
     * Listeners are made once per holder and reached through getTag, so a bind only updates their
     * stored position.
     */
    @Override
    public ReplaceTextAdapter.MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_template_item_text, parent, false);
        OnItemClickListener clickListener = new OnItemClickListener();
        view.setOnClickListener(clickListener);
        view.setTag(clickListener);
        MediaHolder mediaHolder = new MediaHolder(view);
        OnItemEditListener listener = new OnItemEditListener();
        mediaHolder.mIvEdit.setOnClickListener(listener);
        mediaHolder.mIvEdit.setTag(listener);
        return mediaHolder;
    }

    @Override
    public void onBindViewHolder(MediaHolder holder, int position) {
        ((OnItemClickListener) holder.itemView.getTag()).setPosition(holder.itemView, position);
        ((OnItemEditListener) holder.mIvEdit.getTag()).setPosition(holder.itemView, position);
        final WordInfoExt info = mMediaList.get(position);
        holder.mTvWord.setText(info.getText());
        // Highlight and icon both follow lastCheck; INVISIBLE keeps the icon's space on unselected
        // rows.
        holder.itemView.setBackgroundResource(position == lastCheck ? R.drawable.lannovo_template_text_item_p : R.drawable.lannovo_template_text_item_n);
        holder.mIvEdit.setVisibility(position == lastCheck ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return mMediaList.size();
    }

    private final ArrayList<WordInfoExt> mMediaList = new ArrayList<>();

    /**
     * check is stored without a range check; a null or empty list leaves the adapter empty, and -1
     * selects nothing.
     */
    public void addList(List<WordInfoExt> list, int check) {
        lastCheck = check;
        mMediaList.clear();
        if (list != null && list.size() > 0) {
            mMediaList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnReplaceMediaListener listener) {
        this.mListener = listener;
    }

    public class OnItemClickListener extends OnMultiClickListener {
        private int position;

        public void setPosition(View view, int position) {
            this.position = position;
        }

        /**
         * With lastCheck 2, tapping row 2 calls exit(2, info) and sets lastCheck to -1, while
         * tapping row 0 calls onClick(0, info) and selects row 0.
         */
        @Override
        protected void onSingleClick(View view) {
            if (position == lastCheck) {
                if (mListener != null) {
                    mListener.exit(position, mMediaList.get(position));
                }
                lastCheck = -1;
            } else {
                if (mListener != null) {
                    mListener.onClick(position, mMediaList.get(position));
                }
                if (lastCheck != position) {
                    lastCheck = position;
                }
            }
            notifyDataSetChanged();
        }
    }

    public class OnItemEditListener extends OnMultiClickListener {
        private int position;

        public void setPosition(View view, int position) {
            this.position = position;
        }

        /**
         * The icon shows only on the selected row, so a tap normally comes with position equal to
         * lastCheck and just repeats onClick with no redraw.
         */
        @Override
        protected void onSingleClick(View view) {

            if (mListener != null) {
                mListener.onClick(position, mMediaList.get(position));
            }
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
            }
        }
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        ImageView mIvEdit;
        TextView mTvWord;

        MediaHolder(View itemView) {
            super(itemView);
            mIvEdit = itemView.findViewById(R.id.iv_edit);
            mTvWord = itemView.findViewById(R.id.tv_word);
        }
    }

    /**
     * Compares by identity, not equals, so only the same instance held in the list matches;
     * returns -1 when absent.
     */
    public int getIndex(WordInfoExt info) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (mMediaList.get(i) == info) {
                return i;
            }
        }
        return -1;
    }

}
