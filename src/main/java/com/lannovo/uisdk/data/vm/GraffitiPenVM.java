/*
 * Keeps the doodle pen state and the material pen lists, shared between panels through LiveData.
 * Setters store a value and post 0 after a new pen config, or 1 after a change of colour, size,
 * opacity, hardness or shape. initConfig then pushes the current values into a DoodleInfo when a
 * stroke begins. loadSort and loadPen fetch on a pool thread; loadPen caches each sort's pens in
 * mDataMap and posts "material", after which getPenList reads the cache.
 */
package com.lannovo.uisdk.data.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lannovo.bean.DataBean;
import com.lannovo.bean.DataResult;
import com.lannovo.bean.SortBean;
import com.lannovo.bean.SortResult;
import com.lannovo.uisdk.R;
import com.lannovo.net.repository.PENetworkRepository;
import com.lannovo.uisdk.bean.model.doodle.Config;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;
import com.lannovo.uisdk.bean.net.TResult;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The doodle panels' pen (shared at activity scope): the pen and eraser configs, colour, size,
 * opacity, hardness and shape, and the material pens by sort. Config changes post 0 (config) or
 * 1 (pen values); loaded pens post "material".
 */
public class GraffitiPenVM extends AndroidViewModel {
    /**
     * Used as the request type for both sort and pen lists, and posted to dataLiveData when a pen
     * load finishes.
     */
    private final String type = "material";
    private Config config;
    private Config eraseConfig;
    /**
     * Opaque red by default.
     */
    private int color = 0xFFFF0000;
    private float size = 0.3f;
    private float opacity = 1f;
    private float hardness = 1f;
    /**
     * -1 is the same value as the id of the first, "none" entry in getShapeList.
     */
    private int shapeMode = -1;

    private final MutableLiveData<Integer> configLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> dataLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<SortBean>> sortLiveData = new MutableLiveData<>();
    /**
     * Keyed by sort id and locked on itself, because pool threads write the map while callers read
     * it.
     */
    private final HashMap<String, TResult<DataBean>> mDataMap = new HashMap<>();

    public GraffitiPenVM(Application application) {
        super(application);
    }

    public MutableLiveData<Integer> getLiveDataConfig() {
        return configLiveData;
    }

    public MutableLiveData<String> getLiveDataPen() {
        return dataLiveData;
    }

    public MutableLiveData<List<SortBean>> getLiveDataSort() {
        return sortLiveData;
    }

    /**
     * Applies the pen (or the eraser) to the doodle at the start of a stroke.
     */
    public void initConfig(DoodleInfo info, boolean erase) {
        if (erase) {
            // The eraser takes eraseConfig and fixed values for colour, opacity, hardness and
            // shape; only size carries over from the pen.
            info.setConfig(eraseConfig, -1, size, 1, 1, -1);
        } else {
            info.setConfig(config, color, size, opacity, hardness, shapeMode);
        }
    }

    public void setConfig(Config config) {
        this.config = config;
        // postValue may be called from any thread, and LiveData delivers only the latest of
        // several posts made before observers run.
        configLiveData.postValue(0);
    }

    public Config getConfig() {
        return config;
    }

    public void setEraseConfig(Config eraseConfig) {
        // Unlike setConfig, this posts nothing.
        this.eraseConfig = eraseConfig;
    }

    public boolean isDisabledHardness() {
        // False while no pen config has been set.
        return config != null && config.getConfig().isDisabledHardness();
    }

    /**
     * fromPicker: the colour was sampled from the picture rather than chosen on the bar.
     */
    public void setSelectedColor(int color, boolean fromPicker) {
        this.color = color;
        configLiveData.postValue(1);
    }

    public void setSize(float size) {
        this.size = size;
        configLiveData.postValue(1);
    }

    public float getSize() {
        return size;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        configLiveData.postValue(1);
    }

    public float getOpacity() {
        return opacity;
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
        configLiveData.postValue(1);
    }

    public float getHardness() {
        return hardness;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public void setShapeMode(int shapeMode) {
        this.shapeMode = shapeMode;
        configLiveData.postValue(1);
    }

    /**
     * "None" (id -1) then the shapes by mode, so a list position is the mode plus one.
     */
    public List<DataBean> getShapeList() {
        // The first entry has cover 0, with no drawable for "none".
        int[] covers = {0, R.drawable.doodle_ic_shape_line, R.drawable.doodle_ic_shape_triangle,
                R.drawable.doodle_ic_shape_rect, R.drawable.doodle_ic_shape_oval, R.drawable.doodle_ic_shape_hexagon};
        List<DataBean> list = new ArrayList<>();
        for (int i = 0; i < covers.length; i++) {
            DataBean bean = new DataBean(null, covers[i]);
            // Ids run from "-1" to "4", e.g. position 3 (the rect cover) gets id "2", which is the
            // shape mode.
            bean.setId(String.valueOf(i - 1));
            list.add(bean);
        }
        return list;
    }

    public void loadSort() {
        ThreadPoolUtils.execute(() -> {
            SortResult result = PENetworkRepository.getSortList(type);
            List<SortBean> list = new ArrayList<>();
            if (result != null && result.getData() != null) {
                list.addAll(result.getData());
            }
            // An empty list is posted when the request fails, so observers always receive a value.
            sortLiveData.postValue(list);
        });
    }

    public List<DataBean> getPenList(SortBean bean) {
        if (bean == null)
            return null;
        TResult<DataBean> result;
        synchronized (mDataMap) {
            result = mDataMap.get(bean.getId());
        }
        // Null both for a null sort and for a sort whose pens are not cached yet or came back
        // empty.
        return result != null ? result.getList() : null;
    }

    public void loadPen(SortBean bean) {
        ThreadPoolUtils.execute(() -> {
            // A null sort returns without posting anything.
            if (bean == null)
                return;
            String id = bean.getId();
            boolean cached;
            synchronized (mDataMap) {
                cached = mDataMap.containsKey(id);
            }
            if (!cached) {
                DataResult dataList = PENetworkRepository.getDataList(type, id);
                // Empty or failed results are not cached, so a later loadPen for that sort asks
                // the network again.
                if (dataList != null && dataList.getData() != null && dataList.getData().size() > 0) {
                    synchronized (mDataMap) {
                        mDataMap.put(id, new TResult<>(id, new ArrayList<>(dataList.getData())));
                    }
                }
            }
            // Posted whether or not anything was cached, so observers must expect getPenList to
            // return null.
            dataLiveData.postValue(type);
        });
    }
}
