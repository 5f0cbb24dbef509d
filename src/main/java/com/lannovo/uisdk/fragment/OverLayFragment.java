package com.lannovo.uisdk.fragment;

/**
 * The overlay panel: the overlay is picked and moved on the preview itself; sure or cancel
 * closes it.
 */
public class OverLayFragment extends BaseFragment {

    @Override
    public void onCancelClick() {
        mMenuCallBack.onCancel();
    }

    @Override
    public void onSureClick() {
        mMenuCallBack.onSure();
    }
}
