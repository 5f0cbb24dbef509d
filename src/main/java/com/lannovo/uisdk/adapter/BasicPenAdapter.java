/*
 * Shows a grid of pen items with a cover image, an optional name and a download progress ring, and
 * keeps one checked row in lastCheck. Clicks, setCheck and addAll move lastCheck and redraw the
 * list. download either copies a bundled asset or starts a download that writes progress into
 * downloadMap keyed by file URL. onBindViewHolder reads that map to show or hide each row's ring.
 * When a file for the still-checked row becomes ready, mOnItemClickListener is called again with
 * that row and its bean.
 */
package com.lannovo.uisdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lannovo.bean.DataBean;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.util.PathUtils;
import com.dalrivio.common.widget.ExtRoundRectSimpleDraweeView;
import com.dalrivio.common.widget.RoundProgressBar;
import com.lannovo.utils.glide.GlideUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.common.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BasicPenAdapter extends BaseRVAdapter<BasicPenAdapter.ViewHolder> {
    private final Context context;
    /**
     * colorP colours the checked row's name and colorN every other row's name.
     */
    private int colorN, colorP;
    private final RequestManager manager;

    public BasicPenAdapter(Context context, RequestManager manager) {
        this.context = context;
        this.manager = manager;
        colorN = ContextCompat.getColor(context, R.color.lannovo_border_no_checked);
        colorP = ContextCompat.getColor(context, com.lannovo.R.color.white);
    }

    /**
     * Replaced as a whole by addAll; positions in lastCheck and in download callbacks index into
     * this list.
     */
    private final ArrayList<DataBean> dataBeanList = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_item_basic_pen, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DataBean bean = dataBeanList.get(position);
        // Clicking the row that is already checked only records the tracking event. Any other row
        // becomes checked and is reported to the listener, and the whole list redraws so the old
        // row loses its checked look.
        holder.itemView.setOnClickListener(v -> {
            if (lastCheck == position) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            lastCheck = position;
            mOnItemClickListener.onItemClick(position, bean);
            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.ivIcon.setChecked(position == lastCheck);
        String coverUrl = bean.getCoverUrl();
        if (TextUtils.isEmpty(coverUrl)) {
            GlideUtils.setCover(manager, holder.ivIcon, bean.getCoverId());
        } else {
            GlideUtils.setCover(manager, holder.ivIcon, coverUrl);
        }
        // The ring shows only while the file has an entry in downloadMap; a null progress value is
        // shown as 0.
        if (downloadMap.containsKey(bean.getFile())) {
            Integer progress = downloadMap.get(bean.getFile());
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(progress == null ? 0 : progress);
        } else {
            holder.progressLayout.setVisibility(View.GONE);
        }
        // Names start hidden because mIsHideName defaults to true; a change through setHideName
        // shows on the next bind.
        if (mIsHideName) {
            holder.tvName.setVisibility(View.GONE);
        } else {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(bean.getName());
            holder.tvName.setTextColor(lastCheck == position ? colorP : colorN);
        }
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    private boolean mIsHideName = true;

    public void setHideName(boolean hideName) {
        mIsHideName = hideName;
    }

    public void setCheck(DataBean selectPen) {
        // A null pen or an empty id leaves the current selection as it is.
        if (selectPen == null || TextUtils.isEmpty(selectPen.getId())) {
            return;
        }
        // If no item has a matching id, lastCheck stays -1 and no row is checked.
        lastCheck = -1;
        for (int i = 0; i < dataBeanList.size(); i++) {
            DataBean dataBean = dataBeanList.get(i);
            if (selectPen.getId().equals(dataBean.getId())) {
                lastCheck = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void addAll(List<DataBean> list, int defaultPosition) {
        // A null list keeps the old data and selection; otherwise defaultPosition becomes the
        // checked row as given.
        if (list == null)
            return;
        dataBeanList.clear();
        dataBeanList.addAll(list);
        lastCheck = defaultPosition;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView ivIcon;
        LinearLayout progressLayout;
        RoundProgressBar progressBar;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            progressLayout = itemView.findViewById(R.id.progressLayout);
            progressBar = itemView.findViewById(R.id.progressBar);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    // file url -> current download progress
    private final HashMap<String, Integer> downloadMap = new HashMap<>();

    public void download(final int off, final DataBean bean) {
        final String file = bean.getFile();
        // A file that already has a progress entry is still downloading, so a second request for
        // it is ignored.
        if (downloadMap.containsKey(file) || TextUtils.isEmpty(file)) {
            return;
        }
        final String zipPath = PathUtils.getDownloadZip(file);
        // Bundled files are copied at once without a progress entry, and on success the listener
        // gets the current checked row with this bean.
        if (file.startsWith("asset://")) {
            // bundled resource: copy from assets instead of downloading
            if (CoreUtils.assetRes2File(context.getAssets(), file.substring("asset://".length()), zipPath)) {
                mOnItemClickListener.onItemClick(lastCheck, bean);
            }
        } else {
            // The callbacks cast id to an adapter position, both to redraw that row and to compare
            // it with lastCheck.
            new DownLoadUtils(context, off, file, zipPath).DownFile(new IDownFileListener() {
                @Override
                public void onProgress(long id, int progress) {
                    downloadMap.put(file, progress);
                    notifyItemChanged((int) id);
                }

                @Override
                public void Finished(long id, String filepath) {
                    // The entry is removed first so the redrawn row hides its ring. The listener
                    // fires only if this row is still checked: if row 3 is downloading and the
                    // user then checks row 5, lastCheck is 5 when row 3 finishes, so no callback
                    // follows.
                    downloadMap.remove(file);
                    notifyItemChanged((int) id);
                    if (lastCheck == id) {
                        mOnItemClickListener.onItemClick(lastCheck, bean);
                    }

                }

                @Override
                public void Canceled(long id) {
                    // A cancelled download only clears its ring, and the listener is not called.
                    downloadMap.remove(file);
                    notifyItemChanged((int) id);
                }
            });
        }
    }
}
