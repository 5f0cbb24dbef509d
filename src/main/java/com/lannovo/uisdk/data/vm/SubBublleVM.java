/*
 * Builds the list of style entries for one category on a pool thread and posts it to a LiveData.
 * Once a non-empty list is held, later calls repost that list without touching the repository.
 * Each repository item with a file becomes a style entry that is either set up from the local
 * sample asset or checked against its download directory. Every entry is also registered with the
 * SubUtils singleton, so that singleton shares the entries with other code.
 */
package com.lannovo.uisdk.data.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannovo.bean.DataBean;
import com.lannovo.bean.DataResult;
import com.lannovo.net.repository.PENetworkRepository;
import com.lannovo.uisdk.bean.model.StyleInfo;
import com.lannovo.uisdk.util.PathUtils;
import com.lannovo.uisdk.util.helper.CommonStyleUtils;
import com.lannovo.uisdk.util.helper.SubUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;

public class SubBublleVM extends ViewModel {

    private MutableLiveData<ArrayList<StyleInfo>> mLiveData = new MutableLiveData<>();

    public MutableLiveData<ArrayList<StyleInfo>> getLiveData() {
        return mLiveData;
    }

    public void process(String caption, String localPath) {
        ThreadPoolUtils.execute(() -> {
            // Cache check: a held non-empty list is reposted as is, so caption and localPath of
            // later calls are ignored. An empty or missing list falls through to a new fetch.
            if (mLiveData.getValue() != null && mLiveData.getValue().size() > 0) {
                mLiveData.postValue(mLiveData.getValue());
                return;
            }
            ArrayList<StyleInfo> mStyleList = new ArrayList<>();
            DataResult dataResult = PENetworkRepository.getDataList(localPath, caption);
            if (dataResult != null && dataResult.getData() != null) {
                int numb = dataResult.getData().size();
                for (int i = 0; i < numb; i++) {
                    DataBean dataBean = dataResult.getData().get(i);
                    // Items with an empty file are dropped and never reach the list or SubUtils.
                    if (!TextUtils.isEmpty(dataBean.getFile())) {
                        StyleInfo bubble = new StyleInfo(true, dataBean);
                        bubble.category = caption;
                        // The "text_sample" entry is built from the bundled sample only if that
                        // path exists on disk. Otherwise it takes the normal download path below.
                        if ("text_sample".equals(bubble.code) && FileUtils.isExist(SubUtils.getInstance().getAssetSmapleLocalPath())) {
                            SubUtils.getInstance().initStyle(bubble, SubUtils.getInstance().getAssetSmapleLocalPath());
                            SubUtils.getInstance().replaceOAdd(bubble);
                        } else {
                            String parent = PathUtils.getSubChildDir(bubble.caption);
                            // An entry counts as downloaded only when its child directory is
                            // present and a config path is found. mlocalpath becomes the folder
                            // that holds that config file, not the file itself.
                            if (PathUtils.isDownload(parent)) {
                                String config_path = StyleInfo.getConfigPath(parent);
                                if (config_path != null) {
                                    bubble.isdownloaded = true;
                                    bubble.mlocalpath = new File(config_path).getParent();
                                    CommonStyleUtils.checkStyle(new File(bubble.mlocalpath), bubble);
                                }
                            }
                            SubUtils.getInstance().putStyleInfo(bubble);
                        }
                        mStyleList.add(bubble);
                    }
                }
            }
            // A null result, or null data, still posts an empty list. Because the list is empty,
            // the next call fetches again.
            mLiveData.postValue(mStyleList);

        });
    }
}
