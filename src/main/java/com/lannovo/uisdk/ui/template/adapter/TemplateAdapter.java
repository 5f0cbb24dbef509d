/*
 * Lists templates or, in filter mode, filters in a paged grid whose data rows use view type 0 and
 * whose trailing footer row uses type 1 and spans the full width. In template mode a row tap calls
 * setChecked and reports the row to the OnItemClickListener. In filter mode the row's use button
 * looks for the filter file on disk, downloads it behind a modal loading dialog when missing, then
 * downFinished wraps the file in a FilterInfo and passes it to useFilter. The row data in mList
 * and the footer state mLoadingStatue come from the BasePageAdapter base.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.RequestManager;
import com.lannovo.template.R;
import com.lannovo.ui.dialog.LoadingDialog;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.util.PathUtils;
import com.lannovo.utils.glide.GlideUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.common.adapter.BaseRVAdapter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TemplateAdapter extends BasePageAdapter<TemplateShowInfo> {
    public interface OnItemClickListener {
        void onItemClick(int position, TemplateShowInfo bean);

        void onDelete(int position);

        void useFilter(FilterInfo filterInfo);
    }

    private final int ROUNDED_CORNER;
    private final int nLayoutId;
    private final boolean mIsFilter;
    private Context mContext;
    private RequestManager mRequestManager;
    private OnItemClickListener mListener;
    private LoadingDialog mLoadingDialog;

    /**
     * The mode fixes the row layout for the adapter's whole life; ROUNDED_CORNER is 3dp converted
     * to pixels for the cover images.
     */
    public TemplateAdapter(Context context, RequestManager rm, boolean isFilter) {
        mIsFilter = isFilter;
        nLayoutId = isFilter ? R.layout.lannovo_item_template_filter_layout : R.layout.lannovo_item_template;
        mContext = context;
        mRequestManager = rm;
        ROUNDED_CORNER = CoreUtils.dip2px(context, 3);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(nLayoutId, parent, false);

            // Filter rows get no click listener or tag, so updateUI must not read the tag in
            // filter mode, which its else branch respects.
            if (!mIsFilter) {
                BaseItemClickListener clickListener = new BaseItemClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        setChecked(position);
                        if (mListener != null) {
                            mListener.onItemClick(position, getItem(position));
                        }
                    }
                };

                view.setOnClickListener(clickListener);
                view.setTag(clickListener);
            }
            return new TemplateHolder(view);
        } else if (viewType == 1) {
            return createFootHolder(parent);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        if (holder instanceof TemplateHolder) {
            updateUI((TemplateHolder) holder, position);
        } else if (holder instanceof FootHolder) {
            updateFooter((FootHolder) holder, mLoadingStatue);
        }
    }

    private void updateUI(TemplateHolder vHolder, final int position) {
        TemplateShowInfo info = mList.get(position);
        vHolder.mName.setText(info.getName());
        // Filter previews use a fixed 0.75 aspect ratio; template previews use each template's own
        // ratio.
        vHolder.mPreview.setAspectRatio(mIsFilter ? 0.75 : info.getAsp());
        GlideUtils.setCover(mRequestManager, vHolder.mIcon, R.drawable.lannovo_template_place_holder, info.getCover(), ROUNDED_CORNER);

        // A create time of 0 means none, so the label is cleared rather than formatting that
        // value.
        if (info.getCreateTime() == 0) {
            vHolder.mCreateTime.setText(null);
        } else {
            vHolder.mCreateTime.setText(stringForTime2(info.getCreateTime()));
        }

        if (mIsFilter) {
            // 绑定点击事件
            vHolder.mUse.setOnClickListener(v -> {
                String tempPath = PathUtils.getFilterFile(info.getFile());
                if (FileUtils.isExist(tempPath)) {
                    downFinished(position, tempPath);
                } else {
                    downFile(position, info.getFile(), tempPath);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            ((BaseItemClickListener) vHolder.itemView.getTag()).setPosition(position);
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position, List<Object> payloads) {
        // With no payloads the base adapter runs the full two-argument bind; with payloads, item
        // rows are still fully rebound, while the footer refreshes only when the first payload is
        // 3.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof TemplateHolder) {
                updateUI((TemplateHolder) holder, position);
            } else if (holder instanceof FootHolder) {
                FootHolder vHolder = (FootHolder) holder;
                if (payloads.size() > 0 && (int) payloads.get(0) == 3) {
                    updateFooter(vHolder, mLoadingStatue);
                }
            }
        }
    }

    /**
     * The pattern gives two-digit year, month and day, then hours and minutes in 24-hour form, in
     * the device's default locale.
     */
    private final SimpleDateFormat sdfS = new SimpleDateFormat("yyMMdd HH:mm", Locale.getDefault());

    private String stringForTime2(long timeMs) {
        return sdfS.format(timeMs);
    }

    /**
     * Returns null for positions outside mList, including the footer position.
     */
    private TemplateShowInfo getItem(int position) {
        if (position >= 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    class TemplateHolder extends BasePageAdapter.ItemHolder {
        ImageView mIcon;//模板封面
        View mUse;
        ExtTextView mName;//模板名称
        ExtTextView mCreateTime;
        PreviewFrameLayout mPreview;

        TemplateHolder(View v) {
            super(v);
            mIcon = v.findViewById(R.id.icon);
            mUse = v.findViewById(R.id.use);
            mName = v.findViewById(R.id.tv_name);
            mCreateTime = v.findViewById(R.id.btn_create_time);
            mPreview = v.findViewById(R.id.preview_frame);
        }
    }

    /**
     * Returns the adapter's own backing list, not a copy.
     */
    public List<TemplateShowInfo> getList() {
        return mList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // Any position at or past mList.size() is the footer; with a span count of 3, items
            // take 1 span each and the footer takes all 3.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position >= mList.size()) {
                        return gridLayoutManager.getSpanCount();// footView占满一行
                    } else {
                        return 1;// 正常item占一个位置
                    }
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so the footer (view type 1) is made full-span here
        // as each view attaches, and every other row is set back to a single column.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sGridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
            if (holder.getItemViewType() == 1) {
                sGridLayoutParams.setFullSpan(true);// 横跨所有列
                holder.itemView.setLayoutParams(sGridLayoutParams);
            } else {
                sGridLayoutParams.setFullSpan(false);// 占一列
                holder.itemView.setLayoutParams(sGridLayoutParams);
            }
        }
    }

    /**
     * position doubles as the download tag; only Finished goes on to downFinished with the saved
     * path, while Canceled and onFailed just close the dialog and report nothing, and progress is
     * ignored.
     */
    private void downFile(final int position, String url, String to) {
        showLoading(mContext.getString(com.lannovo.R.string.common_downloading));
        //初始化下载
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, position, url, to);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void Finished(long tag, String downPath) {
                hideLoading();
                downFinished(position, downPath);
            }

            @Override
            public void onProgress(long tag, int precent) {
            }

            @Override
            public void Canceled(long tag) {
                hideLoading();
            }

            @Override
            public void onFailed(long tag, int statusCode) {
                hideLoading();
            }
        });
    }

    /**
     * Builds the dialog once, not cancelable by back or outside touch, then reuses it; the message
     * is updated even when the dialog is already showing.
     */
    private void showLoading(String tips) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(mContext).setCancelable(false).setCanceledOnTouchOutside(false).create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setMessage(tips);
    }

    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Looks the item up again by position and stops silently if the list no longer reaches that
     * index, as can happen when the data changes during a download.
     */
    private void downFinished(final int position, String downPath) {
        TemplateShowInfo info = getItem(position);
        if (info == null) {
            return;
        }
        // The filter is built from the local file with default value 1, and setNetworkId tags it
        // with the item's sort id, id and name before useFilter receives it.
        VisualFilterConfig fConfig = new VisualFilterConfig(65538, downPath);
        fConfig.setDefaultValue(1.f);
        FilterInfo filterInfo = new FilterInfo(fConfig);
        filterInfo.setNetworkId(info.getSortId(), info.getId(), info.getName());
        mListener.useFilter(filterInfo);
    }
}
