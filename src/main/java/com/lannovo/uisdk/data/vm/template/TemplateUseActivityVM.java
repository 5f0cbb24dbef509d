/*
 * Holds UI state for applying a template: the replace-media list and the background item being
 * edited, both as LiveData, plus a lookup of collage entries by identifier.
 */
package com.lannovo.uisdk.data.vm.template;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.template.ReplaceMedia;

import java.util.ArrayList;
import java.util.List;

public class TemplateUseActivityVM extends ViewModel {
    private MutableLiveData<ArrayList<ReplaceMedia>> mReplaceMedia = new MutableLiveData<>();
    private MutableLiveData<ReplaceMedia> mEditBGItem = new MutableLiveData<>();

    public MutableLiveData<ReplaceMedia> getEditBGItem() {
        return mEditBGItem;
    }

    public MutableLiveData<ArrayList<ReplaceMedia>> getReplaceMedia() {
        return mReplaceMedia;
    }

    /**
     * Linear scan that returns the first entry whose identifier matches under TextUtils.equals, so
     * two null identifiers match. It returns null when nothing matches.
     */
    public CollageInfo findItem(List<CollageInfo> list, String identifier) {
        for (CollageInfo collageInfo : list) {
            if (TextUtils.equals(collageInfo.getIdentifier(), identifier)) {
                return collageInfo;
            }
        }
        return null;
    }
}
