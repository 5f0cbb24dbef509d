package com.lannovo.uisdk.ui.template;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.api.manager.ExportConfiguration;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.template.EditWordHandler;
import com.lannovo.uisdk.data.vm.EditVM;
import com.lannovo.uisdk.data.vm.template.TemplateUseActivityVM;
import com.lannovo.uisdk.edit.DraftManager;
import com.lannovo.uisdk.edit.EditDataHandler;
import com.lannovo.uisdk.edit.EditDragHandler;
import com.lannovo.uisdk.export.ExportHandler;
import com.lannovo.uisdk.fragment.BaseFragment;
import com.lannovo.uisdk.fragment.callback.IDrag;
import com.lannovo.uisdk.fragment.main.EditHandler;
import com.lannovo.uisdk.fragment.main.MenuCallback;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.listener.IEditCallback;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.ui.template.adapter.ReplaceMediaAdapter;
import com.lannovo.uisdk.ui.template.adapter.ReplaceStickerAdapter;
import com.lannovo.uisdk.ui.template.adapter.ReplaceTextAdapter;
import com.lannovo.uisdk.ui.template.helper.RestoreModel;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;
import com.lannovo.uisdk.ui.template.helper.use.PipEditHelper;
import com.lannovo.uisdk.widget.SysAlertDialog;
import com.lannovo.uisdk.widget.edit.EditDragView;
import com.lannovo.api.ActivityResultContract.TemplateUseContract;
import com.lannovo.uisdk.base.BaseExportActivity;
import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;
import com.dalrivio.common.widget.DragBorderLineView;

import java.util.ArrayList;

/**
 * The template-use editor's base (opened by ActivityResultContract.TemplateUseContract with a
 * parsed template and the media replacing its items): it restores the template with the user's
 * media, shows it on the preview, lists the replaceable media, texts and stickers, replaces a
 * medium with a picture from the host's album, hosts the editor's panels, and exports the result
 * (save; the caller gets its path in "edit_result").
 */
public abstract class TemplateUseActivity extends BaseExportActivity implements MenuCallback, ImageHandlerListener,
        IEditCallback, BaseFragment.MenuCallBack, IDrag, EditDragView.Callback {

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected VirtualIImageInfo virtualImageInfo;
    protected VirtualImage mVirtualImage;
    protected VirtualImageView mVirtualImageView;
    protected PreviewFrameLayout mPreview;
    protected FrameLayout mLlContainer;
    protected FrameLayout mPipGroup;
    protected DragBorderLineView mDragBorderView;
    protected ViewGroup mChildRoot;
    protected View mChildFragmentContainer;
    protected EditDataHandler mEditDataHandler;
    protected EditDragHandler mEditDragHandler;
    protected EditHandler mEditHandler;
    protected EditWordHandler mWordHandler;
    protected ReplaceMediaAdapter mReplaceMediaAdapter;
    protected ReplaceTextAdapter mReplaceTextAdapter;
    protected ReplaceStickerAdapter mReplaceStickerAdapter;
    protected TemplateUseActivityVM mUseActivityVM;
    protected EditVM mEditVM;
    protected Dialog mDialogExport;
    private RestoreModel mRestoreModel;
    private View mMenuLayout;
    private ActivityResultLauncher<Void> mAlbumLauncher;

    /**
     * The template this screen was opened with; null once taken or when none was handed over.
     */
    protected static TemplateImp takeTemplate() {
        return TemplateUseContract.take();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TemplateImp template = takeTemplate();
        if (template == null) {
            finish();
            return;
        }
        template.getData().setMediaList(template.getList());
        mRestoreModel = new RestoreModel(template.getData());
        virtualImageInfo = mRestoreModel.process(this);
        if (virtualImageInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.lannovo_activity_template_use);
        mPreview = $(R.id.preview);
        mVirtualImageView = $(R.id.mVirtualImageView);
        mPipGroup = $(R.id.rl_video);
        mLlContainer = $(R.id.container);
        mDragBorderView = $(R.id.dragBorderView);
        mChildRoot = $(R.id.ChildMenuLayout);
        mChildFragmentContainer = $(R.id.childFragmentContainer);
        mMenuLayout = $(R.id.mainMenuLayout);
        mPreview.setAspectRatio(mRestoreModel.getAspectRatio());
        $(R.id.save_btn).setOnClickListener(v -> prepareExport());

        mVirtualImage = new VirtualImage();
        mEditDataHandler = new EditDataHandler(virtualImageInfo);
        mUseActivityVM = new ViewModelProvider(this).get(TemplateUseActivityVM.class);
        mEditVM = new ViewModelProvider(this).get(EditVM.class);
        mEditVM.prepare(this);

        mReplaceMediaAdapter = new ReplaceMediaAdapter(this, Glide.with(this));
        mReplaceMediaAdapter.setPlayerAsp(mRestoreModel.getAspectRatio());
        mReplaceMediaAdapter.addList(mRestoreModel.getMediaList());
        mReplaceMediaAdapter.setListener((view, item, media) -> {
            // A tapped slot is replaced at once with a picture from the album.
            mReplaceMediaAdapter.setChecked(item);
            replaceImp();
        });
        mReplaceTextAdapter = new ReplaceTextAdapter(this);
        mReplaceTextAdapter.addList(virtualImageInfo.getWordInfoList(), -1);
        mReplaceStickerAdapter = new ReplaceStickerAdapter(this, Glide.with(this));
        mReplaceStickerAdapter.addList(virtualImageInfo.getStickerList(), -1);
        list(R.id.rv_media, mReplaceMediaAdapter);
        list(R.id.rv_data, mReplaceTextAdapter);
        list(R.id.rv_option, mReplaceStickerAdapter);

        ActivityResultContract<Void, ArrayList<String>> album = SdkEntryHandler.getInstance().getAlbumContract();
        if (album != null) {
            mAlbumLauncher = registerForActivityResult(album, paths -> {
                if (paths != null && !paths.isEmpty()) {
                    onReplaced(paths.get(0));
                }
            });
        }
        initHandler();
        build();
    }

    private void list(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView view = $(id);
        view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        view.setAdapter(adapter);
    }

    public abstract void initHandler();

    abstract void resetSelectedItem();

    abstract void onMainFragment();

    /**
     * Shows the draft on the preview: the background, then the pip layers and the overlays.
     */
    protected void build() {
        mVirtualImage.reset();
        addData(mVirtualImage);
        try {
            mVirtualImage.build(mVirtualImageView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void addData(VirtualImage image) {
        // A template always has its scene picture (the background).
        image.setPEScene(new PEScene(mEditDataHandler.getExtImage().getBackground()));
        for (CollageInfo info : virtualImageInfo.getCollageInfos()) {
            image.addPIPMediaObject(info.getImageObject());
        }
        for (CollageInfo info : virtualImageInfo.getOverlayList()) {
            image.addOverLayMediaObject(info.getImageObject());
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return SdkEntryHandler.getInstance().getExportConfig();
    }

    /**
     * Exports what the preview shows, from a VirtualImage of its own (the preview's can't export).
     */
    @Override
    public void onExport() {
        VirtualImage image = new VirtualImage();
        addData(image);
        new ExportHandler(this, this::success).export(image, mRestoreModel.getAspectRatio());
    }

    /**
     * Back to the main menu: the replace lists show again.
     */
    protected void restoreMenu() {
        mMenuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the checked medium with a picture from the host's album.
     */
    protected void replaceImp() {
        if (mAlbumLauncher != null && mReplaceMediaAdapter.getCurrentMedia() != null) {
            mAlbumLauncher.launch(null);
        }
    }

    /**
     * The checked medium becomes the picture at path (a step is saved first).
     */
    protected void onReplaced(String path) {
        PEImageObject media = new PipEditHelper().onResultReplace(path, mReplaceMediaAdapter.getCurrentMedia(),
                mEditDataHandler, mRestoreModel);
        if (media != null) {
            mReplaceMediaAdapter.replace(media);
            build();
        }
    }

    /**
     * A pip layer that is in the replace list was selected on the picture.
     */
    protected void onPipSelected(boolean replace) {
        mMenuLayout.setVisibility(View.VISIBLE);
        if (replace) {
            replaceImp();
        }
    }

    protected void onTextSelected(int position) {
        mReplaceTextAdapter.setChecked(position);
    }

    protected void onStickerSelected(int position) {
        mReplaceStickerAdapter.setCheckItem(position);
    }

    /**
     * Nothing is selected on the picture any more.
     */
    protected void exitSelectedImp() {
        mEditDragHandler.onSave();
        restoreMenu();
    }

    /**
     * Leaving: the draft keeps its media in its own folder and is saved, then the screen closes.
     */
    protected void onExitDraft() {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                virtualImageInfo.moveToDraft(TemplateUseActivity.this);
                DraftManager.getInstance().update(virtualImageInfo);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                SysAlertDialog.cancelLoadingDialog();
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });
    }

    protected void dismissExportDialog() {
        if (mDialogExport != null) {
            mDialogExport.dismiss();
            mDialogExport = null;
        }
    }

    protected void showLoading(String message) {
        SysAlertDialog.showLoadingDialog(this, message);
    }
}
