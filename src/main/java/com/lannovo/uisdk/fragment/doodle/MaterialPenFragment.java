/*
 * Shows a horizontal row of pen categories above a horizontal list of material pens for the
 * current category, and turns a tapped pen into the active doodle configuration. initView builds
 * both lists and their adapters first, and only then does init attach observers to the
 * activity-scoped GraffitiPenVM and call loadSort; the observers use those adapters, so this order
 * is required. Categories, pen lists and the chosen config reach the view only through the view
 * model's live data, while mSortBean holds the category whose pens are on screen and is shared by
 * the observers and both click handlers.
 */
package com.lannovo.uisdk.fragment.doodle;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.lannovo.R;
import com.lannovo.bean.DataBean;
import com.lannovo.bean.SortBean;
import com.lannovo.uisdk.adapter.BasicPenAdapter;
import com.lannovo.uisdk.adapter.SortAdapter;
import com.lannovo.uisdk.bean.model.doodle.Config;
import com.lannovo.uisdk.bean.model.doodle.DoodleManager;
import com.lannovo.uisdk.data.vm.GraffitiPenVM;
import com.dalrivio.common.helper.WrapContentLinearLayoutManager;
import com.lannovo.uisdk.util.PathUtils;
import com.lannovo.uisdk.widget.ParallaxRecyclerView;
import com.lannovo.uisdk.widget.SysAlertDialog;
import com.lannovo.widget.loading.CustomLoadingView;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.common.listener.OnItemClickListener;

import java.io.IOException;
import java.util.List;

public class MaterialPenFragment extends DoodleDataFragment {
    private GraffitiPenVM mPenVM;
    private CustomLoadingView mLoadingView;

    private SortBean mSortBean;
    private SortAdapter mSortAdapter;
    private RecyclerView mRvSort;
    private ParallaxRecyclerView mRvData;
    private BasicPenAdapter mDataAdapter;

    public static MaterialPenFragment newInstance() {
        return new MaterialPenFragment();
    }

    /**
     * If there is no activity or application, mPenVM stays null, no observer is registered and
     * nothing is loaded.
     */
    private void init() {
        FragmentActivity activity = getActivity();
        Application application = activity == null ? null : activity.getApplication();
        if (application != null) {
            mPenVM = new ViewModelProvider(activity).get(GraffitiPenVM.class);
        }
        if (mPenVM != null) {
            mPenVM.getLiveDataSort().observe(getViewLifecycleOwner(), sortBeans -> {
                // A null or empty category list closes the loading dialog and shows the error
                // text; otherwise the first category becomes current and its pens are requested.
                if (sortBeans == null || sortBeans.size() <= 0) {
                    SysAlertDialog.cancelLoadingDialog();
                    mLoadingView.loadError(getString(R.string.common_pe_loading_error));
                } else {
                    mSortAdapter.addAll(sortBeans, 0);
                    mSortBean = sortBeans.get(0);
                    mPenVM.loadPen(mSortBean);
                }
            });

            mPenVM.getLiveDataPen().observe(getViewLifecycleOwner(), name -> {
                // Only notifications carrying "material" refresh this list; any other name is
                // ignored, and nothing happens until a category has been chosen.
                if ("material".equals(name)) {
                    if (mSortBean != null) {
                        List<DataBean> list = mPenVM.getPenList(mSortBean);
                        if (list == null || list.size() <= 0) {
                            mLoadingView.loadError(getString(R.string.common_pe_loading_error));
                        } else {
                            mLoadingView.setVisibility(View.GONE);
                            // After filling the list, the pen in the current config is marked
                            // checked, so the active pen stays highlighted.
                            mDataAdapter.addAll(list, -1);
                            Config config = mPenVM.getConfig();
                            if (config != null) {
                                mDataAdapter.setCheck(config.getDataBean());
                            }
                        }
                    }
                }
            });

            mPenVM.getLiveDataConfig().observe(getViewLifecycleOwner(), tag -> {
                // When the active config comes from another category than the one shown (config
                // category id "a", list showing "b"), the check is cleared with -1. This line
                // assumes getConfig() is non-null.
                if (mSortBean != null && !mPenVM.getConfig().getSortBean().getId().equals(mSortBean.getId())) {
                    mDataAdapter.setChecked(-1);
                }
            });
            mPenVM.loadSort();
        }
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        if (context != null) {
            mLoadingView = (CustomLoadingView) $(R.id.loading);
            mLoadingView.setBackground(ContextCompat.getColor(context, R.color.common_child_fragment_bg));
            mLoadingView.setHideCancel(true);
        }

        initData();

        init();
    }

    private void initData() {
        mRvSort = (RecyclerView) $(com.lannovo.uisdk.R.id.rv_sort);
        mSortAdapter = new SortAdapter(getContext());
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRvSort.setAdapter(mSortAdapter);

        // Tapping a category makes it current and requests its pens; the list changes later,
        // through the pen observer.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<SortBean>) (pos, sortBean) -> {
            mSortBean = sortBean;
            mPenVM.loadPen(sortBean);
        });

        mRvData = (ParallaxRecyclerView) $(com.lannovo.uisdk.R.id.rv_data);
        mDataAdapter = new BasicPenAdapter(getContext(), Glide.with(this));
        mRvData.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) mRvData.getItemAnimator();
        if (defaultItemAnimator != null) {
            defaultItemAnimator.setSupportsChangeAnimations(false);
        }
        mRvData.setAdapter(mDataAdapter);

        // Overscroll at either end of the pen list calls the category adapter's loadUp or
        // loadDown, so the gesture acts on the category row.
        mRvData.setListener(new ParallaxRecyclerView.OnLoadListener() {
            @Override
            public void onPull() {
                mSortAdapter.loadUp();
            }

            @Override
            public void onPush() {
                mSortAdapter.loadDown();
            }

            @Override
            public void firstItem(int pos) {

            }
        });

        // Tapping the pen that is already selected does nothing.
        mDataAdapter.setEnableRepeatClick(false);
        mDataAdapter.setOnItemClickListener((OnItemClickListener<DataBean>) (pos, dataBean) -> {
            if (mSortBean != null) {
                // Marks the category that owns the tapped pen as current in the category row.
                mSortAdapter.setCurrent(mSortBean.getId());
            }
            // A pen whose zip is already on disk is applied at once; otherwise the adapter
            // downloads it for position pos.
            if (FileUtils.isExist(PathUtils.getDownloadZip(dataBean.getFile()))) {
                //选中这个画笔的配置
                onSelectedConfig(dataBean);
            } else {
                mDataAdapter.download(pos, dataBean);
            }
        });
    }

    /**
     * Makes sure the pen's config folder exists by unpacking its zip on first use. It returns
     * quietly, leaving the config unchanged, when the zip is missing or unpacking throws
     * IOException.
     */
    private void onSelectedConfig(DataBean dataBean) {
        if (mPenVM != null) {
            String configFilePath = PathUtils.getDoodleFile(dataBean.getFile());

            if (!FileUtils.isExist(configFilePath)) {
                String zipFile = PathUtils.getDownloadZip(dataBean.getFile());
                if (!FileUtils.isExist(zipFile)) {
                    return;
                }
                try {
                    FileUtils.unzip(zipFile, configFilePath);
                } catch (IOException ignored) {
                    return;
                }
            }
            // The category comes from the adapter's checked item, not from mSortBean.
            SortBean sortBean = mSortAdapter.getCheck();
            Config config = DoodleManager.getInstance().parsingConfig(sortBean, dataBean, configFilePath);
            if (config != null) {
                // Publishing the config notifies the config observer, which clears the check mark
                // when the categories differ.
                mPenVM.setConfig(config);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return com.lannovo.uisdk.R.layout.lannovo_fragment_doodle_pen_material;
    }

    /**
     * This page has no actions for the doodle menu.
     */
    @Override
    public void onClickMenu(DoodleMenu menu) {

    }
}
