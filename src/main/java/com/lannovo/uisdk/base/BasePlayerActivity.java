package com.lannovo.uisdk.base;

import com.lannovo.ui.dialog.LoadingDialog;
import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.exception.InvalidStateException;

/**
 * A screen with an image preview: subclasses build mVirtualImage into mVirtualImageView in
 * reload; a loading dialog covers long work.
 */
public abstract class BasePlayerActivity extends BaseActivity {
    protected VirtualImage mVirtualImage;
    protected VirtualImageView mVirtualImageView;
    private LoadingDialog mLoadingDialog;

    /**
     * Rebuilds the preview from the given image.
     */
    public abstract void reload(VirtualImage virtualImage);

    /**
     * Builds the preview afresh: the image is cleared, reload fills it, then it is shown.
     */
    public void build() {
        mVirtualImage.reset();
        reload(mVirtualImage);
        try {
            mVirtualImage.build(mVirtualImageView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    public void showLoading(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, message);
        } else {
            mLoadingDialog.setMessage(message);
        }
        mLoadingDialog.showDialog();
    }

    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.close();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
