/*
 * Drives a search box that swaps a results fragment into a container the host supplies. Touching
 * the box or pressing the keyboard's search action calls the host Callback, so the host can reveal
 * its results area. A non-empty keyword then builds a fragment, from Callback2 if one is set and
 * from TemplateWebFragment otherwise, and that fragment replaces the container's content. The
 * current fragment is kept in mFragment so reset() can remove it and clear the box.
 */
package com.lannovo.uisdk.ui.template;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lannovo.template.R;
import com.lannovo.uisdk.ui.template.fragment.TemplateWebFragment;
import com.lannovo.uisdk.ui.template.widget.ClearEditText;
import com.lannovo.uisdk.util.Utils;
import com.alvaza.base.lib.utils.InputUtls;

public class SearchHelper {
    private FragmentActivity mActivity;
    private Callback mCallback;
    private Fragment mFragment;
    private ClearEditText mEtSearch;
    private Callback2 mCallback2;
    private FragmentManager mFragmentManager;

    public SearchHelper(FragmentActivity activity, Callback callback, FragmentManager fragmentManager, ClearEditText etSearch) {
        mActivity = activity;
        mCallback = callback;
        mFragmentManager = fragmentManager;
        mEtSearch = etSearch;

        // Returning false leaves the touch unconsumed, so the edit text still takes focus and
        // places its cursor after the host has been told to show its search area.
        etSearch.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mCallback.onSearch();
            }
            return false;
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch();
                return true;
            }
            return false;
        });
        mEtSearch.setCallback(() -> {

        });
    }

    /**
     * An empty box shows the hint as a toast and changes nothing. A keyword such as "cake" first
     * triggers the host callback and then gets a new fragment built for it.
     */
    private void onSearch() {
        String keyword = mEtSearch.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            mCallback.onSearch();
            if (mCallback2 != null) {
                mFragment = mCallback2.newInstance(keyword);
            } else {
                mFragment = TemplateWebFragment.newInstance(keyword);
            }
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state, where commit() would throw.
            mFragmentManager.beginTransaction().replace(mCallback.getContainerViewId(), mFragment).commitAllowingStateLoss();
            InputUtls.hideKeyboard(mEtSearch);
        } else {
            Utils.autoToastNomal(mActivity, R.string.lannovo_search_hint);
        }
    }

    public void reset() {
        mEtSearch.setText("");
        if (mFragment != null) {
            mFragmentManager.beginTransaction().remove(mFragment).commitAllowingStateLoss();
            mFragment = null;
        }
        InputUtls.hideKeyboard(mEtSearch);
    }

    public interface Callback {
        void onSearch();

        int getContainerViewId();
    }

    /**
     * Only searches started after this call use the factory, and passing null brings back the
     * default TemplateWebFragment.
     */
    public void setCallback2(Callback2 callback2) {
        mCallback2 = callback2;
    }

    public interface Callback2 {
        Fragment newInstance(String keyword);
    }

}
