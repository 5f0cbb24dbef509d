/*
 * Drives template editing: it builds the edit handlers, routes preview touches and menu callbacks
 * to them, and opens child editing pages in a bottom container. initHandler must run before any
 * callback, since every other method uses the handlers it creates. A child page opens through
 * switchFragment and then enterChildFragment, which records it in mCurrentChildFragment and posts
 * false to the main-UI LiveData. onMainFragment removes the page, posts true and calls
 * switchFragment(null), which restores edit mode 100 and clears the cached fragment fields.
 * onSelectedItem keeps the media, text and sticker adapters' checked rows in step with the item
 * chosen on the preview.
 */
package com.lannovo.uisdk.ui.template;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.lannovo.template.R;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.IPip;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.template.EditWordHandler;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.data.model.EditModel;
import com.lannovo.uisdk.data.vm.EditVM;
import com.lannovo.uisdk.edit.EditDataHandler;
import com.lannovo.uisdk.edit.EditDragHandler;
import com.lannovo.uisdk.edit.OFFHandler;
import com.lannovo.uisdk.fragment.BaseFragment;
import com.lannovo.uisdk.fragment.FilterConfigFragment;
import com.lannovo.uisdk.fragment.OverLayFragment;
import com.lannovo.uisdk.fragment.RectAdjustFragment;
import com.lannovo.uisdk.fragment.SubtitleFragment;
import com.lannovo.uisdk.fragment.filter.FilterFragmentLookup;
import com.lannovo.uisdk.fragment.helper.OverLayHandler;
import com.lannovo.uisdk.fragment.main.EditHandler;
import com.lannovo.uisdk.fragment.main.Type;
import com.lannovo.uisdk.fragment.main.fg.PipLayerHandler;
import com.lannovo.uisdk.listener.IFixPreviewListener;
import com.lannovo.uisdk.util.helper.UIHelper;
import com.lannovo.uisdk.util.helper.sky.SkyHandler;
import com.lannovo.uisdk.widget.SysAlertDialog;
import com.dalrivio.common.widget.DragBorderLineView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.common.widget.subtitle.TextColorpickerView;

import java.util.List;

public class TemplateUseActivityImpl extends TemplateUseActivity {
    /**
     * Child page on screen, or null while the main menu shows; onBackPressed, enableAutoExit and
     * enableSWOther all branch on whether it is null.
     */
    protected BaseFragment mCurrentChildFragment;
    private OFFHandler mOFFHandler;
    private OverLayHandler mOverLayHandler;
    private SkyHandler mSkyHandler;
    private PipLayerHandler mPipLayerHandler;
    /**
     * Kept in a field so onAngleChange, reached from the PipLayerHandler callback, can forward
     * angle changes to the open rect-adjust page; recycleChildFragment clears it.
     */
    private RectAdjustFragment mRectAdjustFragment;

    private boolean onClickVideo(float x, float y) {
        return mEditHandler.onClickVideo(x, y);
    }

    public void checkContainerVisible() {
        if (null != mLlContainer) {
            mLlContainer.setVisibility(View.VISIBLE);
        }
    }

    private SubtitleFragment mSubtitleFragment;
    @Override
    public void onText(WordInfoExt info, Type menu) {
        // Opening text editing while a SubtitleFragment is already the current child only logs, so
        // the open page is not replaced.
        if (!(mCurrentChildFragment instanceof SubtitleFragment)) {
            mSubtitleFragment = SubtitleFragment.newInstance();
            mSubtitleFragment.setEditInfo(info);
            mSubtitleFragment.setMenuIndex(menu);
            mSubtitleFragment.setFragmentContainer(mChildRoot);
            mSubtitleFragment.setTextColorpickerView((TextColorpickerView) $(R.id.text_color_picker));
            checkContainerVisible();

            // The switch runs 200 ms later on a Handler bound to the calling thread's looper,
            // after the container has been made visible.
            new Handler().postDelayed(() -> switchFragment(mSubtitleFragment), 200);
        } else {
            Log.e(TAG, "onText: repeat....");
        }
    }

    private FilterFragmentLookup mFilterFragmentLookup;

    @Override
    public void onFilter() {
        // onSave returns true when a pending drag edit was saved, and the selection is then reset
        // before the filter page opens.
        if (mEditDragHandler.onSave()) {
            resetSelectedItem();
        }

        mFilterFragmentLookup = FilterFragmentLookup.newInstance();
        // With a layer selected, the filter targets that layer's image, locks the layer and sets
        // edit mode 115. With no layer selected, it edits the global filter from mEditDataHandler.
        CollageInfo info = mPipLayerHandler.getCurrentCollageInfo();
        if (null != info) {
            mPipLayerHandler.lockItem();
            mEditDataHandler.setEditMode(115);
            mFilterFragmentLookup.setLayerInfo(info.getImageObject());
        } else {
            mFilterFragmentLookup.setFilterInfo(mEditDataHandler.getFilter());
        }
        switchFragment(mFilterFragmentLookup);
    }

    @Override
    public void onCrop() {
        CollageInfo info = mPipLayerHandler.getCurrentCollageInfo();
        if (null != info) {
            info.getImageObject();
        } else {
            Log.e(TAG, "onCrop: null");
        }
    }

    private FilterConfigFragment mConfigFragment;

    @Override
    public void onAdjust() {

        if (mEditDragHandler.onSave()) {
            resetSelectedItem();
        }

        // Same pattern as onFilter, but the page edits adjustment values: a selected layer's
        // image, or the global adjust info.
        mConfigFragment = FilterConfigFragment.newInstance();

        CollageInfo info = mPipLayerHandler.getCurrentCollageInfo();
        if (null != info) {
            mPipLayerHandler.lockItem();
            mEditDataHandler.setEditMode(115);
            mConfigFragment.setPIP(info.getImageObject());
        } else {
            mConfigFragment.setFilterInfo(mEditDataHandler.getAdjust());
        }
        checkContainerVisible();
        switchFragment(mConfigFragment);
    }

    @Override
    public void onErase() {

    }

    @Override
    public void onMirrorLeftright() {
        CollageInfo info = mPipLayerHandler.getCurrentCollageInfo();
        if (null != info) {
            // The adjust step is saved in mode 115 before the mirror is applied, so the stored
            // step comes before the change. applyMirror takes true for left-right and false for
            // up-down.
            getEditDataHandler().onSaveAdjustStep(115);
            new EditModel().applyMirror(true, info.getImageObject());
        }
    }

    @Override
    public void onMirrorUpDown() {
        CollageInfo info = mPipLayerHandler.getCurrentCollageInfo();
        if (null != info) {
            getEditDataHandler().onSaveAdjustStep(115);
            new EditModel().applyMirror(false, info.getImageObject());
        }
    }


    @Override
    public void onRectAdjust() {
        // A new rect-adjust page is built on each call and given mOFFHandler to work on.
        mRectAdjustFragment = RectAdjustFragment.newInstance();
        mRectAdjustFragment.setFg(mOFFHandler);

        switchFragment(mRectAdjustFragment);
    }

    @Override
    public void onFrame() {

    }

    @Override
    public void onSticker(StickerInfo bean) {

    }

    //返回主页面
    @Override
    public void onBack2Main() {
        // Only one branch exits. A background item being replaced wins first, then a selected
        // picture-in-picture layer, then a selected overlay. With none of them, nothing happens.
        ReplaceMedia info = mUseActivityVM.getEditBGItem().getValue();
        if (info != null) {
            getSkyHandler().exitEditMode();
            // Clearing the LiveData value marks that no background item is being edited.
            mUseActivityVM.getEditBGItem().setValue(null);
            onExitSelect();
        } else {
            CollageInfo cInfo = mPipLayerHandler.getCurrentCollageInfo();
            if (null != cInfo) {
                mPipLayerHandler.exit2Main();
            } else {
                CollageInfo collageInfo = mOverLayHandler.getCurrentCollageInfo();
                if (null != collageInfo) {
                    mOverLayHandler.exit2Main();
                }
            }
        }
    }

    @Override
    public void onBlur() {

    }

    @Override
    public void onAddLayer() {

    }

    @Override
    public void onOverlay() {

    }

    @Override
    public void onPip() {

    }

    @Override
    public void onReplace() {

    }

    @Override
    public void onHDR() {

    }

    @Override
    public void onProportion() {

    }

    @Override
    public void onWatermark() {
    }

    @Override
    public void onAlpha() {

    }

    @Override
    public void onBGBlur() {

    }

    @Override
    public void onBeauty() {

    }

    @Override
    public void onCanvas() {

    }

    @Override
    public void onDoodleMask() {

    }

    @Override
    public void onMosaic() {

    }


    @Override
    public void initHandler() {
        // The drag handler is created first because OFFHandler, EditHandler and the getter passed
        // to EditHandler all depend on it.
        mEditDragHandler = (new EditDragHandler(this, this));
        mPreview.setOnTouchListener((v, event) -> {
            // Only single-pointer events count as taps, and every action (down, move, up) is
            // forwarded. Returning false lets the view keep its own touch handling.
            if (event.getPointerCount() == 1) {
                float x = event.getX();
                float y = event.getY();
                LogUtil.i(TAG, "initView: " + x + "*" + y);
                onClickVideo(x, y);
            }
            return false;
        });
        mOFFHandler = new OFFHandler(this, mEditDragHandler, this);
        mEditHandler = new EditHandler(mLlContainer, this, this, this, mPreview, getEditDragHandler());
        mPipLayerHandler = new PipLayerHandler(this, new PipLayerHandler.Callback() {
            @Override
            public void delete(CollageInfo collageInfo) {
                Log.e(TAG, "delete: " + collageInfo);
                // Removes the deleted layer's image from the media list. Once PipLayerHandler has
                // no top media left, the screen goes back to the main page.
                if (null != collageInfo) {
                    mReplaceMediaAdapter.delete(collageInfo.getImageObject());
                }
                CollageInfo tmp = mPipLayerHandler.getTopMedia();
                if (null == tmp) {
                    onMainFragment();
                }
            }

            @Override
            public void replace(CollageInfo collageInfo) {
                // Moves the media list's check to the layer being replaced, only if it differs,
                // and then starts the replace flow.
                int findIndex = mReplaceMediaAdapter.getIndex(collageInfo.getImageObject());
                if (findIndex != mReplaceMediaAdapter.getChecked()) {
                    mReplaceMediaAdapter.setChecked(findIndex);
                }
                replaceImp();
            }

            @Override
            public void prepared() {
            }

            @Override
            public void onAngleChanged() {
                onAngleChange();
            }
        });
        // Overlay callbacks do nothing here, and isMainFragment always reports true.
        mOverLayHandler = new OverLayHandler(this, new OverLayHandler.Callback() {
            @Override
            public void replace(CollageInfo info) {

            }

            @Override
            public void restoreItem(CollageInfo info) {

            }

            @Override
            public void delete() {
            }

            @Override
            public boolean isMainFragment() {
                return true;
            }

            @Override
            public void onAngleChanged() {

            }
        });

        // Built after mEditHandler because the word handler receives it.
        mWordHandler = (new EditWordHandler(this,
                $(R.id.ll_root), this, this, mEditHandler, this));
        mSkyHandler = (new SkyHandler(this));

    }

    @Override
    public EditDragHandler getEditDragHandler() {
        return mEditDragHandler;
    }

    @Override
    public EditDataHandler getEditDataHandler() {
        return mEditDataHandler;
    }

    @Override
    public PipLayerHandler getPipLayerHandler() {
        return mPipLayerHandler;
    }

    @Override
    public OverLayHandler getOverLayHandler() {
        return mOverLayHandler;
    }

    @Override
    public SkyHandler getSkyHandler() {
        return mSkyHandler;
    }

    @Override
    public int getMenu() {
        // The menu LiveData must hold a value, because it is unboxed to int.
        return mEditVM.getMenu().getValue();
    }

    @Override
    public void onAngleChange() {
        if (null != mRectAdjustFragment) {
            mRectAdjustFragment.onAngleChanged();
        }
    }

    @Override
    public void preMenu() {
        // A pending drag edit is saved first. Otherwise the overlay or picture-in-picture
        // selection is exited. Either case clears the selection.
        if (mEditDragHandler.onSave()) {
            resetSelectedItem();
        } else if (mEditHandler.exitOverPip()) {
            resetSelectedItem();
        }
    }

    @Override
    void resetSelectedItem() {
        mOFFHandler.reset();
    }

    @Override
    public void onSure(boolean hasManageText) {
        // The hasManageText flag is ignored, and the no-argument onSure does the work.
        onSure();
    }

    @Override
    public void onRefresh(boolean justCanvas) {
        // justCanvas is ignored, so every refresh triggers a full build.
        reBuild();
    }

    @Override
    public VirtualImageView getEditor() {
        return mVirtualImageView;
    }

    @Override
    public VirtualImage getEditorImage() {
        return mVirtualImage;
    }

    @Override
    public FrameLayout getContainer() {
        return mLlContainer;
    }

    @Override
    public FrameLayout getPlayerContainer() {
        return mPipGroup;
    }

    @Override
    public DragBorderLineView getLineView() {
        return mDragBorderView;
    }

    @Override
    public void onSelectData(int mediaKey) {
        Log.e(TAG, "onSelectData: " + mediaKey);
        mEditHandler.setSelectId(mediaKey);

    }

    @Override
    public void onSaveEdit() {
        mEditDragHandler.onSave();
    }

    @Override
    public void onSelectedItem(int menu, int mediaKey) {
        Log.e(TAG, "onSelectedItem: " + menu + " id:" + mediaKey);
        // The menu value picks the item kind. 100 clears the selection, 115 looks up a
        // picture-in-picture layer, 127 an overlay, 102 a text, and 101 a sticker.
        if (menu == 100) {
            resetSelectedItem();
            onExitSelect();
        } else if (menu == 115) {
            CollageInfo tmp = mEditDataHandler.getPip(mediaKey);
            if (null != tmp) {
                // getIndex can yield a negative index for an image not in the list. It is still
                // passed to setChecked, but onPipSelected runs only for a found index.
                int findIndex = mReplaceMediaAdapter.getIndex(tmp.getImageObject());
                mReplaceMediaAdapter.setChecked(findIndex);
                mOFFHandler.onSelectedItem(mPipLayerHandler);
                if (findIndex >= 0) {
                    onPipSelected(false);
                }
            } else {
                Log.e(TAG, "onSelectedItem: tmp is null");

            }
        } else if (menu == 127) {
            CollageInfo overInfo = mEditDataHandler.getOverLay(mediaKey);
            int findIndex = mReplaceMediaAdapter.getIndex(overInfo.getImageObject());
            mReplaceMediaAdapter.setChecked(findIndex);
        } else if (menu == 102) {
            WordInfoExt info = mEditDataHandler.getWordNewInfo(mediaKey);
            if (null != info) {
                // When the adapter's item count differs from the word list size, the adapter is
                // reloaded with the whole list and pos is taken from the list. Otherwise the
                // adapter's own index is used. For example, with 3 words and 2 adapter rows,
                // addList(list, pos) runs. With a pos of -1, onTextSelected is skipped.
                List<WordInfoExt> wordList = mEditDataHandler.getParam().getWordInfoList();
                int pos = mEditDataHandler.getParam().getWordInfoList().indexOf(info);
                if (wordList.size() != mReplaceTextAdapter.getItemCount()) {
                    mReplaceTextAdapter.addList(wordList, pos);
                } else {
                    int index = mReplaceTextAdapter.getIndex(info);
                    mReplaceTextAdapter.setChecked(index);
                    pos = index;
                }
                mOFFHandler.onSelectedItem(info);
                if (pos >= 0) {
                    onTextSelected(pos);
                }
            }
        } else if (menu == 101) {
            StickerInfo info = mEditDataHandler.getStickerInfo(mediaKey);
            if (null != info) {
                // Same resync rule as the text branch, applied to the sticker list and its
                // adapter.
                List<StickerInfo> stickerList = mEditDataHandler.getParam().getStickerList();
                int pos = stickerList.indexOf(info);
                if (stickerList.size() != mReplaceStickerAdapter.getItemCount()) {
                    mReplaceStickerAdapter.addList(stickerList, pos);
                } else {
                    int index = mReplaceStickerAdapter.getIndex(info);
                    mReplaceStickerAdapter.setChecked(index);
                    pos = index;
                }
                mOFFHandler.onSelectedItem(info);
                Log.e(TAG, "onSelectedItem: sticker " + pos);
                if (pos >= 0) {
                    onStickerSelected(pos);
                }
            }
        }
    }

    @Override
    public boolean onSelectIPip(IPip iPip) {
        return mEditHandler.onSelectIPip(iPip);
    }

    @Override
    public VirtualIImageInfo getVirtualImageInfo() {
        return virtualImageInfo;
    }

    @Override
    public EditDataHandler getParamHandler() {
        return mEditDataHandler;
    }

    //子页面返回
    @Override
    public void onBack() {
        Log.e(TAG, "onBack: " + this);
        onMainFragment();

    }

    @Override
    public void onCancel() {
        onMainFragment();
    }
    //子页面确认事件
    @Override
    public void onSure() {
        Log.e(TAG, "onSure: " + this);
        onMainFragment();
        // Only the media and text lists are refreshed here. The sticker adapter is not notified.
        mReplaceMediaAdapter.notifyDataSetChanged();
        mReplaceTextAdapter.notifyDataSetChanged();
    }

    @Override
    public PipLayerHandler getForeground() {
        return mPipLayerHandler;
    }

    @Override
    public OverLayHandler getOverLayerHandler() {
        return mOverLayHandler;
    }

    @Override
    public void reBuild() {
        build();
    }

    @Override
    public void onExitSelect() {
        Log.e(TAG, "onExitSelect: " + this );
        // A checked value of -1 clears the highlighted row in all three lists before the selection
        // UI exits.
        mReplaceMediaAdapter.setChecked(-1);
        mReplaceTextAdapter.setChecked(-1);
        mReplaceStickerAdapter.setChecked(-1);
        exitSelectedImp();
    }

    @Override
    public void fixDataSourceAfterReload(float newAP, IFixPreviewListener l) {
        // Template mode skips the data fix, and the listener l is never called.
        Log.e(TAG, "fixDataSourceAfterReload: "+newAP+" "+ l);
        //模板不做 数据修复
    }

    @Override
    public float getPlayerAsp() {
        // Preview aspect is width over height in float math, for example 1080 × 1920 gives 0.5625.
        return mVirtualImageView.getPreviewWidth() * 1.0f / mVirtualImageView.getPreviewHeight();
    }

    @Override
    public void onMask() {

    }

    @Override
    public void onKoutu() {

    }

    @Override
    public void onGraffiti() {

    }

    @Override
    public EditVM getEditVM() {
        return mEditVM;
    }

    @Override
    public Fragment getChild() {
        return mCurrentChildFragment;
    }

    @Override
    public void setChildFragmentH(float height) {
        // Values above 10 are taken as a pixel height and set directly on the container, for
        // example 600 gives 600 px. Smaller values go to UIHelper.initChildFragmentVG, as
        // switchFragment does with its height scale.
        if (height > 10) {
            ViewGroup.LayoutParams layoutParams = mChildFragmentContainer.getLayoutParams();
            layoutParams.height = (int) height;
            mChildFragmentContainer.setLayoutParams(layoutParams);
        } else {
            UIHelper.initChildFragmentVG(this, mChildFragmentContainer, true, height);
        }

    }

    @Override
    public PreviewFrameLayout getPreviewFrameLayout() {
        return mPreview;
    }

    /**
     *
     * @param range -1 不可用
     */
    public void setClickEnabled(int range){
        // Does nothing before mPreview exists. -1 disables preview touches entirely. Any other
        // value re-enables them and sets EditHandler's click range.
        if(null != mPreview) {
            if (range == -1) {
                mPreview.setEnabled(false);
            }else{
                mPreview.setEnabled(true);
                mEditHandler.setClickRange(range);
            }
        }
    }

    private void switchFragment(BaseFragment fragment) {
        checkContainerVisible();
        if (null == fragment) {
            // Closing path: click range 0, edit mode 100, and the child root hidden. The cached
            // fragment fields are cleared in a message posted to mHandler, so this happens after
            // the current call returns.
            setClickEnabled(0);
            mEditDataHandler.setEditMode(100);
            //关闭子页面
            if (mChildRoot.getVisibility() != View.GONE) {
                mChildRoot.setVisibility(View.GONE);
            }
            mHandler.post(this::recycleChildFragment);
        } else {
            // Only an overlay page keeps the preview clickable, with range 1. Every other page
            // disables preview touches while it is open.
            setClickEnabled(fragment instanceof OverLayFragment ? 1:-1);

            mChildRoot.setVisibility(View.VISIBLE);
            float height = UIHelper.getHeightScale(fragment);
            // The filter adjust page gets 0.5 added to its height scale from
            // UIHelper.getHeightScale.
            if(fragment instanceof FilterConfigFragment){
                height += 0.5f;
            }

            UIHelper.initChildFragmentVG(this, mChildFragmentContainer, true, height);

            enterChildFragment(mChildRoot, fragment);
        }
    }

    /**
     * 进入二级子页面
     */
    private void enterChildFragment(ViewGroup childRoot, BaseFragment fragment) {
        // Slides the container in and replaces its fragment. commitAllowingStateLoss avoids an
        // exception if the activity state is already saved, at the risk of that commit being lost
        // on restore.
        childRoot.startAnimation(AnimationUtils.loadAnimation(this, com.lannovo.uisdk.R.anim.lannovo_slide_in));
        getSupportFragmentManager().beginTransaction().replace(R.id.childFragmentContainer, fragment)
                .commitAllowingStateLoss();
        mCurrentChildFragment = fragment;

        // postValue delivers false to the main-UI observers on a later main-thread pass, not at
        // once.
        getEditVM().getMainUI().postValue(false);
    }

    @Override
    void onMainFragment() {
        // Releases the layer lock taken by onFilter or onAdjust and marks the layer handler
        // available again, before the page is torn down.
        mPipLayerHandler.unLockItem();
        mPipLayerHandler.setUnavailable(false);
        mChildRoot.setVisibility(View.GONE);
        if (mCurrentChildFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mCurrentChildFragment)
                    .commitAllowingStateLoss();
            mCurrentChildFragment = null;
        }
        getEditVM().getMainUI().postValue(true);

        // switchFragment(null) resets the edit mode and click state. restoreMenu then runs after
        // the child page is gone.
        switchFragment(null);

        restoreMenu();
    }

    private void recycleChildFragment() {
        // Drops the references to pages already removed from the fragment manager.
        mConfigFragment = null;
        mSubtitleFragment = null;
        mFilterFragmentLookup = null;
        mRectAdjustFragment = null;
    }
    @Override
    public void onBackPressed() {
        // Back is handled in priority order. An open child page cancels itself, then a pending
        // drag edit is saved and the main page restored, then an export dialog is closed. Only
        // when none apply is the exit prompt shown.
        if (null != mChildRoot && null != mCurrentChildFragment) {
            mCurrentChildFragment.onCancelClick();
            return;
        }
        if (mEditDragHandler.onSave()) {
            onMainFragment();
            return;
        }
        if (null != mDialogExport) {
            dismissExportDialog();
            return;
        }
        SysAlertDialog.createAlertDialog(
                this,
                getString(com.lannovo.uisdk.R.string.lannovo_dialog_tips),
                getString(com.lannovo.uisdk.R.string.lannovo_exit_without_save),
                getString(com.lannovo.uisdk.R.string.lannovo_cancel), (dialog, which) -> {
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }, getString(com.lannovo.uisdk.R.string.lannovo_confirm),(dialog, which) -> {
                    // Confirming shows a loading message and saves a draft through onExitDraft.
                    // Both buttons report the click to the analytics helper.
                    showLoading(getString(com.lannovo.uisdk.R.string.lannovo_isDrafting));
                    onExitDraft();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }, false, null).show();
    }

    @Override
    public boolean enableAutoExit() {
        // Auto exit and switching to other items are allowed only while no child page is open.
        return mCurrentChildFragment == null;
    }

    @Override
    public boolean enableSWOther() {
        return mCurrentChildFragment == null;
    }

    @Override
    public void deleted(int menu, int mediaId) {
        Log.e(TAG, "deleted: " + menu + " " + mediaId);
        // Outside the main menu, a deletion returns to the main page. On the main menu,
        // onSelectedItem(100, -1) clears the selection and the list checks instead.
        if (this.getMenu() != 100) {
            onMainFragment();
        } else {
            onSelectedItem(100, -1);
        }
    }

    @Override
    public boolean enablePipDelete2Replace() {
        // In template mode, deleting a picture-in-picture layer does not turn into a replace,
        // while the delete menu stays available.
        return false;
    }

    @Override
    public boolean enablePipDeleteMenu() {
        return true;
    }


    @Override
    public int getCurrentPosition() {
        // Always reports position 0.
        return 0;
    }


    @Override
    public void onSky() {
    }


    @Override
    public boolean isTemplateEditMode() {
        // Always true, marking this activity as template edit mode for handlers that ask.
        return true;
    }
}
