/*
 * Abstract fragment that inflates a layout chosen by the subclass, lets the subclass wire its
 * views, and reports lifecycle and visibility changes to the analytics FragmentTrackHelper.
 * onCreateView stores the inflated root in mRoot before calling initView, so $ lookups work from
 * initView onward. Child fragments are swapped or removed through the child fragment manager.
 */
package com.lannovo.uisdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

public abstract class BaseFragment extends Fragment {
    protected String TAG = BaseFragment.class.getName();

    protected View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayoutId(), container, false);
        initView(mRoot);
        return mRoot;
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    /**
     * The generic lookup is cast to the caller's type; mRoot is null before onCreateView, so
     * calling earlier throws.
     */
    public <T extends View> T $(int id) {
        return mRoot.findViewById(id);
    }

    /**
     * 切换Fragment
     *
     * @param id       父布局的ViewGroup
     * @param fragment 需要添加的Fragment
     */
    public void changeFragment(int id, Fragment fragment) {
        // A zero container id or a null fragment is silently ignored.
        if (id != 0 && fragment != null) {
          FragmentTransaction  transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(id, fragment);
            // Allows committing after onSaveInstanceState, at the cost of the change being lost on
            // restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 移除Fragment
     *
     * @param fragment 需要移除的Fragment
     */
    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each override calls super first, then forwards the same event to the tracker.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
