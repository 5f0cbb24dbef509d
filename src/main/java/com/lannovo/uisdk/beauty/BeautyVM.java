/*
 * Keeps the beauty settings, face info and the chosen filter and adjustment, and builds the filter
 * configuration list from them through FilterUtil. Two LiveData streams notify observers: one
 * carries a difference flag, the other only a refresh signal.
 */
package com.lannovo.uisdk.beauty;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.beauty.bean.BeautyFaceInfo;
import com.lannovo.uisdk.beauty.bean.BeautyInfo;
import com.lannovo.uisdk.util.helper.FilterUtil;
import com.alvaza.models.VisualFilterConfig;

import java.util.List;

public class BeautyVM extends ViewModel {
    private BeautyInfo mBeautyInfo = new BeautyInfo();
    /**
     * Null until setFaceInfo is called, unlike the other state.
     */
    private BeautyFaceInfo mFaceInfo;
    private MutableLiveData<Boolean> mDiffLiveData = new MutableLiveData<>();
    public BeautyInfo getBeautyInfo() {
        return mBeautyInfo;
    }

    public void setBeautyInfo(BeautyInfo beautyInfo) {
        mBeautyInfo = beautyInfo;
    }

    public BeautyFaceInfo getFaceInfo() {
        return mFaceInfo;
    }

    public void setFaceInfo(BeautyFaceInfo info) {
        mFaceInfo = info;
    }

    public MutableLiveData<Boolean> getDiffLiveData() {
        return mDiffLiveData;
    }

    public void setBtnDiff(boolean differ) {
        // setValue delivers at once and must run on the main thread.
        mDiffLiveData.setValue(differ);
    }
    private FilterInfo filter = new FilterInfo();
    private FilterInfo mAdjust = new FilterInfo();
    public void setFilter(FilterInfo info,FilterInfo adjust) {
        filter = info;
        mAdjust = adjust;
    }

    public List<VisualFilterConfig> getFilterList() {
        return FilterUtil.getFilterList(filter,mAdjust, mBeautyInfo);
    }

    private MutableLiveData<String> mLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getLiveData() {
        return mLiveData;
    }

    public void refresh() {
        // postValue may run on any thread; the value is always null, so observers react to the
        // emission itself.
        mLiveData.postValue(null);
    }

}
