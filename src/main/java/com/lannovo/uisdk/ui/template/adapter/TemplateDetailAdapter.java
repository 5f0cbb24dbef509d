/*
 * Binds template entries into a paged list of detail cards plus a footer, and downloads a
 * template's zip when its action button is tapped before the template exists locally. A tap calls
 * the listener directly for an existing template; otherwise startDown records the position in
 * mDownList, and the callbacks set up in downFile report progress, failure, cancel and finish back
 * to the adapter. On finish, downFinished unzips in the background and stores the local path, then
 * opens the item and calls endDown, which drops the position and redraws. All running downloads
 * share one mProgress value, and release or closeDown cancels them and clears the pending
 * positions.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lannovo.template.R;
import com.lannovo.uisdk.bean.template.TemplateInfo;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.bean.template.bean.TemplateBase;
import com.lannovo.uisdk.util.PathUtils;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.utils.glide.GlideUtils;
import com.lannovo.widget.loading.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TemplateDetailAdapter extends BasePageAdapter<TemplateShowInfo> {
    /**
     * Caps how many positions can download at once; startDown ignores an eleventh request until
     * one of the ten ends.
     */
    private static final int MAX_DOWN = 10;
    private RequestManager mRequestManager;
    private OnDetailListener mListener;
    private Context mContext;
    private Handler mHandler;
    /**
     * Positions with a running download, stored as strings so that remove(Object) in endDown
     * deletes by value rather than by index.
     */
    private ArrayList<String> mDownList = new ArrayList<>();
    /**
     * Latest reported percent, one value for every download; onProgress only updates it for
     * positions near lastCheck, so each card shows whichever nearby download reported last.
     */
    private int mProgress;
    private ArrayList<String> mDownVideoList = new ArrayList<>();

    public TemplateDetailAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mHandler = new Handler(msg -> false);
        mRequestManager = requestManager;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 0: content item, 1: footer
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lannovo_item_template_datail, viewGroup, false);
            return new DetailHolder(view);
        }
        if (viewType == 1) {
            return createFootHolder(viewGroup);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (holder instanceof DetailHolder) {
            updateUI(((DetailHolder) holder), position);
        } else if (holder instanceof FootHolder) {
            updateFooter(((FootHolder) holder), mLoadingStatue);
        }
    }

    private void updateUI(DetailHolder holder, final int position) {
        TemplateShowInfo info = mList.get(position);
        // The item is read again by position at click time; an existing template opens at once,
        // otherwise the tap starts its download, and nothing happens while no listener is set.
        holder.mNext.setOnClickListener(v -> {
            if (mListener != null) {
                TemplateShowInfo videoPlayInfo = getItem(position);
                if (videoPlayInfo.isExists()) {
                    mListener.onClickItem(position, videoPlayInfo);
                } else {
                    startDown(position);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.mName.setText(String.format("@ %s", info.getName()));
        ExtTextView description = holder.mInfo;
        holder.mDescription.setText(info.getDescription());
        String infoName = info.getInfo(description.getContext());
        if (TextUtils.isEmpty(infoName)) {
            holder.mInfo.setVisibility(View.GONE);
        } else {
            holder.mInfo.setVisibility(View.VISIBLE);
            holder.mInfo.setText(infoName);
        }
        String sPos = String.valueOf(position);
        // A card with a running download shows the overlay with the shared percent; every other
        // card hides it, which also clears overlay state left on a recycled holder.
        if (mDownList.contains(sPos)) {
            holder.mRlLoading.setVisibility(View.VISIBLE);
            holder.mLoadingView.setVisibility(View.VISIBLE);
            holder.mLlLoading.setVisibility(View.VISIBLE);
            String text = mProgress + "%";
            holder.mTvProgress.setText(text);
        } else {
            holder.mRlLoading.setVisibility(View.GONE);
            holder.mLoadingView.setVisibility(View.GONE);
            holder.mLlLoading.setVisibility(View.GONE);
        }
        GlideUtils.setCover(mRequestManager, holder.mPlayerView, info.getOriginalCover(),
                true, (int) info.getWidth(), (int) info.getHeight(),
                1, com.lannovo.R.drawable.pecom_ic_default, true);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position, List<Object> payloads) {
        // Payload 1 updates only the percent text of a downloading card and payload 3 redraws the
        // footer, so progress ticks avoid rebinding the cover image.
        if (payloads.isEmpty()) {
            // 没有payload的时候调用
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof DetailHolder) {
                int type = (Integer) payloads.get(0);
                if (type == 1) {
                    String sPos = String.valueOf(position);
                    if (mDownList.contains(sPos)) {
                        String text = mProgress + "%";
                        ((DetailHolder) holder).mTvProgress.setText(text);
                    }
                }
            } else if (holder instanceof FootHolder) {
                FootHolder footHolder = (FootHolder) holder;
                if (payloads.size() > 0) {
                    int type = (Integer) payloads.get(0);
                    if (type == 3) {
                        updateFooter(footHolder, mLoadingStatue);
                    }
                }
            }
        }
    }

    public void setListener(OnDetailListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Returns null for any position outside the list, such as -1 or size().
     */
    public TemplateShowInfo getItem(int position) {
        if (position >= 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public void setChecked(int position) {
        // lastCheck decides which positions get progress updates in downFile.
        lastCheck = position;
    }

    /**
     * Drops queued handler work and the handler itself, then cancels every download; nothing here
     * creates a new handler afterwards.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        closeDown();
    }

    public void startDown(final int position) {
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNomal(mContext, com.lannovo.R.string.common_check_network);
        }
        // Guards in order: already downloading, out of range, at the MAX_DOWN cap, or a null or
        // local item all return without starting anything.
        if (mDownList.contains(String.valueOf(position))) return;

        if (position < 0 || position >= mList.size())
            return;

        if (mDownList.size() >= MAX_DOWN) return;
        TemplateShowInfo item = getItem(position);
        if (item == null || item.isLocal()) return;

        mDownList.add(String.valueOf(position));
        // Resets the shared percent to 0 and redraws so the new card shows its overlay before the
        // first progress callback.
        mProgress = 0;
        notifyDataSetChanged();
        //下载zip
        String key = MD5.getMD5(item.getName());
        // The zip path is keyed by the MD5 of the template name.
        String savePath = PathUtils.getDownloadZip(key);
        downFile(position, item.getFile(), savePath);
    }

    private void endDown(int position) {
        // Removes by value, so position 3 deletes the entry "3" wherever it sits in the list.
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    public void closeDown() {
        // Clears both position lists before cancelling the transfers.
        mDownVideoList.clear();
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    private void downFile(int position, String url, String savePath) {
        // The position is passed as the download id, so each callback casts the long id back to
        // the card position it reports on.
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, position, url, savePath);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void onFailed(long id, int errCode) {
                endDown((int) id);
            }

            @Override
            public void onProgress(long id, int pro) {
                // only refresh progress for items near the checked one
                if (Math.abs(lastCheck - id) < 2) {
                    // With lastCheck 5, ids 4, 5 and 6 update the percent and get payload 1; id 7
                    // differs by 2 and is skipped.
                    mProgress = pro;
                    notifyItemChanged((int) id, 1);
                }
            }

            @Override
            public void Finished(long id, String localPath) {
                downFinished((int) id, localPath);
            }

            @Override
            public void Canceled(long id) {
                endDown((int) id);
            }
        });
    }

    private void downFinished(int position, final String localPath) {
        // The list may have shrunk during the download, so an out-of-range position only clears
        // its download state.
        if (position < 0 || position >= mList.size()) {
            endDown(position);
            return;
        }
        final TemplateShowInfo info = mList.get(position);
        File file = new File(localPath);
        if (FileUtils.isExist(file)) {
            // Unzipping runs off the main thread; onEnd then opens the item if it was unzipped and
            // clears its loading state.
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                // Set on the background thread in onBackground and read in onEnd, which runs after
                // it.
                private boolean mUnzipped;

                @Override
                public void onBackground() {
                    String unzip = null;
                    try {
                        // An IOException is only printed, leaving unzip null so the item counts as
                        // not unzipped.
                        unzip = FileUtils.unzip(localPath, PathUtils.getDownTemplate(info.getFile()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(unzip)) {
                        mUnzipped = true;
                        info.setLocalPath(unzip);
                        TemplateInfo templateInfo = new TemplateInfo();
                        // When the unzipped folder's template info reads successfully, its base
                        // takes the video and cover from the list entry.
                        if (templateInfo.readInfo(unzip)) {
                            TemplateBase base = templateInfo.getBase();
                            base.mVideo = info.getVideo();
                            base.mCover = info.getCover();
                        }
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    //下载完成后选中试一试
                    if (mUnzipped && mListener != null) mListener.onClickItem(position, info);
                    // Runs whether or not the unzip worked, so the card's overlay goes away in
                    // both cases.
                    endDown(position);
                }
            });
        } else {
            // No zip file at localPath: the card's download state is cleared and nothing opens.
            endDown(position);
        }
    }

    /**
     * Called with the position and entry once a template exists locally, either on tap or after
     * its download is unzipped.
     */
    public interface OnDetailListener {
        void onClickItem(int position, TemplateShowInfo videoPlayInfo);
    }

    public static class DetailHolder extends ItemHolder {
        ExtTextView mName;
        ExtTextView mDescription;
        ExtTextView mInfo;
        ExtTextView mNext;
        public ImageView mPlayerView;
        RelativeLayout mRlLoading;
        LoadingView mLoadingView;
        LinearLayout mLlLoading;
        TextView mTvProgress;

        public DetailHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_name);
            mDescription = itemView.findViewById(R.id.btn_description);
            mInfo = itemView.findViewById(R.id.btn_info);
            mNext = itemView.findViewById(R.id.btn_next);
            mPlayerView = itemView.findViewById(R.id.player);
            mRlLoading = itemView.findViewById(R.id.rl_loading);
            mLoadingView = itemView.findViewById(R.id.down_loading);
            mLlLoading = itemView.findViewById(R.id.ll_loading);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
        }
    }
}
