/*
 * Template browsing screen. It loads sort categories through the ViewModel, prepends an "all"
 * entry, and shows one TemplateWebFragment per category in a ViewPager kept in step with a
 * horizontal category bar. Both category taps and page swipes go through setCheck, which pauses
 * the old page and resumes the new one. A search box run by SearchHelper swaps the main layout for
 * a search layout filled by child fragments, and back closes search first. The host's Callback
 * type picks the search hint.
 */
package com.lannovo.uisdk.ui.template.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.lannovo.ui.layoutmanager.CenterLayoutManager;
import com.lannovo.uisdk.adapter.RVSortAdapter;
import com.lannovo.uisdk.data.vm.template.TemplateActivityVM;
import com.lannovo.uisdk.fragment.AbsBaseFragment;
import com.lannovo.uisdk.ui.template.SearchHelper;
import com.lannovo.uisdk.ui.template.widget.ClearEditText;
import com.lannovo.uisdk.widget.ExtViewPager;
import com.lannovo.widget.loading.CustomLoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板
 */
public class TemplateFragment extends AbsBaseFragment {
    private ExtViewPager mViewPager;
    private CustomLoadingView mLoadingView;
    private TemplatePageAdapter mMyPagerAdapter;
    private RecyclerView mRvSort;
    private RVSortAdapter mSortAdapter;
    /**
     * Category list in display order; once loaded, index 0 is the "all" entry. The same indices
     * address the sort bar, the pager pages and the page fragments.
     */
    private ArrayList<SortBean> mISortList = new ArrayList<>();
    /**
     * Index of the page treated as active; setCheck pauses this one before moving to the new
     * index.
     */
    private int mCurFragmentItem = 0;

    private TemplateActivityVM model;
    private ViewGroup mMainDataLayout;
    private ViewGroup mSearchDataLayout;
    private SearchHelper mSearchHelper;

    /**
     * Null when the host does not implement Callback; the search hint then keeps its layout
     * default.
     */
    private Callback mCallback;

    public static TemplateFragment newInstance() {
        Bundle args = new Bundle();
        TemplateFragment fragment = new TemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            mCallback = (Callback) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        model = new ViewModelProvider(this).get(TemplateActivityVM.class);
        model.getSortData().observe(getViewLifecycleOwner(), this::onSortResult);

        mRoot = inflater.inflate(R.layout.lannovo_activity_template, container, false);
        $(R.id.btnClose).setVisibility(View.GONE);
        initView();
        initSearch();

        // Requested only after initView, because onSortResult uses mLoadingView and mSortAdapter.
        model.loadSort();
        return mRoot;
    }

    private void initSearch() {
        // The close button runs the same path as back, which leaves search mode.
        $(R.id.btnClose).setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mMainDataLayout = $(R.id.mainDataLayout);
        mSearchDataLayout = $(R.id.searchDataLayout);
        ClearEditText etSearch = $(R.id.etSearch);
        mSearchHelper = new SearchHelper(getActivity(), new SearchHelper.Callback() {
            @Override
            public void onSearch() {
                $(R.id.btnClose).setVisibility(View.VISIBLE);
                if (mMainDataLayout.getVisibility() == View.VISIBLE) {
                    mMainDataLayout.setVisibility(View.GONE);
                }

                // After the block above, the main layout is never visible, so the search layout is
                // always shown here.
                if (mMainDataLayout.getVisibility() != View.VISIBLE) {
                    mSearchDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public int getContainerViewId() {
                return R.id.searchDataLayout;
            }
        }, getChildFragmentManager(), etSearch);

        if (mCallback != null) {
            // Only the "filter_cube" type gets the filter hint; any other type gets the general
            // one.
            etSearch.setHint("filter_cube".equals(mCallback.getType()) ? R.string.lannovo_search_filter_hint : R.string.lannovo_search_hint);
        }

    }

    /**
     * The list is cleared in both branches. A non-empty result gets the "all" entry with an empty
     * id prepended, selects index 0 and builds the pager. A null or empty result only shows the
     * error, and no pager is created.
     */
    private void onSortResult(List<SortBean> data) {
        mISortList.clear();
        if (data != null && data.size() > 0) {
            mISortList.add(new SortBean("", getString(R.string.lannovo_template_select_media_title_all)));
            mISortList.addAll(data);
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
        mLoadingView.setBackground(ContextCompat.getColor(getContext(), com.lannovo.R.color.common_child_fragment_bg));
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public boolean reloadLoading() {
                return false;
            }
        });

        mRvSort.setLayoutManager(new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSortAdapter = new RVSortAdapter(getContext());
        mRvSort.setAdapter(mSortAdapter);
        // Taps take the same path as swipes, so both keep the bar and pager in step.
        mSortAdapter.setOnItemClickListener((position, info) -> setCheck(position));
    }

    private void initViewPager() {
        if (mISortList.size() < 2) {
            mRvSort.setVisibility(View.GONE);
        }
        mMyPagerAdapter = new TemplatePageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);

        // For example, eight categories plus "all" make nine pages, so four pages on each side
        // stay alive; six or fewer keep the pager default.
        if (mISortList.size() > 6) {
            mViewPager.setOffscreenPageLimit(4);
        }
        mCurFragmentItem = 0;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                setCheck(position);
                mRvSort.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mRvSort.scrollToPosition(0);
    }

    /**
     * For example, on page 0 a tap on 3 moves the pager, and setCheck(3) then re-enters: page 0 is
     * paused, page 3 is resumed, and mCurFragmentItem becomes 3.
     */
    private void setCheck(int position) {
        if (mViewPager.getCurrentItem() != position) {
            // onPageSelected calls back into setCheck with the new position.
            mViewPager.setCurrentItem(position, true);
            return;
        }

        if (mMyPagerAdapter != null) {
            mMyPagerAdapter.setChecked(mCurFragmentItem, position);
        }


        mCurFragmentItem = position;
        mSortAdapter.setChecked(position);

    }

    @Override
    public int onBackPressed() {
        // With search open, back closes it and returns -1 without reaching the base class.
        if (mSearchDataLayout.getVisibility() == View.VISIBLE) {
            $(R.id.btnClose).setVisibility(View.GONE);
            mSearchHelper.reset();
            mSearchDataLayout.setVisibility(View.GONE);
            mMainDataLayout.setVisibility(View.VISIBLE);
            return -1;
        } else {
            if (mMyPagerAdapter != null) {
                // The return value is ignored; the base result decides.
                mMyPagerAdapter.onBackPressed(mCurFragmentItem);
            }
            return super.onBackPressed();
        }
    }

    private class TemplatePageAdapter extends FragmentPagerAdapter {

        /**
         * Filled once in the constructor in category order, so a list index always equals a
         * category index.
         */
        private ArrayList<Fragment> mFragmentList = new ArrayList<>();
        private int mLoadNum = 0;

        public TemplatePageAdapter(@NonNull FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            for (SortBean s : mISortList) {
                TemplateWebFragment fragment = TemplateWebFragment.newInstance(s);
                // Each page's load report bumps a shared count. The loading view hides once the
                // count exceeds two-thirds of the entries or size minus one. With 7 entries, 7 * 2
                // / 3 is about 4.67, so the fifth report hides it.
                fragment.setListener(() -> {
                    mLoadNum++;
                    if (mLoadNum > mISortList.size() * 2f / 3 || mLoadNum > (mISortList.size() - 1)) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                });
                mFragmentList.add(fragment);
            }
        }

        public void setChecked(int pos, int newPos) {
            // Both indices must be in range. When they are equal, the same fragment is paused and
            // then resumed.
            if (pos >= 0 && pos < mFragmentList.size() && newPos >= 0 && newPos < mFragmentList.size()) {
                Fragment f = mFragmentList.get(pos);
                if (f != null) {
                    f.onPause();
                }
                f = mFragmentList.get(newPos);
                if (f != null) {
                    f.onResume();
                }
            }
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            // After recreation the FragmentManager can return a restored fragment instead of the
            // listed one. The load listener is attached to it and it replaces the list entry, so
            // setChecked acts on the fragment actually shown.
            if (f != mFragmentList.get(position)) {
                if (f instanceof TemplateWebFragment) {
                    ((TemplateWebFragment) f).setListener(() -> {
                        mLoadNum++;
                        if (mLoadNum > mISortList.size() * 2f / 3 || mLoadNum > (mISortList.size() - 1)) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
                }
                mFragmentList.set(position, f);
            }
            return f;
        }


        /**
         * The position is ignored and -1 is always returned.
         */
        public int onBackPressed(int position) {

            return -1;
        }
    }

}
