/*
 * Shows paged template search results for a search text passed as an argument, in a vertical,
 * page-snapping list. The fragment-scoped ViewModel's data LiveData drives handleData. handleData
 * updates PageDataHandler's page numbers and fills the adapter. PageDataHandler requests later
 * pages back through queryDataImp. Tapping a downloaded template parses it with TemplateData; if
 * it has replaceable media, the album launcher collects media first, then the template-use
 * launcher runs and its output path goes to TemplateDetailActivity. The scroll listener is
 * attached only between onResume and onPause.
 */
package com.lannovo.uisdk.ui.template.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.api.ActivityResultContract.TemplateUseContract;
import com.lannovo.bean.DataBean;
import com.lannovo.bean.PageData;
import com.lannovo.bean.PageDataResult;
import com.lannovo.bean.template.RReplaceMedia;
import com.lannovo.template.R;
import com.lannovo.uisdk.Interface.OnViewPagerListener;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.data.vm.template.TemplateActivityVM;
import com.lannovo.uisdk.fragment.AbsBaseFragment;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.layoutmanager.LinearManager;
import com.lannovo.uisdk.ui.template.TemplateDetailActivity;
import com.lannovo.uisdk.ui.template.adapter.BasePageAdapter;
import com.lannovo.uisdk.ui.template.adapter.TemplateDetailAdapter;
import com.lannovo.uisdk.ui.template.helper.PageDataHandler;
import com.lannovo.uisdk.ui.template.helper.TemplateData;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;

import java.util.ArrayList;
import java.util.List;

public class TemplateExtSearchFragment extends AbsBaseFragment {
    /**
     * Media slots of the most recently parsed template; cleared and refilled on each successful
     * parse.
     */
    private final ArrayList<ReplaceMedia> mReplaceMediaList = new ArrayList<>();
    private RecyclerView mRvDetail;
    private View ivUpPage;
    private TemplateDetailAdapter mDetailAdapter;
    private PageDataHandler mPageDataHandler;
    private TemplateActivityVM model;

    /**
     * Set anew in onSelectMedia and read by the album result callback, so a picked result always
     * belongs to the last tapped template.
     */
    private TemplateData mTemplateData;

    /**
     * Stays null when SdkEntryHandler supplies no album contract; a template needing media then
     * launches nothing.
     */
    private ActivityResultLauncher<ArrayList<RReplaceMedia>> mAlbumTemplateLauncher;
    private ActivityResultLauncher<TemplateImp> templateUseLauncher;

    private String mSearchText;
    private static final String PARAM_SEARCH_TEXT = "param_search_text";

    public static TemplateExtSearchFragment newInstance(String searchText) {
        Bundle args = new Bundle();
        // The text travels in the arguments Bundle and is read back in onAttach rather than held
        // in a field set here.
        args.putString(PARAM_SEARCH_TEXT, searchText);
        TemplateExtSearchFragment fragment = new TemplateExtSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mSearchText stays null, and queryDataImp then sends no search
            // request.
            mSearchText = bundle.getString(PARAM_SEARCH_TEXT);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.lannovo_fragment_template_details_search_layout, container, false);

        model = new ViewModelProvider(this).get(TemplateActivityVM.class);
        // Observing with the view lifecycle owner stops delivery once the view is destroyed and
        // rebinds it when the view is recreated.
        model.getData().observe(getViewLifecycleOwner(), this::handleData);

        ActivityResultContract<ArrayList<RReplaceMedia>, ArrayList<com.alvaza.models.PEImageObject>> contract = SdkEntryHandler.getInstance().getAlbumTemplateContract();
        if (contract != null) {
            // The callback runs only after a result returns, by which point templateUseLauncher,
            // registered below, is already assigned. A null result, such as a cancelled pick,
            // launches nothing.
            mAlbumTemplateLauncher = registerForActivityResult(contract, replaceMedia -> {
                if (replaceMedia != null) {
                    templateUseLauncher.launch(new TemplateImp(mTemplateData, replaceMedia, false));
                }
            });
        }
        templateUseLauncher = registerForActivityResult(new TemplateUseContract(), this::onResult);

        ivUpPage = $(R.id.ivUpPage2);
        initView();
        return mRoot;
    }

    /**
     * The output path is forwarded only when the host is TemplateDetailActivity; under any other
     * host it is dropped.
     */
    private void onResult(String nextPath) {

        if (getActivity() instanceof TemplateDetailActivity) {
            ((TemplateDetailActivity) getActivity()).onResult(nextPath);
        }
    }


    private void initView() {
        mRvDetail = $(R.id.rv_ae);


        LinearManager linearLayoutManager = new LinearManager(getContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            // This field shadows the callback parameter of the same name. onPageRelease sets it to
            // true whatever direction it is given, and the next onPageSelected consumes it. The
            // adapter's checked item therefore changes only after a page has been released, not on
            // the first selection.
            boolean isNext = false;

            @Override
            public void onPageRelease(boolean isNext, final int position) {
                this.isNext = true;
            }

            @Override
            public void onPageSelected(final int position, boolean isBottom) {
                if (isNext) {

                    getActivity().runOnUiThread(() -> {
                        mDetailAdapter.setChecked(position);
                    });
                    isNext = false;
                }
            }
        });
        mRvDetail.setLayoutManager(linearLayoutManager);

        mDetailAdapter = new TemplateDetailAdapter(getContext(), Glide.with(this));
        // A template whose file already exists locally is opened. Otherwise its download starts at
        // that row.
        mDetailAdapter.setListener((position, data) -> {
            if (data.isExists()) {
                onSelectMedia(data);
            } else {
                mDetailAdapter.startDown(position);
            }
        });
        mRvDetail.setAdapter(mDetailAdapter);

        mPageDataHandler = new PageDataHandler(mDetailAdapter, new PageDataHandler.Callback() {
            @Override
            public void queryData(int page) {
                queryDataImp(page);
            }

            @Override
            public void isLastItem(boolean isLast) {
                if (isLast) {
                    ivUpPage.clearAnimation();
                    ivUpPage.setVisibility(View.GONE);
                } else {
                    showUpPage();
                }
            }
        });
        // Start state before any response arrives: page 1 of 1.
        mPageDataHandler.setPage(1, 1);

        // Shows an empty list with the handler's footer state until the first page lands.
        mDetailAdapter.setList(new ArrayList<>(), mPageDataHandler.getLoading());

        queryDataImp(1);
    }

    /**
     * Parsing reports through a callback. On success with media slots, each slot is converted to
     * RReplaceMedia and sent to the album picker. On success without slots, the template-use
     * screen is launched directly with null media. On failure a parsing-error toast is shown.
     */
    public void onSelectMedia(TemplateShowInfo showInfo) {
        if (showInfo == null) {
            return;
        }
        mTemplateData = new TemplateData();
        mTemplateData.setLocalPath(showInfo.getLocalPath(), success -> {
            if (success) {
                mReplaceMediaList.clear();
                mReplaceMediaList.addAll(mTemplateData.getReplaceMediaList());
                if (mReplaceMediaList.size() > 0) {
                    ArrayList<RReplaceMedia> list = new ArrayList<>();
                    for (ReplaceMedia media : mReplaceMediaList) {
                        list.add(media.toRReplaceMedia());
                    }
                    if (mAlbumTemplateLauncher != null) {
                        mAlbumTemplateLauncher.launch(list);
                    }
                } else {
                    templateUseLauncher.launch(new TemplateImp(mTemplateData, null, false));
                }
            } else {
                onToast(getString(R.string.lannovo_error_parsing));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paging reacts to scrolling only while the fragment is resumed; onPause removes the same
        // listener.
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

    private void queryDataImp(int searchPage) {
        // With an empty search text no request is sent, yet the footer still switches to loading.
        if (!TextUtils.isEmpty(mSearchText)) {
            model.searchData(mSearchText, searchPage);
        }
        mDetailAdapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING_ING);
    }

    private void handleData(@Nullable PageDataResult pageData) {
        // Called before any checks, so the handler is told the request finished even for a null or
        // empty response.
        mPageDataHandler.onRequstCompleted();
        if (pageData != null) {
            PageData data = pageData.getData();
            if (data != null) {
                ArrayList<TemplateShowInfo> tempList = new ArrayList<>();
                List<DataBean> dataList = data.getData();
                if (dataList != null) {
                    int size = dataList.size();
                    for (int i = 0; i < size; i++) {
                        DataBean dataBean = dataList.get(i);
                        // Entries without a file are skipped, so a page can yield fewer rows than
                        // the server sent.
                        if (!TextUtils.isEmpty(dataBean.getFile())) {
                            tempList.add(new TemplateShowInfo(dataBean));
                        }
                    }
                }
                // Page numbers are stored first, so the getLoading calls below read the new
                // current and last page.
                mPageDataHandler.setPage(data.getCurrent_page(), data.getLast_page());

                // Page 1 replaces the list and later pages append. For example, a 10-row page 1
                // followed by an 8-row page 2 leaves 18 rows.
                if (data.getCurrent_page() == 1) {
                    mDetailAdapter.setList(tempList, mPageDataHandler.getLoading());
                } else {
                    mDetailAdapter.addList(tempList, mPageDataHandler.getLoading());
                }
                // The empty mask shows only when page 1 has no usable rows; an empty later page
                // still counts as having data.
                if (data.getCurrent_page() == 1 && tempList.size() == 0) {
                    onDataUI(false);
                } else {
                    onDataUI(true);
                }
                return;
            }
        }

        // A null result or null payload clears the list and shows the mask. The footer is set to
        // no-loading, then the status is switched to LOADING.
        onDataUI(false);
        mDetailAdapter.setList(new ArrayList<>(), BasePageAdapter.FootLoading.LOADING_NO);
        mDetailAdapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING);
    }

    private void onDataUI(boolean hasData) {
        if (hasData) {
            showUpPage();
        } else {
            // Clearing the animation before hiding stops a running slide-in from leaving the view
            // drawn.
            ivUpPage.clearAnimation();
            ivUpPage.setVisibility(View.GONE);
        }

        $(R.id.mask).setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    private void showUpPage() {
        // The animation starts only on the change to visible, so repeated calls do not restart it.
        if (ivUpPage.getVisibility() != View.VISIBLE) {
            ivUpPage.setVisibility(View.VISIBLE);

            Animation upAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lannovo_template_up_page);
            ivUpPage.startAnimation(upAnimation);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is released with the view because it holds the Glide request manager bound
        // to this fragment.
        if (mDetailAdapter != null) {
            mDetailAdapter.release();
        }
    }

}
