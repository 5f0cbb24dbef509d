/*
 * Hosts the beauty editing menu, with a radio group that switches between a facial-features child
 * and an adjustment child inside one container. When its view is created, it snapshots the shared
 * beauty and face settings from the activity-scoped BeautyVM. The left button restores that
 * snapshot, refreshes the view model and goes back, so it discards edits. The right button goes
 * back and keeps whatever the children changed. Child fragments are created lazily and then hidden
 * or shown rather than replaced, so each one keeps its state across tab switches.
 */
package com.lannovo.uisdk.ui.card.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.beauty.BeautyVM;
import com.lannovo.uisdk.beauty.bean.BeautyFaceInfo;
import com.lannovo.uisdk.beauty.bean.BeautyInfo;
import com.lannovo.uisdk.beauty.fragment.AdjustFragment;
import com.lannovo.uisdk.beauty.fragment.FiveSensesFragment;
import com.lannovo.uisdk.fragment.AbsBaseFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class BeautyMenuFragment extends AbsBaseFragment {

    private AdjustFragment mAdjustFragment;
    private FiveSensesFragment mFiveSensesFragment;
    private Fragment mCurrentFragment;
    private BeautyVM mBeautyVM;
    private BeautyInfo beautyInfoBackup;
    private BeautyFaceInfo beautyFaceBackup;

    public static BeautyMenuFragment newInstance() {
        Bundle args = new Bundle();
        BeautyMenuFragment fragment = new BeautyMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.lannovo_fragment_card_beauty_menu, container, false);
        // Scoped to the activity, so this fragment and anything else using the activity's provider
        // share one BeautyVM, and edits made elsewhere land in the same objects.
        mBeautyVM = new ViewModelProvider(getActivity()).get(BeautyVM.class);
        // The copies are taken before any child edits, so they serve as the restore point for
        // revoke.
        beautyInfoBackup = mBeautyVM.getBeautyInfo().copy();
        beautyFaceBackup = mBeautyVM.getFaceInfo().copy();
        return mRoot;
    }

    /**
     * Restores only the ruddy, whitening and beautify values plus the face info, writing them into
     * the live objects rather than replacing them.
     */
    private void resetValue() {
        BeautyInfo info = mBeautyVM.getBeautyInfo();
        info.setValueRuddy(beautyInfoBackup.getValueRuddy());
        info.setValueWhitening(beautyInfoBackup.getValueWhitening());
        info.setValueBeautify(beautyInfoBackup.getValueBeautify());
        mBeautyVM.getFaceInfo().setFaceInfo(beautyFaceBackup);
    }

    public void revoke() {
        resetValue();
        // refresh runs after the reset so observers see the restored values.
        mBeautyVM.refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        $(R.id.btnLeft).setOnClickListener(v -> {

            // Revert first, then leave, so the activity is left with the original settings.
            revoke();

            getActivity().onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        $(R.id.btnRight).setOnClickListener(v -> {

            // Confirming just leaves; the edited values already live in the shared view model.
            getActivity().onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        RadioGroup mRGGroup = $(R.id.rgGroup);
        mRGGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onMenu(checkedId);
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        });
        // Shows the initial child for whatever button is checked. If none is checked, RadioGroup
        // returns -1 and the adjust child is chosen.
        onMenu(mRGGroup.getCheckedRadioButtonId());
    }

    /**
     * Any id other than rbFace, including -1, falls through to the adjust menu.
     */
    private void onMenu(int checkedId) {
        if (checkedId == R.id.rbFace) {
            onFaceMenu();
        } else {
            onClickAdjust();
        }
    }

    private void onFaceMenu() {
        if (mFiveSensesFragment == null) {
            mFiveSensesFragment = FiveSensesFragment.newInstance();
        }
        mFiveSensesFragment.setFiveListener(()->{

        });
        changeFragment(mFiveSensesFragment);
    }

    private void onClickAdjust() {
        if (mAdjustFragment == null) {
            mAdjustFragment = AdjustFragment.newInstance();
        }
        // The callback is set again on each switch and replaces the previous one. Eye or face
        // clicks enable the adjustment bar.
        mAdjustFragment.setCallback(new AdjustFragment.Callback() {
            @Override
            public void onEyeClick() {
                mAdjustFragment.setBarEnable(true);
            }

            @Override
            public void onFaceClick() {
                mAdjustFragment.setBarEnable(true);
            }

            @Override
            public void prepare(int index) {

            }
        });
        changeFragment(mAdjustFragment);
    }

    /**
     * The previous child is hidden rather than removed, so switching back shows it with its state
     * intact. Each commit allows state loss, so switching after the state has been saved does not
     * throw.
     */
    private void changeFragment(AbsBaseFragment fragment) {
        if (fragment == null) return;

        if (mCurrentFragment != null) {
            getChildFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }

        // A child that has not been added yet is removed in its own transaction and then added to
        // childFragmentContainer and shown. One that is already added is only shown again.
        if (!fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction().
                    add(R.id.childFragmentContainer, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        // Recorded so the next switch knows which child to hide.
        mCurrentFragment = fragment;
    }

    public interface Callback {
        void onSure();
    }
}
