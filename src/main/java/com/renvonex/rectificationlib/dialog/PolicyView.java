/*
 * Decides whether the consent dialog is needed. with reads the stored agreement flag through
 * SpUtil and keeps the activity's support FragmentManager, and setPrivacyListener attaches the
 * callbacks. show then either opens a PolicyDialog or, if the user already agreed, calls onAgreed
 * at once.
 */
package com.renvonex.rectificationlib.dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class PolicyView {
    private SpUtil spUtil;
    private PolicyListener policyListener;
    private FragmentManager fm;

    private PolicyView() {
    }

    public void setSpUtil(SpUtil spUtil) {
        this.spUtil = spUtil;
    }

    private void setFm(FragmentManager fm) {
        this.fm = fm;
    }

    public static PolicyView with(FragmentActivity activity) {
        SpUtil spUtil = SpUtil.get(activity);
        PolicyView policyView = new PolicyView();
        policyView.setSpUtil(spUtil);
        policyView.setFm(activity.getSupportFragmentManager());
        return policyView;
    }

    public PolicyView setPrivacyListener(PolicyListener policyListener) {
        this.policyListener = policyListener;
        return this;
    }

    public void show() {
        if (!spUtil.isAgreed()) {
            PolicyDialog privacyFragment = new PolicyDialog();
            privacyFragment.setPolicyListener(policyListener);
            // The tag includes the current time, so each call gets its own tag.
            privacyFragment.show(fm, System.currentTimeMillis() + "_policy");
        } else {
            if (policyListener != null) {
                policyListener.onAgreed();
            }
        }
    }

    /**
     * PolicyDialog invokes all four callbacks; show also calls onAgreed when agreement is already
     * stored.
     */
    public interface PolicyListener {
        void onAgreed();

        void onExit();

        void onUserAgreementClick();

        void onPrivacyPolicyClick();
    }

}
