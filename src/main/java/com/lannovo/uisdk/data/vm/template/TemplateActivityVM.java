/*
 * Loads category lists and paged items for the content type in mType, each on a pool thread,
 * posting results to LiveData. mType is read when a task runs, so a type change before then
 * affects a queued load. Paged loads and searches post to the same LiveData, so the task that
 * finishes last sets the value observers see.
 */
package com.lannovo.uisdk.data.vm.template;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannovo.bean.PageDataResult;
import com.lannovo.bean.SortBean;
import com.lannovo.bean.SortResult;
import com.lannovo.net.repository.PENetworkRepository;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateActivityVM extends ViewModel {

    private String mType = "templateApiImage";

    /**
     * Null or empty input keeps the previous type, which starts as "templateApiImage".
     */
    public void updateType(String type) {
        if (!TextUtils.isEmpty(type)) {
            mType = type;
        }
    }

    public String getType() {
        return mType;
    }

    private MutableLiveData<List<SortBean>> mSortData = new MutableLiveData<>();
    private MutableLiveData<PageDataResult> mData = new MutableLiveData<>();


    public MutableLiveData<List<SortBean>> getSortData() {
        return mSortData;
    }

    public MutableLiveData<PageDataResult> getData() {

        return mData;
    }

    public void loadSort() {
        ThreadPoolUtils.execute(() -> {
            // The flag is false only for the "filter_cube" type and true for every other type,
            // including the default.
            boolean filterCube = !"filter_cube".equals(mType);
            SortResult sortResult = PENetworkRepository.getSortList(mType, filterCube);
            List<SortBean> lables = null;
            if (sortResult != null) {
                lables = sortResult.getData();
            }
            // A null response or null data becomes an empty list, so observers of mSortData never
            // receive null.
            if (lables == null)
                lables = new ArrayList<>();
            mSortData.postValue(lables);
        });

    }

    public void loadData(String category, int page) {
        ThreadPoolUtils.execute(() -> {
            postData(PENetworkRepository.getDataList(mType, category, page));
        });
    }


    public void searchData(String searchStr, int page) {
        ThreadPoolUtils.execute(() -> {
            postData(PENetworkRepository.searchDataList(mType, searchStr, page));
        });
    }

    /**
     * The result is posted unchanged, so a null page result reaches observers as null.
     */
    private void postData(PageDataResult pageDataResult) {
        mData.postValue(pageDataResult);
    }
}
