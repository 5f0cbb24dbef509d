/*
 * Holds the mosaic pen's current Config, eraser Config and size, and loads the mosaic pen data
 * list, caching it per category id. setConfig and setSize announce changes on configLiveData with
 * codes 0 and 1. loadPen posts "0" on dataLiveData when it finishes, and observers then read the
 * cached list through getPenList. initConfig copies the current settings into a DoodleInfo,
 * choosing the eraser or normal config.
 */
package com.lannovo.uisdk.data.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lannovo.bean.DataBean;
import com.lannovo.bean.DataResult;
import com.lannovo.bean.SortBean;
import com.lannovo.net.repository.PENetworkRepository;
import com.lannovo.uisdk.bean.model.doodle.Config;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;
import com.lannovo.uisdk.bean.net.TResult;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoodleMosaicPenVM extends AndroidViewModel {
    private Config config;
    private Config eraseConfig;
    private final String type = "mosaic";
    /**
     * Stored as half the value handed to DoodleInfo: initConfig passes size * 2, so the default
     * 0.5 becomes 1.0.
     */
    private float size = 0.5f;

    private final MutableLiveData<Integer> configLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> dataLiveData = new MutableLiveData<>();
    /**
     * Keyed by SortBean id. Every access synchronizes on the map because loadPen writes from a
     * pool thread while getPenList may read from another thread.
     */
    private final HashMap<String, TResult<DataBean>> mDataMap = new HashMap<>();

    public MutableLiveData<Integer> getLiveDataConfig() {
        return configLiveData;
    }

    public MutableLiveData<String> getLiveDataPen() {
        return dataLiveData;
    }

    public DoodleMosaicPenVM(Application application) {
        super(application);
    }

    public void initConfig(DoodleInfo info, boolean erase) {
        if (erase) {
            // If setEraseConfig was never called, the field is still null and null is passed on.
            info.setConfig(eraseConfig, -1, size * 2, 1, 1, -1);
        } else
            info.setConfig(config, -1, size * 2, 1, 1, -1);
    }

    public void setConfig(Config config) {
        this.config = config;
        // Code 0 tells observers the config changed; setSize uses code 1 for a size change.
        configLiveData.postValue(0);
    }

    public Config getConfig() {
        return config;
    }

    public void setEraseConfig(Config eraseConfig) {
        this.eraseConfig = eraseConfig;
    }

    public void setSize(float size) {
        this.size = size;
        configLiveData.postValue(1);
    }

    public float getSize() {
        return size;
    }

    public List<DataBean> getPenList(SortBean bean) {
        if (bean == null)
            return null;
        TResult<DataBean> result;
        synchronized (mDataMap) {
            // Returns null when the bean is null, when the id has not been loaded yet, or when its
            // load produced an empty list, since empty lists are never cached.
            result = mDataMap.get(bean.getId());
        }
        if (result != null)
            return result.getList();
        return null;
    }

    public void loadPen(SortBean bean) {
        ThreadPoolUtils.execute(() -> {
            if (bean == null)
                return;
            String id = bean.getId();
            boolean cached;
            synchronized (mDataMap) {
                cached = mDataMap.containsKey(id);
            }
            if (cached) {
                dataLiveData.postValue("0");
            } else {
                List<DataBean> list = new ArrayList<>();
                // The request depends only on the fixed type and an empty second argument; the
                // bean id serves solely as the cache key.
                DataResult dataList = PENetworkRepository.getDataList(type, "");
                if (dataList != null && dataList.getData() != null) {
                    list.addAll(dataList.getData());
                }
                // Empty results are not stored, so the next loadPen for this id queries the
                // repository again.
                if (list.size() > 0) {
                    synchronized (mDataMap) {
                        mDataMap.put(id, new TResult<>(bean.getId(), list));
                    }
                }
                // Posted whether or not anything was cached, so observers always get a signal and
                // must cope with getPenList returning null.
                dataLiveData.postValue("0");
            }
        });
    }

}
