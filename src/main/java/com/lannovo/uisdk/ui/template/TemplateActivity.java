/*
 * Shows template categories as a horizontal tab row tied to a ViewPager of web fragments, plus a
 * search box that swaps the pager area for a results area. Categories come from
 * TemplateActivityVM: onCreate observes its sort data and then asks it to load. The result builds
 * the tab list, with an "all" entry first, and then the pager adapter. Tab taps and page swipes
 * both keep mCurFragmentItem, the tab highlight and the pages' pause and resume in step. Back
 * closes search first, and OK results from the edit or detail screens are passed on to this
 * activity's caller.
 */
package com.lannovo.uisdk.ui.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lannovo.bean.SortBean;
import com.lannovo.template.R;
import com.lannovo.uisdk.adapter.SortAdapter;
import com.lannovo.uisdk.base.BaseActivity;
import com.lannovo.uisdk.data.vm.template.TemplateActivityVM;
import com.lannovo.uisdk.ui.template.fragment.Callback;
import com.lannovo.uisdk.ui.template.fragment.TemplateWebFragment;
import com.lannovo.uisdk.ui.template.widget.ClearEditText;
import com.lannovo.uisdk.widget.ExtViewPager;
import com.lannovo.widget.loading.CustomLoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.base.lib.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplateActivity extends BaseActivity implements Callback {

    public static final int RC_EDIT = 102;

    /**
     * Intent extra key for the optional category type read in onCreate.
     */
    private static final String PARAM_TYPE = "_type";
    public static final int CODE_DETAIL = 200;
    private RecyclerView mRvSort;
    private ExtViewPager mViewPager;
    private CustomLoadingView mLoadingView;
    private SortAdapter mSortAdapter;
    private ArrayList<SortBean> mISortList = new ArrayList<>();
    private TemplatePageAdapter mMyPagerAdapter;
    private int mCurFragmentItem = 0;
    private String mType;
    private ViewGroup mSearchDataLayout;
    private ViewGroup mMainDataLayout;
    private SearchHelper mSearchHelper;
    private TemplateActivityVM model;

    public static Intent createIntent(Context context) {
        return new Intent(context, TemplateActivity.class);
    }

    public static Intent createIntent(Context context, String type) {
        Intent intent = new Intent(context, TemplateActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        return intent;
    }

    /**
     * Null and empty both come back as null, because onCreate stores only a non-empty extra.
     */
    @Override
    public String getType() {
        if (!TextUtils.isEmpty(mType)) {
            return mType;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannovo_activity_template);
        StatusBarUtil.setImmersiveStatusBar(this, false);
        model = new ViewModelProvider(this).get(TemplateActivityVM.class);
        mType = null;
        String type = getIntent().getStringExtra(PARAM_TYPE);
        if (!TextUtils.isEmpty(type)) {
            mType = type;
            model.updateType(type);
        }

        model.getSortData().observe(this, list -> onSortResult(list));

        initView();
        // Type "filter_cube" switches the search hint. Calling equals on the literal keeps a
        // missing extra (null) from throwing.
        initSearch("filter_cube".equals(type));

        // The observer is registered before this load, so the loaded list reaches onSortResult.
        model.loadSort();
    }

    private void initSearch(boolean isFilter) {
        $(R.id.btnClose).setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mMainDataLayout = ($(R.id.mainDataLayout));
        mSearchDataLayout = ($(R.id.searchDataLayout));

        ClearEditText etSearch = $(R.id.etSearch);

        // The callback hides the main layout and shows the search layout, and SearchHelper puts
        // its result fragment into searchDataLayout, the id returned below.
        mSearchHelper = new SearchHelper(this, new SearchHelper.Callback() {
            @Override
            public void onSearch() {
                if (mMainDataLayout.getVisibility() == View.VISIBLE) {
                    mMainDataLayout.setVisibility(View.GONE);
                }
                if (mMainDataLayout.getVisibility() != View.VISIBLE) {
                    mSearchDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public int getContainerViewId() {
                return R.id.searchDataLayout;
            }
        }, getSupportFragmentManager(), (ClearEditText) this.findViewById(R.id.etSearch));

        etSearch.setHint(isFilter ? R.string.lannovo_search_filter_hint : R.string.lannovo_search_hint);
    }

    /**
     * A non-empty list of, say, 5 categories becomes 6 tabs: an "all" entry with an empty id at
     * position 0, followed by the 5. A null or empty list leaves the tabs empty and shows the
     * loading error instead.
     */
    private void onSortResult(List<SortBean> list) {
        mISortList.clear();
        if (list != null && list.size() > 0) {
            mISortList.add(new SortBean("", getString(R.string.lannovo_template_select_media_title_all)));
            mISortList.addAll(list);
            mLoadingView.setVisibility(View.GONE);
            mSortAdapter.addAll(mISortList, 0);
            initViewPager();
        } else {
            mLoadingView.loadError(getString(com.lannovo.R.string.common_pe_loading_error));
        }
    }

    private void initView() {
        mRvSort = $(R.id.rv_sort);
        mViewPager = $(R.id.viewpager);

        mLoadingView = $(com.lannovo.R.id.loading);
        mLoadingView.setHideCancel(true);
        mLoadingView.setBackground(ContextCompat.getColor(this, com.lannovo.R.color.common_child_fragment_bg));
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                return false;
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvSort.setLayoutManager(linearLayoutManager);
        // Tab taps go through setCheck, which moves the pager to the tapped position.
        mSortAdapter = new SortAdapter(this);
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener((position, item) -> setCheck(position));
    }

    private void initViewPager() {
        // With fewer than two entries the tab row is hidden, since there is at most one page to
        // pick.
        if (mISortList.size() < 2) {
            mRvSort.setVisibility(View.GONE);
        }
        mMyPagerAdapter = new TemplatePageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Above six entries, four pages on each side of the current one are kept alive rather than
        // the pager's default.
        if (mISortList.size() > 6) {
            mViewPager.setOffscreenPageLimit(4);
        }
        mCurFragmentItem = 0;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // mCurFragmentItem still holds the previous position here, so the adapter can
                // pause the old page before the field moves to i.
                if (null != mMyPagerAdapter) {
                    mMyPagerAdapter.setChecked(mCurFragmentItem, i);
                }
                mCurFragmentItem = i;
                mSortAdapter.setChecked(i);
                mRvSort.scrollToPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mRvSort.scrollToPosition(0);
    }

    /**
     * When the page differs, setCurrentItem fires onPageSelected, which updates the same state.
     * The lines below also cover a tap on the tab already shown, where no page change fires and
     * that page is paused and resumed.
     */
    private void setCheck(int position) {
        if (mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position, true);
        }
        if (null != mMyPagerAdapter) {
            mMyPagerAdapter.setChecked(mCurFragmentItem, position);
        }
        mCurFragmentItem = position;
        mSortAdapter.setChecked(position);
    }

    @Override
    public void onBackPressed() {
        // While search results are showing, back clears the search and returns to the category
        // pages instead of leaving.
        if (mSearchDataLayout.getVisibility() == View.VISIBLE) {
            mSearchHelper.reset();
            mSearchDataLayout.setVisibility(View.GONE);
            mMainDataLayout.setVisibility(View.VISIBLE);
            return;
        }

        // -1 means the page did not handle back. The adapter returns -1 for every position, so
        // this always falls through to the default, both with a pager and before categories have
        // loaded.
        if (mMyPagerAdapter == null || mMyPagerAdapter.onBackPressed(mCurFragmentItem) == -1) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored and the user stays here. OK results from editing or
        // from detail are forwarded to whoever started this activity, and the detail case also
        // drops the exit animation.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RC_EDIT) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (requestCode == CODE_DETAIL) {
                setResult(Activity.RESULT_OK, data);
                overridePendingTransition(0, 0);
                finish();
            }
        }
    }

    /**
     * Builds one TemplateWebFragment per entry of mISortList in its constructor, so it must be
     * created after onSortResult fills the list. Later changes to the list do not reach it.
     */
    private class TemplatePageAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragmentList = new ArrayList<>();
        /**
         * Counts load reports from the pages, summed across all pages and never reset.
         */
        private int mLoadNum = 0;

        public TemplatePageAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            for (SortBean sortBean : mISortList) {
                TemplateWebFragment templateWebFragment = TemplateWebFragment.newInstance(sortBean);
                templateWebFragment.setListener(() -> {
                    mLoadNum++;
                    // The loading view hides once more than two thirds of the pages, or all of
                    // them, have reported. With 9 entries that happens on the 7th report (7 > 6),
                    // and with 2 entries on the 2nd (2 > 1.33).
                    if (mLoadNum > mISortList.size() * 2.0f / 3 || mLoadNum > mISortList.size() - 1) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                });
                mFragmentList.add(templateWebFragment);
            }
        }

        /**
         * Both positions must be in range or nothing happens. The old page gets onPause and the
         * new one gets onResume, called directly on the fragments.
         */
        public void setChecked(int oldPosition, int newPosition) {
            if (oldPosition >= 0 && oldPosition < mFragmentList.size()
                    && newPosition >= 0 && newPosition < mFragmentList.size()) {
                Fragment parentFragment = mFragmentList.get(oldPosition);
                if (parentFragment != null) {
                    parentFragment.onPause();
                }
                parentFragment = mFragmentList.get(newPosition);
                if (parentFragment != null) {
                    parentFragment.onResume();
                }
            }
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        /**
         * Returns the instance built in the constructor, so each position always maps to the same
         * fragment.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public int onBackPressed(int position) {
            return -1;
        }

    }
}
