/*
 * Loads one template and keeps the list of its media slots that can be filled. setLocalPath runs
 * on a pool thread. It clears the old state and finds a folder to read: the path itself if it is a
 * directory, an earlier cached extraction, the first subfolder of that cache, or a fresh unzip. It
 * then calls read to parse that folder into a TemplateInfo and reports the result to the listener.
 * Both setMediaList methods rebuild mReplaceList from the template's replaceable entries and
 * attach media objects to them. They do nothing until a read has succeeded.
 */
package com.lannovo.uisdk.ui.template.helper;

import android.text.TextUtils;
import android.util.Log;

import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.ExtImageInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateInfo;
import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.PEImageObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TemplateData {
    /**
     * Rebuilt by each setMediaList call and cleared by read and setLocalPath. getAllMediaList
     * returns this same instance, so callers see later changes.
     */
    private final ArrayList<ReplaceMedia> mReplaceList = new ArrayList<>();
    /**
     * Null when no template is loaded or the last read failed. setMediaList and
     * getReplaceMediaList check it before doing anything.
     */
    private TemplateInfo mTemplateInfo;

    /**
     * Loads on a pool thread and reports from onEnd. success is true only when this call read a
     * template; any earlier template is dropped first.
     */
    public void setLocalPath(final String path, final OnTemplateListener listener) {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                // Clearing before the empty-path check means an empty path still drops the
                // previous template, and onEnd then reports false.
                mReplaceList.clear();
                mTemplateInfo = null;
                if (TextUtils.isEmpty(path)) return;
                File file = new File(path);
                String localPath = path;
                if (!file.isDirectory()) {//zip文件
                    // The cache folder is named after the path's hashCode, so the same archive
                    // path reuses an earlier extraction.
                    localPath = PathUtils.getFilePath(PathUtils.getDownTemplate(), String.valueOf(path.hashCode()));
                    if (FileUtils.isExist(localPath)) { //已经存在就不用解压了
                        file = new File(localPath, "config.json");
                        // If config.json is not at the cache root, the first subdirectory listed
                        // is read instead. If there is no subdirectory, localPath stays null and
                        // the load reports false. The order of File.listFiles is not specified.
                        if (!FileUtils.isExist(file)) {
                            file = new File(localPath);
                            File[] files = file.listFiles();
                            if (files != null && files.length > 0) {
                                localPath = null; //置空
                                for (File f : files) { //寻找可用的目录
                                    if (f.isDirectory()) {
                                        localPath = PathUtils.getFilePath(f);
                                        break;
                                    }
                                }
                            } else {
                                // An empty or unlistable cache folder returns here with
                                // mTemplateInfo still null, so the listener gets false.
                                return;
                            }
                        }
                    } else { //执行解压
                        try {
                            // Whatever path unzip returns becomes the folder to read. If unzip
                            // throws, localPath is null and read skips it.
                            localPath = FileUtils.unzip(path, localPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            localPath = null;
                        }
                    }
                }
                read(localPath);
            }

            @Override
            public void onEnd() {
                // The success flag comes from the mTemplateInfo value that onBackground left
                // behind.
                super.onEnd();
                if (listener != null) {
                    listener.onFinish(mTemplateInfo != null);
                }
            }
        });
    }

    /**
     * Runs on the calling thread. An empty path leaves the current state untouched, unlike
     * setLocalPath. A new TemplateInfo is created and then dropped if readInfo fails, so the field
     * holds either a read template or null.
     */
    public void read(String path) {
        if (!TextUtils.isEmpty(path)) {
            mReplaceList.clear();
            mTemplateInfo = new TemplateInfo();
            if (!mTemplateInfo.readInfo(path)) {
                mTemplateInfo = null;
            }
        }
    }

    /**
     * Pairs user objects with unlocked slots in order; locked slots keep their own media. Example:
     * slots [locked, free, free] and list [a, b, c] give slot1 = a and slot2 = b, and c goes
     * unused. The loop stops when either side runs out.
     */
    public void setMediaList(List<PEImageObject> list) {
        if (mTemplateInfo == null) return;
        mReplaceList.clear();
        mReplaceList.addAll(mTemplateInfo.getReplace(true));
        // A null list still leaves mReplaceList rebuilt from the template, with no media assigned.
        if (list == null) return;
        for (int i = 0, k = 0; i < mReplaceList.size() && k < list.size(); i++) {
            ReplaceMedia media = mReplaceList.get(i);
            Log.e("TemplateData", "setMediaList: " + i + " /" + mReplaceList.size() + " " + media);
            if (!media.isLocking()) {//只处理自己可替换的
                media.setMediaObject(list.get(k));
                k++;
            }
        }
    }

    /**
     * Matches by slot type. A background slot takes the info's background, and a pip slot takes
     * the collage with the same identifier. Slots of other types stay as they are. Slots with no
     * match are removed from mReplaceList.
     */
    public void setMediaList(VirtualIImageInfo info) {
        if (mTemplateInfo == null || info == null) return;
        mReplaceList.clear();
        mReplaceList.addAll(mTemplateInfo.getReplace(true));
        List<CollageInfo> list = info.getCollageInfos();
        for (int i = 0; i < mReplaceList.size(); i++) {
            ReplaceMedia media = mReplaceList.get(i);
            if (media.isLocking()) {
                continue;
            }
            boolean bContinue = true;
            if (media.getMediaType() == ReplaceType.TypeBG) {
                ExtImageInfo extImageInfo = info.getExtImageInfo();
                if (extImageInfo.getBackground() != null) { //保存专属背景
                    media.setMediaObject(extImageInfo.getBackground());
                } else {
                    mReplaceList.remove(media);
                    bContinue = false;
                }
            } else if (media.getMediaType() == ReplaceType.TypePip) {
                CollageInfo collageInfo = queryItem(list, media.getIdentifier());
                if (collageInfo != null) {
                    media.setMediaObject(collageInfo.getImageObject());
                } else { //不在移版区块中,直接移除
                    mReplaceList.remove(media);
                    bContinue = false;
                }
            }
            // Removal shifts the next slot down into index i. For example, after removing at i =
            // 2, i-- and the loop's i++ revisit index 2, so no slot is skipped.
            if (!bContinue) { //移除掉了,下标回退
                i--;
            }
        }
    }

    /**
     * Linear search that returns the first collage with a matching identifier. TextUtils.equals
     * treats two nulls as equal.
     */
    private CollageInfo queryItem(List<CollageInfo> list, String identifier) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            CollageInfo item = list.get(i);
            if (TextUtils.equals(item.identifier, identifier)) {
                return item;
            }
        }
        return null;
    }

    public TemplateInfo getTemplateInfo() {
        return mTemplateInfo;
    }

    public ArrayList<ReplaceMedia> getAllMediaList() {
        return mReplaceList;
    }

    /**
     * Asks the template with false on each call, rather than returning the cached mReplaceList
     * built with true. Returns null when nothing is loaded.
     */
    public ArrayList<ReplaceMedia> getReplaceMediaList() {
        if (mTemplateInfo == null) {
            return null;
        }
        return mTemplateInfo.getReplace(false);
    }

    public interface OnTemplateListener {
        void onFinish(boolean success);
    }
}
