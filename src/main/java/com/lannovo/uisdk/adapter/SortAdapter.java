/*
 * Keeps the categories in its own list and the checked index in lastCheck, which is inherited from
 * the base adapter. addAll replaces both and redraws every row, while setChecked redraws only the
 * old row and the new one. Clicks, loadUp and loadDown all go through select, which checks the
 * bounds, checks the row and then calls mOnItemClickListener. setChecked and setCurrent change the
 * check without reporting it. Rows are plain TextViews built in code, styled by comparing their
 * position with lastCheck.
 */
package com.lannovo.uisdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.bean.SortBean;
import com.dalrivio.common.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of category names; the checked one is shown bold and bright. A click checks the category
 * and reports it to the OnItemClickListener (position, SortBean).
 */
public class SortAdapter extends BaseRVAdapter<SortAdapter.ViewHolder> {
    /**
     * Opaque ARGB colours: one for the checked name and one for the others.
     */
    private static final int COLOR_CHECKED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0xFF9E9E9E;
    private final List<SortBean> mList = new ArrayList<>();

    public SortAdapter(Context context) {
        mContext = context;
    }

    /**
     * checked is stored without a range check; a value outside the list, such as -1, leaves no row
     * checked and makes getCheck return null.
     */
    public void addAll(List<SortBean> list, int checked) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = checked;
        notifyDataSetChanged();
    }

    public void setChecked(int position) {
        int old = lastCheck;
        lastCheck = position;
        // A negative old index means nothing was checked, so only the new row is redrawn.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    /**
     * Checks the category with this id, if listed.
     */
    public void setCurrent(String id) {
        for (int i = 0; i < mList.size(); i++) {
            // TextUtils.equals treats two nulls as equal; if no id matches, the check stays as it
            // was.
            if (TextUtils.equals(mList.get(i).getId(), id)) {
                setChecked(i);
                return;
            }
        }
    }

    public SortBean getCheck() {
        // Null when nothing is checked or the index lies outside the current list.
        return lastCheck >= 0 && lastCheck < mList.size() ? mList.get(lastCheck) : null;
    }

    /**
     * Checks the previous category and reports it, as a click would.
     */
    public void loadUp() {
        select(lastCheck - 1);
    }

    /**
     * Checks the next category and reports it, as a click would.
     */
    public void loadDown() {
        select(lastCheck + 1);
    }

    @SuppressWarnings("unchecked")
    private void select(int position) {
        // Out-of-range positions are ignored with no report: loadUp at index 0 gives -1, and a
        // click on a row that is not laid out gives NO_POSITION.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        setChecked(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, mList.get(position));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // 12 dp in pixels for the sides; the top and bottom get half of that.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setGravity(Gravity.CENTER);
        // Each row is as wide as its name and as tall as the list.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SortBean bean = mList.get(position);
        holder.textView.setText(bean.getName());
        boolean checked = position == lastCheck;
        holder.textView.setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
        holder.textView.setTypeface(checked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // The position is read when the click happens instead of being captured here, so a row
        // that moved after binding still reports its current index.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
