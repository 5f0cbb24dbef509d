/*
 * Builds the list of background categories on a pool thread and publishes it through getSortData.
 * The list always starts with a fixed entry of id "0" holding the AppConfig.colors palette,
 * followed by any categories the network repository returns for "bground". Observers receive a
 * fresh list after each call to process().
 */
package com.lannovo.uisdk.data.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lannovo.bean.SortBean;
import com.lannovo.bean.SortResult;
import com.lannovo.net.repository.PENetworkRepository;
import com.lannovo.uisdk.R;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.common.widget.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CanvasVM extends AndroidViewModel {
    private MutableLiveData<List<SortBean>> mSortData = new MutableLiveData<>();

    public MutableLiveData<List<SortBean>> getSortData() {
        return mSortData;
    }

    public CanvasVM(Application application) {
        super(application);
    }

    public void process() {
        ThreadPoolUtils.execute(() -> {
            List<SortBean> list = new ArrayList<>();
            // This entry is added before the request, so the posted list is never empty even when
            // the network call fails.
            list.add(new SortBean("0", getApplication().getString(R.string.lannovo_background_color)).setDataList(new ArrayList<>(Arrays.asList(AppConfig.colors))));
            SortResult sortList = PENetworkRepository.getSortList("bground");
            // A null result, null data or an empty data list adds nothing, leaving only the color
            // entry.
            if (sortList != null && sortList.getData() != null && sortList.getData().size() > 0) {
                list.addAll(sortList.getData());
            }
            // postValue is used rather than setValue because this lambda is handed to a thread
            // pool.
            mSortData.postValue(list);
        });
    }
}
