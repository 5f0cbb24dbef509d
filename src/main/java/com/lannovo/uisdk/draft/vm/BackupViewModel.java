/*
 * Keeps a backup screen's local draft lists and the user's upload selection, and loads and deletes
 * the user's cloud drafts. loadData splits the SDK's local drafts flagged by isCancelCloud into
 * edit drafts and templates and publishes both with setValue. loadCloudList fetches the cloud list
 * on a pool thread, sorts it newest first and posts it, or posts null. setUploadList adds to the
 * selection, and startUpload raises a flag.
 */
package com.lannovo.uisdk.draft.vm;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannovo.api.IVirtualImageInfo;
import com.lannovo.api.SdkEntry;
import com.lannovo.api.bean.BackupInfo;
import com.lannovo.bean.DraftBean;
import com.lannovo.bean.DraftListResult;
import com.lannovo.bean.DraftResult;
import com.lannovo.net.repository.PENetworkRepository;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BackupViewModel extends ViewModel {
    private static final String TAG = "BackupViewModel";
    /**
     * Each list starts non-null and empty, so getValue can be dereferenced before any load.
     */
    private MutableLiveData<List<BackupInfo>> _dataDraftList = new MutableLiveData<>(new ArrayList<>());
    private MutableLiveData<List<BackupInfo>> _dataDraftTemplateList = new MutableLiveData<>(new ArrayList<>());
    private MutableLiveData<List<BackupInfo>> _uploadList = new MutableLiveData<>(new ArrayList<>());
    private MutableLiveData<Boolean> uploadLiveData = new MutableLiveData<>(false);
    public MutableLiveData<List<BackupInfo>> getEditDraftList() {
        return _dataDraftList;
    }

    public MutableLiveData<List<BackupInfo>> getTemplateList() {
        return _dataDraftTemplateList;
    }

    /**
     * Uses setValue, so it must run on the main thread, and each call replaces both lists. Drafts
     * whose type is neither 0 nor 1 are dropped.
     */
    public void loadData(Context context) {
        List<IVirtualImageInfo> draftList = SdkEntry.getDraftList(context);
        List<BackupInfo> datasVideoEdits = new ArrayList<>();
        List<BackupInfo> datasTemplates = new ArrayList<>();
        for (int index = 0, size = draftList.size(); index < size; index++) {
            IVirtualImageInfo iVirtualImageInfo = draftList.get(index);
            if (iVirtualImageInfo.isCancelCloud()) {
                if (iVirtualImageInfo.getExtDraftType() == 0) {
                    BackupInfo info = new BackupInfo((VirtualIImageInfo) iVirtualImageInfo);
                    datasVideoEdits.add(info);
                } else if (iVirtualImageInfo.getExtDraftType() == 1) {
                    datasTemplates.add(new BackupInfo((VirtualIImageInfo) iVirtualImageInfo));
                }
            }
        }
        _dataDraftList.setValue(datasVideoEdits);
        _dataDraftTemplateList.setValue(datasTemplates);
    }

    /**
     * Changes the held list in place, so observers of _uploadList are not notified. contains uses
     * equals, so an entry added again in a later call is skipped.
     */
    public void setUploadList(List<BackupInfo> list) {
        for (BackupInfo backupInfo : list
        ) {
            if (!_uploadList.getValue().contains(backupInfo)) {
                _uploadList.getValue().add(backupInfo);
            }
        }
    }

    public List<BackupInfo> getUploadList() {
        return _uploadList.getValue();
    }

    public void startUpload() {
        uploadLiveData.postValue(true);
    }

    private MutableLiveData<List<DraftBean>> mCloudListLiveData = new MutableLiveData<>();

    public MutableLiveData<List<DraftBean>> getCloudListLiveData() {
        return mCloudListLiveData;
    }

    /**
     * SimpleDateFormat keeps mutable parse state, so parseCreatetime locks on it because sorting
     * runs on pool threads.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns null for empty or unparseable text, which the comparator uses to send such drafts to
     * the end.
     */
    private Date parseCreatetime(String createtime) {
        if (TextUtils.isEmpty(createtime)) {
            return null;
        }
        try {
            synchronized (mSimpleDateFormat) {
                return mSimpleDateFormat.parse(createtime);
            }
        } catch (RuntimeException | ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void loadCloudList() {
        ThreadPoolUtils.execute(() -> {
            DraftListResult draftListResult = PENetworkRepository.getCloudList("image_edit", SdkEntry.getSdkService().getUIConfig().uuId);
            if (draftListResult != null && draftListResult.getData() != null) {
                List<DraftBean> datas = draftListResult.getData();
                // 按创建时间倒序，最新的在前
                Collections.sort(datas, (o1, o2) -> {
                    Date date1 = parseCreatetime(o1.getCreatetime());
                    Date date2 = parseCreatetime(o2.getCreatetime());
                    if (date1 != null && date2 != null) {
                        // Negating the comparison gives descending order, so a later time sorts
                        // first.
                        return -date1.compareTo(date2);
                    }
                    if (date1 == null && date2 == null) {
                        return 0;
                    }
                    // Drafts without a usable time go last.
                    return date1 == null ? 1 : -1;
                });
                mCloudListLiveData.postValue(datas);
            } else {
                // Null tells observers the request or its data was missing, which differs from an
                // empty list.
                mCloudListLiveData.postValue(null);
            }
        });
    }

    private MutableLiveData<Boolean> mUpdateLiveData = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> getUpdateLiveData() {
        return mUpdateLiveData;
    }

    /**
     * Unlike loadCloudList, this calls the repository on the caller's own thread and returns its
     * result unchanged.
     */
    public DraftResult deleteCloud(String draft_id) {
        return PENetworkRepository.deleteDraftEdit("image_edit", SdkEntry.getSdkService().getUIConfig().uuId, draft_id);
    }
}
