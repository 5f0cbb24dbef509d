/*
 * Shows a paged, pull-to-refresh list of templates, fetched either by a category or by a search
 * text given in the arguments. onAttach reads the arguments and the optional host callback.
 * onCreateView gets the view models, registers the result launchers, observes the list data,
 * builds the adapter and page handler, then requests page one. Each response reaches handleData,
 * which drops entries without a file, replaces or appends adapter rows and toggles the empty mask.
 * A filter item starts an album pick; the first picked image becomes a filter template, which is
 * unzipped and handed to the template-use screen, whose result finishes the host activity.
 */
package com.lannovo.uisdk.ui.template.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lannovo.api.ActivityResultContract.DetailsContractCallback;
import com.lannovo.api.ActivityResultContract.TemplateDetailsContract;
import com.lannovo.api.ActivityResultContract.TemplateUseContract;
import com.lannovo.bean.DataBean;
import com.lannovo.bean.PageData;
import com.lannovo.bean.PageDataResult;
import com.lannovo.bean.SortBean;
import com.lannovo.template.R;
import com.lannovo.uisdk.bean.ExtImageInfo;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.data.vm.template.TemplateActivityVM;
import com.lannovo.uisdk.data.vm.template.TemplateMakeActivityVM;
import com.lannovo.uisdk.fragment.AbsBaseFragment;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.ui.template.TemplateDetailActivity;
import com.lannovo.uisdk.ui.template.adapter.BasePageAdapter;
import com.lannovo.uisdk.ui.template.adapter.TemplateAdapter;
import com.lannovo.uisdk.ui.template.helper.PageDataHandler;
import com.lannovo.uisdk.ui.template.helper.TemplateData;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;
import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板列表页
 */
public class TemplateWebFragment extends AbsBaseFragment {
    private static final String SORT_API = "ISortApi";
    private static final String PARAM_SEARCH_TEXT = "param_search_text";
    /**
     * First page number; handleData compares the current page with it to choose between replacing
     * and appending rows.
     */
    private final int PAGE_ONE = 1;

    /**
     * Category whose id is sent to loadData, but only when mSearchText is empty.
     */
    private SortBean mISortApi;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private TemplateAdapter mTemplateAdapter;
    private TemplateActivityVM mModel;
    private PageDataHandler mPageDataHandler;
    private String mSearchText;
    private Callback mCallback;
    private TemplateMakeActivityVM mTemplateMakeActivityVM;
    /**
     * Registered only when the SDK entry supplies an album contract; while null, useFilter just
     * stores the filter.
     */
    private ActivityResultLauncher mAlbumTemplateLauncher;
    private ActivityResultLauncher<TemplateImp> templateUseLauncher;
    /**
     * Set by useFilter before the album is launched and read by createTemplateFilter after the
     * pick, so it must be assigned first.
     */
    private FilterInfo mFilter;

    public TemplateWebFragment() {

    }

    public static TemplateWebFragment newInstance(SortBean param1) {
        TemplateWebFragment fragment = new TemplateWebFragment();
        Bundle args = new Bundle();
        args.putParcelable(SORT_API, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public static TemplateWebFragment newInstance(String searchText) {
        TemplateWebFragment fragment = new TemplateWebFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_SEARCH_TEXT, searchText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Each factory fills only one key, so the other field stays null and queryDataImp picks
        // its source from whichever is set.
        if (getArguments() != null) {
            mISortApi = getArguments().getParcelable(SORT_API);
            mSearchText = getArguments().getString(PARAM_SEARCH_TEXT, null);
        }
        // The host callback is optional; without it the model type is left unchanged.
        if (context instanceof Callback) {
            mCallback = (Callback) context;
        }
    }

    /**
     * A non-empty result is returned as "edit_result" with RESULT_OK; an empty or null result
     * finishes the activity without setting a result.
     */
    public void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            Intent intent = new Intent();
            intent.putExtra("edit_result", result);
            requireActivity().setResult(Activity.RESULT_OK, intent);
        }
        requireActivity().finish();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mModel = new ViewModelProvider(this).get(TemplateActivityVM.class);
        mTemplateMakeActivityVM = new ViewModelProvider(this).get(TemplateMakeActivityVM.class);
        templateUseLauncher = this.registerForActivityResult(new TemplateUseContract(), this::onResult);
        ActivityResultContract<Void, ArrayList<String>> albumContract = SdkEntryHandler.getInstance().getAlbumContract();
        if (albumContract != null) {
            // Only the first picked path is used; a null or empty list is ignored.
            mAlbumTemplateLauncher = registerForActivityResult(albumContract, (result) -> {
                if (result != null && result.size() > 0) {
                    createTemplateFilter(result.get(0));
                }
            });
        }
        // The type is set before initView, because the adapter reads it to choose its layout flag.
        if (mCallback != null) {
            mModel.updateType(mCallback.getType());
        }
        mModel.getData().observe(getViewLifecycleOwner(), (result) -> handleData(result));
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.lannovo_fragment_template_web, container, false);
        initView();
        // Built after initView because it needs the adapter created there; its queryData callback
        // routes later page requests to queryDataImp.
        mPageDataHandler = new PageDataHandler(mTemplateAdapter, new PageDataHandler.Callback() {
            @Override
            public void queryData(int page) {
                queryDataImp(page);
            }

            @Override
            public void isLastItem(boolean isLastItem) {
            }
        });
        queryDataImp(PAGE_ONE);
        return mRoot;
    }

    /**
     * Builds a single-image project from the picked image and sizes its preview to width 1080 at
     * the image's aspect ratio. It layers mFilter on top at level 1 and asks the make view model
     * to package the result as a zip template. The zip path arrives in the callback and goes to
     * doFilterTemplate.
     */
    private void createTemplateFilter(String path) {
        VirtualIImageInfo mediaObjectVirtualIImageInfo = new VirtualIImageInfo();
        mediaObjectVirtualIImageInfo.initBasePip(path);
        CollageInfo collageInfo = mediaObjectVirtualIImageInfo.getCollageInfos().get(0);
        // Height is 1080 divided by width/height; a 2000x1000 image gives ratio 2.0 and height
        // 540, and a 1000x2000 image gives 0.5 and height 2160.
        int previewHeight = (int) (1080 / (1.0f * collageInfo.getImageObject().getWidth() / collageInfo.getImageObject().getHeight()));
        mediaObjectVirtualIImageInfo.setPreviewSize(1080, previewHeight);
        mFilter.setLevel(1);
        mediaObjectVirtualIImageInfo.getPipSortList().add(mFilter);
        ExtImageInfo extImageInfo = new ExtImageInfo();
        extImageInfo.setFilter(mFilter);
        mediaObjectVirtualIImageInfo.setExtImageInfo(extImageInfo);
        mTemplateMakeActivityVM.init(mediaObjectVirtualIImageInfo);
        List<ReplaceMedia> value = mTemplateMakeActivityVM.getListMutableLiveData().getValue();
        mTemplateMakeActivityVM.next(mediaObjectVirtualIImageInfo, false, value);
        mTemplateMakeActivityVM.processZipTemplate(mediaObjectVirtualIImageInfo.getPreviewWidth(), mediaObjectVirtualIImageInfo.getPreviewHeight(), "test", "test", path1 -> {
            doFilterTemplate(path1, path);
        });
    }

    /**
     * Unzips the generated package into a download-template folder, deletes the zip and loads the
     * folder into TemplateData. On success it launches the template-use screen, passing the picked
     * image as replacement media when the template declares replacement slots. On failure it shows
     * a parsing-error toast.
     */
    private void doFilterTemplate(String path1, String orignPath) {
        String templatePath = null;
        try {
            // The timestamp prefix keeps repeated runs on the same zip path in separate folders.
            String targetPath = PathUtils.getDownTemplate(System.currentTimeMillis() + "_" + path1.hashCode());
            templatePath = FileUtils.unzip(path1, targetPath);
            FileUtils.deleteAll(path1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        TemplateData templateData = new TemplateData();
        templateData.setLocalPath(templatePath, (result) -> {
            if (result) {
                boolean repleace = true;
                List<ReplaceMedia> replaceMediaList = new ArrayList<>();
                replaceMediaList.addAll(templateData.getReplaceMediaList());
                if (replaceMediaList.size() > 0) {
                    //包含替换列表，选择之后，继续编辑
                    ArrayList<PEImageObject> mediaObjects = new ArrayList<>();
                    // If PEImageObject rejects the path, the exception is printed and the empty
                    // list is still passed on.
                    try {
                        mediaObjects.add(new PEImageObject(orignPath));
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                    // Launches and toasts from the setLocalPath callback are posted through
                    // runOnUiThread.
                    getActivity().runOnUiThread(() -> {
                        templateUseLauncher.launch(new TemplateImp(templateData, mediaObjects, repleace));
                    });

                } else {
                    getActivity().runOnUiThread(() -> {
                        templateUseLauncher.launch(new TemplateImp(templateData, null, repleace));
                    });

                }
            } else {
                getActivity().runOnUiThread(() -> {
                    onToast(getString(R.string.lannovo_error_parsing));
                });
            }
        });
    }

    /**
     * Marks the pending request finished before the result is inspected, so this happens even when
     * the result is null.
     */
    private void handleData(PageDataResult pageDataResult) {
        mPageDataHandler.onRequstCompleted();
        if (pageDataResult != null) {
            PageData pageData = pageDataResult.getData();
            if (pageData != null) {
                ArrayList<TemplateShowInfo> pipInfos = new ArrayList<>();
                List<DataBean> data = pageData.getData();
                if (data != null) {
                    int size = data.size();
                    for (int i = 0; i < size; i++) {
                        //过滤没有文件的模板
                        DataBean dataBean = data.get(i);
                        // Entries with an empty file field are skipped, so a page can show fewer
                        // rows than the server returned.
                        if (!TextUtils.isEmpty(dataBean.getFile())) {
                            TemplateShowInfo pipInfo = new TemplateShowInfo(dataBean);
                            pipInfos.add(pipInfo);
                        }
                    }
                }
                // The stored page numbers are also passed to the details screen when an item is
                // clicked.
                mPageDataHandler.setPage(pageData.getCurrent_page(), pageData.getLast_page());
                // Page one, from the first load or a refresh, replaces the list; any other page
                // appends to it.
                if (pageData.getCurrent_page() == PAGE_ONE) {
                    mTemplateAdapter.setList(pipInfos, mPageDataHandler.getLoading());
                } else {
                    mTemplateAdapter.addList(pipInfos, mPageDataHandler.getLoading());
                }
                // The mask appears only when page one has no usable entries. For example, page one
                // with five entries all lacking files shows it, while an empty page three hides
                // it.
                $(R.id.mask).setVisibility((pageData.getCurrent_page() == PAGE_ONE && pipInfos.size() == 0) ? View.VISIBLE : View.GONE);
            } else {
                // Missing page data clears the list, shows no footer and shows the mask; a null
                // result on the outer branch does the same.
                mTemplateAdapter.setList(new ArrayList<>(), BasePageAdapter.FootLoading.LOADING_NO);
                $(R.id.mask).setVisibility(View.VISIBLE);
            }
        } else {
            mTemplateAdapter.setList(new ArrayList<>(), BasePageAdapter.FootLoading.LOADING_NO);
            $(R.id.mask).setVisibility(View.VISIBLE);
        }
        // The listener is told about every response, including empty and null ones.
        if (mListener != null) {
            mListener.onComplete();
        }
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Search text takes precedence over the category, and both paths record mLoadTime for the
     * refresh throttle. Without a context or any source, only the mask is shown. The footer is
     * switched to loading in every case.
     */
    private void queryDataImp(int page) {
        if (getContext() != null &&
                (mISortApi != null || !TextUtils.isEmpty(mSearchText))) {
            if (!TextUtils.isEmpty(mSearchText)) {
                mLoadTime = System.currentTimeMillis();
                mModel.searchData(mSearchText, page);
            } else {
                mLoadTime = System.currentTimeMillis();
                mModel.loadData(mISortApi.getId(), page);
            }
        } else {
            $(R.id.mask).setVisibility(View.VISIBLE);
        }
        mTemplateAdapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING_ING);
    }

    private void initView() {
        recyclerView = $(R.id.rv_ae);
        // The adapter flag is true only when the model type is "filter_cube".
        mTemplateAdapter = new TemplateAdapter(getContext(), Glide.with(this), "filter_cube".equals(mModel.getType()));
        recyclerView.setAdapter(mTemplateAdapter);
        mTemplateAdapter.setListener(new TemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TemplateShowInfo templateShowInfo) {
                // Copies the adapter rows, and the page numbers, search text and category id are
                // sent along with them. A category id of "" is sent for search lists.
                ArrayList articleInfos = new ArrayList();
                articleInfos.addAll(mTemplateAdapter.getList());
                TemplateDetailsContract.Param param = new TemplateDetailsContract.Param(articleInfos, position,
                        mPageDataHandler.getCurrentPage(), mPageDataHandler.getLastPage(), mSearchText, mISortApi != null ? mISortApi.getId() : "");
                // A host that implements DetailsContractCallback supplies its own launcher;
                // otherwise TemplateDetailActivity is started with request code 102.
                if (getActivity() instanceof DetailsContractCallback) {
                    ((DetailsContractCallback) getActivity()).getDetailsContract().launch(param);
                } else {
                    TemplateDetailActivity.newInstance(mContext, param, 102);
                }
            }

            @Override
            public void onDelete(int position) {

            }

            @Override
            public void useFilter(FilterInfo info) {
                Log.e(TAG, "use: " + info);
                // The filter is stored even when null, but the album opens only for a non-null
                // filter and a registered launcher.
                mFilter = info;
                if (info != null && mAlbumTemplateLauncher != null) {
                    mAlbumTemplateLauncher.launch(null);
                }
            }
        });

        mRefreshLayout = $(R.id.swipe_ae);
        // A pull is ignored within LOAD_TIME of the last request or while the mask is visible. For
        // example, a pull three seconds after loading only stops the spinner and sends no request.
        mRefreshLayout.setOnRefreshListener(() -> {
            if (System.currentTimeMillis() - mLoadTime < LOAD_TIME ||
                    $(R.id.mask).getVisibility() == View.VISIBLE) {
                mRefreshLayout.setRefreshing(false);
                return;
            }
            queryDataImp(PAGE_ONE);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll listener is attached only while the fragment is resumed, so scrolling cannot
        // trigger page requests after onPause.
        if (mPageDataHandler != null) {
            mPageDataHandler.addOnScrollListener(recyclerView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPageDataHandler != null) {
            mPageDataHandler.removeOnScrollListener(recyclerView);
        }
    }

    @Override
    public int onBackPressed() {
        // Always returns -1 to the base class.
        return -1;
    }

    /**
     * Called once for each completed list response.
     */
    public interface AEPageListener {
        void onComplete();
    }

    private AEPageListener mListener;
    /**
     * Refresh throttle window of 5000 ms, measured from mLoadTime.
     */
    private static final long LOAD_TIME = 5 * 1000;
    private long mLoadTime;

    public void setListener(AEPageListener listener) {
        mListener = listener;
    }
}
