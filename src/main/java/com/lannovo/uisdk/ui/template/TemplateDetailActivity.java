/*
 * Shows a vertically paged list of templates passed in through the launching Intent, lets the user
 * pick one, parses it, and hands it to a template-use screen whose string result is returned to
 * the caller. The static newInstance methods build the Intent, and onCreate reads it back,
 * registers the result launchers and sets up the list. PageDataHandler asks queryDataImp for
 * further pages, and each answer comes back through the view model's LiveData into handleData.
 * Search swaps the main layout for a fragment container, and back press swaps it back. Scroll
 * listening is attached only between onResume and onPause.
 */
package com.lannovo.uisdk.ui.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.api.ActivityResultContract.TemplateDetailsContract;
import com.lannovo.api.ActivityResultContract.TemplateUseContract;
import com.lannovo.bean.DataBean;
import com.lannovo.bean.PageData;
import com.lannovo.bean.PageDataResult;
import com.lannovo.bean.template.RReplaceMedia;
import com.lannovo.template.R;
import com.lannovo.uisdk.Interface.OnViewPagerListener;
import com.lannovo.uisdk.base.BaseActivity;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.data.vm.template.TemplateActivityVM;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.layoutmanager.LinearManager;
import com.lannovo.uisdk.ui.template.adapter.BasePageAdapter;
import com.lannovo.uisdk.ui.template.adapter.TemplateDetailAdapter;
import com.lannovo.uisdk.ui.template.fragment.TemplateExtSearchFragment;
import com.lannovo.uisdk.ui.template.helper.PageDataHandler;
import com.lannovo.uisdk.ui.template.helper.TemplateData;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;
import com.lannovo.uisdk.ui.template.widget.ClearEditText;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.StatusBarUtil;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板详情
 */
public class TemplateDetailActivity extends BaseActivity {
    // AE模板位置索引
    private static final String PARAM_POSITION = "param_ae_position";
    // AE模板数据
    private static final String PARAM_DATA = "param_data";
    // 当前AE模板分页
    private static final String PARAM_PAGE = "param_page";
    // 最后一页AE模板分页
    private static final String PARAM_LAST_PAGE = "param_last_page";
    // 模板搜索关键字
    private static final String PARAM_SEARCH_TEXT = "param_search_text";
    // 模板一级目录Id
    private static final String PARAM_CATEGORY_ID = "param_category_id";
    /**
     * Passed unchanged into every TemplateImp this screen launches.
     */
    private final boolean enableAlbum = false;
    private TemplateActivityVM model;
    /**
     * Replaced on each call to onSelectMedia and read by the album launcher's callback, so the
     * template selected last is the one launched.
     */
    private TemplateData mTemplateData;
    /**
     * Holds only the templates from the Intent; later pages go straight into the adapter through
     * handleData.
     */
    private ArrayList<TemplateShowInfo> mAEInfoList = new ArrayList<>();
    private TemplateDetailAdapter mDetailAdapter;
    private ViewGroup mSearchDataLayout;
    /**
     * Start position from the Intent, defaulting to 0, used once to scroll the list in initView.
     */
    private int mPosition;
    private RecyclerView mRvDetail;
    private PageDataHandler mPageDataHandler;
    private View ivUpPage;
    // 当前匹配的可替换元素信息集合
    private final ArrayList<ReplaceMedia> mReplaceMediaList = new ArrayList<>();
    private SearchHelper mSearchHelper;
    private ViewGroup mMainDataLayout;
    //当前分页保存的搜索关键字
    private String mSearchText;
    //当前分页保存的AE的一级分类ID
    private String mCategoryId;
    /**
     * Registered only when the SDK entry handler returns an album contract; otherwise it stays
     * null.
     */
    private ActivityResultLauncher<ArrayList<RReplaceMedia>> mAlbumTemplateLauncher;
    /**
     * Its string result is delivered to onResult, which finishes this activity.
     */
    private ActivityResultLauncher<TemplateImp> templateUseLauncher;

    public TemplateDetailActivity() {
    }

    /**
     * 打开详情页面
     *
     * @param param       包含数据参数
     * @param requestCode 请求码
     */
    public static void newInstance(Context context, TemplateDetailsContract.Param param, int requestCode) {
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        Activity activity = (Activity) context;
        activity.startActivityForResult(newInstance(context, param), requestCode);
    }

    /**
     * These keys must match the ones read in onCreate and initView, where missing page numbers
     * default to 1 and a missing position to 0.
     */
    public static Intent newInstance(Context context, TemplateDetailsContract.Param param) {
        Intent intent = new Intent(context, TemplateDetailActivity.class);
        intent.putExtra(PARAM_POSITION, param.position);
        intent.putExtra(PARAM_DATA, param.list);
        intent.putExtra(PARAM_PAGE, param.currentPage);
        intent.putExtra(PARAM_LAST_PAGE, param.lastPage);
        intent.putExtra(PARAM_SEARCH_TEXT, param.searchText);
        intent.putExtra(PARAM_CATEGORY_ID, param.categoryId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = CoreUtils.getMetrics();
        // Adding 0.0f forces float division, since integer division would give 0 on a portrait
        // screen. For example, 1080x1920 gives 0.5625, which is exactly 9/16, so fullscreen
        // applies from that ratio upward when the virtual bar check also passes.
        float v = metrics.widthPixels / (metrics.heightPixels + 0.0f);
        if (v >= (9.0 / 16) && CoreUtils.checkDeviceVirtualBar(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        StatusBarUtil.setImmersiveStatusBar(this, false);
        setContentView(R.layout.lannovo_activity_template_detail);
        model = new ViewModelProvider(this).get(TemplateActivityVM.class);
        // Every page result from the view model reaches handleData; because this activity is the
        // lifecycle owner, delivery stops once it is destroyed.
        model.getData().observe(this, this::handleData);

        Intent intent = getIntent();
        ArrayList<TemplateShowInfo> aeTemplates = intent.getParcelableArrayListExtra(PARAM_DATA);
        mPosition = intent.getIntExtra(PARAM_POSITION, 0);
        // With no templates the activity closes, and nothing below runs; mPageDataHandler and
        // mDetailAdapter then stay null, which the lifecycle methods check for.
        if (aeTemplates == null || aeTemplates.size() == 0) {
            finish();
        } else {
            ivUpPage = $(R.id.ivUpPage);
            ivUpPage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.lannovo_template_up_page));
            mSearchText = intent.getStringExtra(PARAM_SEARCH_TEXT);
            mCategoryId = intent.getStringExtra(PARAM_CATEGORY_ID);

            ActivityResultContract<ArrayList<RReplaceMedia>, ArrayList<PEImageObject>> contract = SdkEntryHandler.getInstance().getAlbumTemplateContract();
            if (contract != null) {
                // When the album screen returns a non-null list, the template-use screen is
                // launched with those images and the current mTemplateData.
                mAlbumTemplateLauncher = registerForActivityResult(contract, result -> {
                    if (result != null) {
                        templateUseLauncher.launch(new TemplateImp(mTemplateData, result, enableAlbum));
                    }
                });
            }

            // Android requires registerForActivityResult to be called before the activity reaches
            // STARTED, which is why both launchers are registered in onCreate.
            templateUseLauncher = registerForActivityResult(new TemplateUseContract(), this::onResult);
            // Filled before initView, which hands this list to the adapter.
            mAEInfoList.addAll(aeTemplates);
            initView();
            initSearch();
        }
    }

    private void initSearch() {
        $(R.id.tvSearch).setOnClickListener(v -> onSearchImp());
        mMainDataLayout = $(R.id.mainDataLayout);
        mSearchDataLayout = $(R.id.searchDataLayout);
        ClearEditText etSearch = findViewById(R.id.etSearch);
        // Both the search action from the helper and the tvSearch click end in onSearchImp;
        // getContainerViewId tells the helper which layout hosts its fragment.
        mSearchHelper = new SearchHelper(this, new SearchHelper.Callback() {
            @Override
            public void onSearch() {
                onSearchImp();
            }

            @Override
            public int getContainerViewId() {
                return R.id.searchDataLayout;
            }
        }, getSupportFragmentManager(), etSearch);
        // The fragment's newInstance is handed to the helper as a method reference.
        mSearchHelper.setCallback2(TemplateExtSearchFragment::newInstance);
    }

    private void onSearchImp() {
        // Enters search mode: the title buttons switch first, then the main list is hidden and the
        // search container shown.
        onSearchUI(true);
        if (mMainDataLayout.getVisibility() == View.VISIBLE) {
            mMainDataLayout.setVisibility(View.GONE);
        }
        if (mMainDataLayout.getVisibility() != View.VISIBLE) {
            mSearchDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty result still finishes the activity but sets no result, so the caller
     * receives the default RESULT_CANCELED.
     */
    public void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            Intent intent = new Intent();
            intent.putExtra("edit_result", result);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void initView() {
        $(R.id.btnClose).setOnClickListener(v -> onBackPressed());
        $(R.id.tvCancel).setOnClickListener(v -> onBackPressed());
        mRvDetail = findViewById(R.id.rv_detail);
        LinearManager linearManager = new LinearManager(this, LinearLayoutManager.VERTICAL, false);
        linearManager.setOnViewPagerListener(new OnViewPagerListener() {

            // Set by onPageRelease and cleared by onPageSelected, so the adapter's checked item
            // changes only on a selection that follows a release.
            boolean isNext = false;

            @Override
            public void onPageRelease(boolean isNext, int position) {
                this.isNext = true;
            }

            @Override
            public void onPageSelected(int position, boolean b) {
                if (isNext) {
                    runOnUiThread(() -> mDetailAdapter.setChecked(position));
                    isNext = false;
                }
            }
        });
        mRvDetail.setLayoutManager(linearManager);
        mDetailAdapter = new TemplateDetailAdapter(this, Glide.with(this));
        // Templates already on the device go to onSelectMedia; any other template starts a
        // download for that adapter position.
        mDetailAdapter.setListener((position, templateInfo) -> {
            if (templateInfo.isExists()) {
                onSelectMedia(templateInfo);
            } else {
                mDetailAdapter.startDown(position);
            }
        });
        mRvDetail.setAdapter(mDetailAdapter);
        mRvDetail.scrollToPosition(mPosition);

        // queryData forwards page requests to queryDataImp. For isLastItem, true hides the up-page
        // arrow and stops its animation, while false shows it again; the animation restarts only
        // if the arrow was not already visible, so it is not restarted on every call.
        mPageDataHandler = new PageDataHandler(mDetailAdapter, new PageDataHandler.Callback() {
            @Override
            public void queryData(int page) {
                queryDataImp(page);
            }

            @Override
            public void isLastItem(boolean showUpPage) {
                if (showUpPage) {
                    ivUpPage.clearAnimation();
                    ivUpPage.setVisibility(View.GONE);
                } else if (ivUpPage.getVisibility() != View.VISIBLE) {
                    ivUpPage.setVisibility(View.VISIBLE);
                    ivUpPage.startAnimation(AnimationUtils.loadAnimation(TemplateDetailActivity.this, R.anim.lannovo_template_up_page));
                }
            }
        });

        // Seeds the handler with the page state the caller had reached; both values default to 1.
        int page = getIntent().getIntExtra(PARAM_PAGE, 1);
        int lastPage = getIntent().getIntExtra(PARAM_LAST_PAGE, 1);
        mPageDataHandler.setPage(page, lastPage);
        // The footer state comes from the handler just seeded, so it reflects the Intent's page
        // numbers.
        mDetailAdapter.setList(mAEInfoList, mPageDataHandler.getLoading());

    }

    /**
     * 选择媒体资源
     */
    public void onSelectMedia(TemplateShowInfo templateInfo) {
        if (templateInfo == null) {
            return;
        }
        // A fresh TemplateData is created for each selection, and parsing of the local path is
        // reported through the success callback.
        mTemplateData = new TemplateData();
        mTemplateData.setLocalPath(templateInfo.getLocalPath(), success -> {
            if (success) {
                mReplaceMediaList.clear();
                mReplaceMediaList.addAll(mTemplateData.getReplaceMediaList());
                if (mReplaceMediaList.size() > 0) {
                    // Each cover becomes a PEImageObject; an InvalidArgumentException is rethrown
                    // unchecked rather than handled here.
                    ArrayList<PEImageObject> rReplaceMediaList = new ArrayList<>();
                    for (ReplaceMedia media : mReplaceMediaList) {
                        try {
                            PEImageObject object = new PEImageObject(media.getCover());
                            rReplaceMediaList.add(object);
                        } catch (InvalidArgumentException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    templateUseLauncher.launch(new TemplateImp(mTemplateData, rReplaceMediaList, enableAlbum));
                } else {
                    // A template with no replaceable media is still launched, with a null media
                    // list.
                    templateUseLauncher.launch(new TemplateImp(mTemplateData, null, enableAlbum));
                }
            } else {
                // On a parse failure only a toast is shown and the screen stays open.
                onToast(getString(R.string.lannovo_error_parsing));
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Adding in onResume and removing in onPause limits paging requests to while the screen is
        // visible; the null check covers an early finish in onCreate.
        if (mPageDataHandler != null) {
            mPageDataHandler.addOnScrollListener(mRvDetail);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPageDataHandler != null) {
            mPageDataHandler.removeOnScrollListener(mRvDetail);
        }
    }

    /**
     * 加载远程Ae详情数据
     *
     * @param page 当前要加载的页码
     */
    private void queryDataImp(int page) {
        // A non-empty search text selects the search query; otherwise the category id is used.
        // Either way the footer is set to loading right after the request is issued.
        if (!TextUtils.isEmpty(mSearchText))
            model.searchData(mSearchText, page);
        else
            model.loadData(mCategoryId, page);
        mDetailAdapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING_ING);

    }

    /**
     * 加载远程Ae详情数据 handle
     *
     * @param dataResult 页码对象
     */
    private void handleData(PageDataResult dataResult) {
        // Runs before the result is inspected, so it happens for null and failed responses too.
        mPageDataHandler.onRequstCompleted();

        if (dataResult != null) {
            PageData result = dataResult.getData();
            if (result != null) {
                ArrayList<TemplateShowInfo> showTemplateList = new ArrayList<>();
                List<DataBean> dataList = result.getData();
                if (dataList != null) {
                    int count = dataList.size();
                    for (int i = 0; i < count; i++) {
                        DataBean bean = dataList.get(i);
                        // Entries without a file are dropped; for example, 10 beans with 2 empty
                        // file fields yield 8 shown templates.
                        if (!TextUtils.isEmpty(bean.getFile())) {
                            showTemplateList.add(new TemplateShowInfo(bean));
                        }
                    }
                }
                // Page numbers come from the response, so the footer state read next matches the
                // page just loaded.
                mPageDataHandler.setPage(result.getCurrent_page(), result.getLast_page());
                BasePageAdapter.FootLoading loading = mPageDataHandler.getLoading();
                int page = result.getCurrent_page();
                // Page 1 replaces the adapter's list; any later page is appended.
                if (page == 1) {
                    mDetailAdapter.setList(showTemplateList, loading);
                } else {
                    mDetailAdapter.addList(showTemplateList, loading);
                }
                return;
            }
        }
        // A null response or missing page data clears the list and sets the footer to LOADING_NO
        // and then to LOADING.
        mDetailAdapter.setList(new ArrayList<>(), BasePageAdapter.FootLoading.LOADING_NO);
        mDetailAdapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING);

    }


    private void onSearchUI(boolean isSearch) {
        // Search mode hides close and search and shows cancel; leaving it reverses all three.
        $(R.id.btnClose).setVisibility(isSearch ? View.GONE : View.VISIBLE);
        $(R.id.tvSearch).setVisibility(isSearch ? View.GONE : View.VISIBLE);
        $(R.id.tvCancel).setVisibility(isSearch ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onBackPressed() {
        // While the search container is visible, back leaves search mode by resetting the helper
        // and restoring the main layout instead of closing the activity.
        if (mSearchDataLayout.getVisibility() == View.VISIBLE) {
            onSearchUI(false);
            mSearchHelper.reset();
            mSearchDataLayout.setVisibility(View.GONE);
            mMainDataLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null when onCreate finished early, so release is skipped in that case.
        if (mDetailAdapter != null) {
            mDetailAdapter.release();
        }
    }
}
