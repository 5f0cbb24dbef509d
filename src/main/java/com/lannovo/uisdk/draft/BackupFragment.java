/*
 * Lists local drafts or templates for the user to pick, then backs the selected ones up to the
 * cloud one at a time behind a progress dialog. The activity-scoped BackupViewModel supplies the
 * lists and holds the upload queue. The Backup button copies selected, eligible items into that
 * queue, and startUpload takes the first one. uploadDraft then either uploads the item directly or
 * asks the user first, and BackupDraftHandler reports back through OnUploadListener, whose success
 * callback calls nextUpload until the queue runs out. mDraftUpload and uploadIndexInList carry the
 * current item and next position between these calls, and onSure ends the flow by leaving the page
 * and posting true to the update LiveData.
 */
package com.lannovo.uisdk.draft;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.api.bean.BackupInfo;
import com.lannovo.template.R;
import com.lannovo.ui.dialog.LoadingDialog;
import com.lannovo.uisdk.base.BaseFragment;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.draft.adapter.BackupDraftAdapter;
import com.lannovo.uisdk.draft.bean.UploadStatue;
import com.lannovo.uisdk.draft.vm.BackupViewModel;
import com.lannovo.uisdk.edit.DraftManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.common.listener.PopupDialogListener;
import com.dalrivio.common.ui.dialog.OptionsDialog;
import com.dalrivio.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BackupFragment extends BaseFragment {

    private static final String TYPE = "_type";
    /**
     * List kind read from the arguments: 0 shows edit drafts and 1 shows templates; any other
     * value leaves the list empty because neither observer builds the adapter.
     */
    private int nType;

    /**
     * Passes the type through arguments so it survives fragment re-creation; onCreate expects
     * these arguments to be present.
     */
    public static BackupFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        BackupFragment fragment = new BackupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private BackupDraftAdapter mBackupDraftAdapter;
    private BackupViewModel mBackupViewModel;
    private RecyclerView rvDraft;
    private View mBtnBackup;

    @Override
    public int getLayoutId() {
        return R.layout.lannovo_template_fragment_backup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nType = getArguments().getInt(TYPE);
        // Scoped to the activity, so its lists, upload queue and update LiveData are shared with
        // anything else in that activity using BackupViewModel.
        mBackupViewModel = new ViewModelProvider(requireActivity()).get(BackupViewModel.class);
    }

    /**
     * Shared exit for Close and for a finished queue: it dismisses progress, disables the button
     * so a second run cannot start, leaves the page, then posts true so observers of the update
     * LiveData can refresh.
     */
    private void onSure() {
        hideLoading();
        Log.e(TAG, "onSure: " + this);
        mBtnBackup.setEnabled(false);
        requireActivity().onBackPressed();
        mBackupViewModel.getUpdateLiveData().postValue(true);
    }

    @Override
    public void initView(View view) {
        // Closing does not cancel an upload already started. It only dismisses the dialog and
        // posts the refresh flag. Once the page is gone, the running upload's cloud id is still
        // saved, but no further draft of the queue is started.
        view.findViewById(R.id.btnClose).setOnClickListener(v -> {
            onSure();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBtnBackup = view.findViewById(R.id.btnBackup);
        mBtnBackup.setOnClickListener(v -> {
            // Only items that are both ticked and pass isCancelCloud() are queued, which matches
            // the adapter enabling the checkbox only for such items; each queued item is reset to
            // WAIT.
            List<BackupInfo> list = new ArrayList<>();
            for (BackupInfo i : mBackupDraftAdapter.getData()) {
                if (i.isSelected() && i.getIVirtualImageInfo().isCancelCloud()) {
                    i.setUploadStatue(UploadStatue.WAIT);
                    list.add(i);
                }
            }
            Log.e(TAG, "initView: " + list.size());
            // With nothing eligible selected, the user gets a toast and no upload starts.
            if (list.size() > 0) {
                mBackupViewModel.setUploadList(list);
                mBackupViewModel.startUpload();
                startUpload();
            } else {
                ToastUtils.INSTANCE.show(requireContext(), getString(com.lannovo.R.string.flow_backup_selected), Toast.LENGTH_SHORT);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Both lists are observed, but nType picks which one fills the list; each emission
        // rebuilds the adapter from scratch.
        mBackupViewModel.getEditDraftList().observe(this, list -> {
            if (nType == 0) {
                initDraft(list);
            }
        });
        mBackupViewModel.getTemplateList().observe(this, list -> {
            if (nType == 1) {
                initDraft(list);
            }
        });
        // Triggers loading of the lists; the results arrive through the two observers above.
        mBackupViewModel.loadData(requireContext());
    }

    /**
     * Takes queue entry 0 and leaves uploadIndexInList at 1, so the index points to the next entry
     * and also serves as the one-based counter in the dialog, e.g. "1/3" for the first of three.
     */
    private void startUpload() {
        mBtnBackup.setEnabled(false);
        uploadIndexInList = 0;
        mDraftUpload = mBackupViewModel.getUploadList().get(uploadIndexInList);
        uploadIndexInList++;
        Log.e(TAG, "startUpload: " + mBackupViewModel.getUploadList().size() + " >" +
                uploadIndexInList + " " + mDraftUpload);
        uploadDialog(0);
        uploadDraft();
    }

    /**
     * A local backup not yet uploaded, or a draft without a cloud id, is uploaded straight away; a
     * draft that already has a cloud id goes through onUpload so the user chooses. A null current
     * item skips ahead.
     */
    private void uploadDraft() {
        if (mDraftUpload == null) {
            nextUpload();
            return;
        }
        Log.e(TAG, "uploadDraft: " + mDraftUpload);
        VirtualIImageInfo iVirtualImageInfo = mDraftUpload.getIVirtualImageInfo();
        if (iVirtualImageInfo.isBackup() && !iVirtualImageInfo.isUpload()) {
            Log.e(TAG, "uploadDraft: xxx" + mDraftUpload);
            uploadItem(iVirtualImageInfo);
        } else if (TextUtils.isEmpty(iVirtualImageInfo.getCloudId())) {
            uploadItem(iVirtualImageInfo);
        } else {
            onUpload();
        }
    }

    /**
     * 上传项目
     */
    private void uploadItem(final VirtualIImageInfo iVirtualImageInfo) {
        // Starts the upload, whose results come back through the listener built in onViewCreated,
        // so mBackupDraftHandler must exist first; the status is set to UPLOAD once the call
        // returns.
        mBackupDraftHandler.uploadBackup(requireContext(), iVirtualImageInfo);
        mDraftUpload.setUploadStatue(UploadStatue.UPLOAD);
    }

    /**
     * Runs after each success: once the index has passed the last entry, onSure closes the page;
     * otherwise the entry at the index is started and the index then moves on. Failures do not
     * call this, so a failed draft stops the rest of the queue.
     */
    private void nextUpload() {
        if (uploadIndexInList >= mBackupViewModel.getUploadList().size()) {
            mDraftUpload = null;
            onSure();
        } else {
            mDraftUpload = mBackupViewModel.getUploadList().get(uploadIndexInList);
            Log.e(TAG, "nextUpload: " + uploadIndexInList + " >" + mDraftUpload);
            uploadDraft();
            uploadIndexInList++;
        }
    }

    /**
     * mDraftUpload is the item currently uploading, and uploadIndexInList is the position of the
     * next one.
     */
    private BackupDraftHandler mBackupDraftHandler;
    private BackupInfo mDraftUpload;
    private int uploadIndexInList = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBackupDraftHandler = new BackupDraftHandler(requireContext(), new OnUploadListener() {
            @Override
            public void onUploadSuccess(int code, String ubid) {
                Log.e(TAG, "onUploadSuccess: " + code + " " + ubid);
                // The returned ubid is stored on the draft and saved through DraftManager before
                // the isAdded check, so a result arriving after the page closed is still recorded.
                if (mDraftUpload != null) {
                    mDraftUpload.getIVirtualImageInfo().setUBid(ubid);
                    DraftManager.getInstance().update(mDraftUpload.getIVirtualImageInfo());
                }
                if (!isAdded()) {
                    return;
                }
                // Resets the shown progress to 0 and clears the current item before moving on.
                uploadDialog(0);
                mDraftUpload = null;
                nextUpload();
            }

            @Override
            public void onUploadFail(int code, int code2, String result) {
                Log.e(TAG, "onUploadFail: " + code + code2 + result);
                if (!isAdded()) {
                    return;
                }
                // On failure the button is re-enabled for a retry, false is set on the update
                // LiveData, any message is shown and the dialog is hidden; the queue does not
                // continue.
                mBtnBackup.setEnabled(true);
                mBackupViewModel.getUpdateLiveData().setValue(false);
                if (result != null) {
                    Toast.makeText(requireContext(), result, Toast.LENGTH_SHORT).show();
                }
                hideLoading();
            }

            @Override
            public void onProgress(float progress) {
                LogUtil.d(TAG, "onProgress: " + progress);
                // Progress is dropped once the fragment is detached, since building the dialog
                // needs requireContext().
                if (isAdded()) {
                    uploadDialog(progress);
                }
            }
        });
    }

    /**
     * progress is a fraction: 0.456 gives "45/100", and with three queued items and index 2 it
     * appends "  2/3"; a single-item queue omits the counter.
     */
    private void uploadDialog(float progress) {
        showLoading(getString(R.string.lannovo_upload) + ":" + (int) (progress * 100) + "/100" +
                (mBackupViewModel.getUploadList().size() > 1 ? "  " + uploadIndexInList + "/"
                        + mBackupViewModel.getUploadList().size() : ""));
    }

    private void initDraft(List<BackupInfo> list) {
        Log.e(TAG, "initDraft: " + list);
        mBackupDraftAdapter = new BackupDraftAdapter(Glide.with(this), list);
        mBackupDraftAdapter.addChildClickViewIds(R.id.cbSelected);
        // Ticking flips the item's selected flag and redraws; the Backup button reads these flags.
        mBackupDraftAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.cbSelected) {
                BackupInfo item = mBackupDraftAdapter.getItem(position);
                item.setSelected(!item.isSelected());
                mBackupDraftAdapter.notifyDataSetChanged();
            }
        });
        rvDraft = mRoot.findViewById(R.id.rvDraft);
        rvDraft.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDraft.setAdapter(mBackupDraftAdapter);
    }

    /**
     * The confirm choice uploads the draft with its current ubid, while cancel clears the ubid
     * first so the upload goes out without it.
     */
    public void onUpload() {
        OptionsDialog.create(requireContext(), getString(com.lannovo.R.string.flow_upload_prompt_title),
                getString(com.lannovo.R.string.flow_upload_prompt), getString(com.lannovo.R.string.flow_upload_cover),
                getString(com.lannovo.R.string.flow_upload_new), false, false, new PopupDialogListener() {
                    @Override
                    public void onDialogSure() {
                        uploadItem(mDraftUpload.getIVirtualImageInfo());
                    }

                    @Override
                    public void onDialogCancel() {
                        mDraftUpload.getIVirtualImageInfo().setUBid(null);
                        uploadItem(mDraftUpload.getIVirtualImageInfo());
                    }
                }, null, false).show();
    }

    private LoadingDialog mLoadingDialog;

    /**
     * Builds one non-cancellable dialog lazily and reuses it; repeat calls only update the
     * message, so progress updates don't stack dialogs.
     */
    public void showLoading(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(requireContext())
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setMessage(message);
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
