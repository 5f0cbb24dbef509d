/*
 * Turns a saved image draft into a shareable template and uploads it, reporting status through
 * LiveData. init builds a fresh TemplateInfo and lists the draft's replaceable parts (background,
 * collage items, text, first watermark), each group preceded by a title entry. next stores the
 * user's choices in that same TemplateInfo. processTemplate runs on a pool thread: it fills the
 * base fields, writes thumbnails and the template info, renders a cover, waits on mLock until the
 * cover export reports, then uploads. Progress text goes to mTempLoading and the final outcome to
 * mHideLoading. init must run before next or either process method, because base and templateInfo
 * are null until then.
 */
package com.lannovo.uisdk.data.vm.template;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lannovo.api.ActivityResultContract.Intent;
import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.template.R;
import com.lannovo.uisdk.bean.ExtImageInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.bean.model.PipBgParam;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateInfo;
import com.lannovo.uisdk.bean.template.UploadModel;
import com.lannovo.uisdk.bean.template.bean.TemplateBase;
import com.lannovo.uisdk.database.DraftData;
import com.lannovo.uisdk.export.DataManager;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.uisdk.util.helper.PEHelper;
import com.lannovo.utils.PathUtils;
import com.alvaza.VirtualImage;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.ImageConfig;
import com.alvaza.models.MediaType;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemplateMakeActivityVM extends AndroidViewModel {
    private static final String TAG = "TemplateMakeActivityVM";
    /**
     * Posted to mHideLoading only when the upload succeeds; every other value posted there is a
     * failure message meant for display.
     */
    public static final String SUCCESS = "_success";
    /**
     * Guards mCoverDone and mCoverOk, which are written by the cover export callback and read by
     * preUpload on the pool thread.
     */
    private Object mLock = new Object();
    private boolean mCoverDone;
    private boolean mCoverOk;

    /**
     * Holds the title strings in the same order as the TypeTitle entries added to the track list,
     * and is published through mLiveTrackList.
     */
    private final ArrayList<String> mTrackList = new ArrayList<>();
    private MutableLiveData<Integer> pictureNum = new MutableLiveData<>();
    private MutableLiveData<Integer> textNum = new MutableLiveData<>();
    private MutableLiveData<String> mTempLoading = new MutableLiveData<>();
    /**
     * Carries the final result: SUCCESS, a localized failure string, or the upload's own failure
     * text.
     */
    private MutableLiveData<String> mHideLoading = new MutableLiveData<>();
    private MutableLiveData<List<ReplaceMedia>> mListMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<List<String>> mLiveTrackList = new MutableLiveData<>();
    private MutableLiveData<TemplateInfo> mTemplateInfoMutableLiveData = new MutableLiveData<>();

    /**
     * The base object of templateInfo, taken in init; the process methods write width, height,
     * name and description into it.
     */
    private TemplateBase base;
    private TemplateInfo templateInfo;

    public TemplateMakeActivityVM(Application application) {
        super(application);
    }

    public MutableLiveData<Integer> getPictureNum() {
        return pictureNum;
    }

    public MutableLiveData<Integer> getTextNum() {
        return textNum;
    }

    public MutableLiveData<String> getTempLoading() {
        return mTempLoading;
    }

    public MutableLiveData<String> getHideLoading() {
        return mHideLoading;
    }

    public MutableLiveData<List<ReplaceMedia>> getListMutableLiveData() {
        return mListMutableLiveData;
    }

    public MutableLiveData<List<String>> getLiveTrackList() {
        return mLiveTrackList;
    }

    public MutableLiveData<TemplateInfo> getTemplateInfoMutableLiveData() {
        return mTemplateInfoMutableLiveData;
    }

    /**
     * Loads the draft with this id from DraftData into a VirtualImage and exports it to path; the
     * export is asynchronous and reports only through the listener below. The given w and h matter
     * only for their ratio: the shorter side becomes fixSize and the longer side is scaled up. For
     * example, 1920x1080 on Android Q or later gives scale 1.777 and an output of 2560x1440, and
     * 1080x1920 gives scale 0.5625 and an output of 1440x2560.
     */
    private void createCover(int id, int w, int h, final String path) {
        Context applicationContext = getApplication().getApplicationContext();
        DraftData.getInstance().initilize(applicationContext);
        VirtualIImageInfo virtualImageInfo = DraftData.getInstance().queryOne(id);
        Intent.restore(applicationContext, virtualImageInfo);
        VirtualImage virtualImage = new VirtualImage();
        DataManager.loadData(virtualImage, virtualImageInfo);
        float scale = w * 1.f / h;

        int fixSize = 1080;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fixSize = 1440;
        }
        h = fixSize;
        w = fixSize;
        if (scale >= 1) {
            w = (int) (w * scale);
        } else {
            h = (int) (h / scale);
        }
        virtualImage.export(applicationContext, path, new ImageConfig(w, h, 0), new ExportListener() {
            @Override
            public void onExportStart() {

            }

            @Override
            public boolean onExporting(int progress, int maxProgress) {
                return true;
            }

            @Override
            public void onExportEnd(int result, int type, String s) {
                LogUtil.i(TAG, "onExportEnd: " + result + " path:" + path);
                // The VirtualImage is released before the waiter is woken, whatever the result.
                virtualImage.release();
                // Woken even when the export fails, so preUpload never waits on a failed result;
                // preUpload checks the result.
                synchronized (mLock) {
                    // A negative result counts as failure; preUpload then posts the failure
                    // message and skips the upload.
                    mCoverOk = result >= 0;
                    mCoverDone = true;
                    mLock.notifyAll();
                }
            }
        });
    }

    /**
     * Each call replaces templateInfo and base, so choices stored by an earlier next call are
     * dropped.
     */
    public void init(VirtualIImageInfo virtualImageInfo) {
        templateInfo = new TemplateInfo();
        base = templateInfo.getBase();
        templateInfo.setContext(getApplication().getApplicationContext());
        initTrack(virtualImageInfo, templateInfo);
    }

    /**
     * Builds the track list group by group: a TypeTitle entry with duration -1 and a matching
     * mTrackList title, then the media entries. imageNum counts only image-type backgrounds and
     * collage items; video items get LockingVideo but are not counted. setValue is used, so this
     * must run on the main thread.
     */
    private void initTrack(VirtualIImageInfo imageInfo, TemplateInfo templateInfo) {
        Context context = getApplication().getApplicationContext();
        ArrayList<ReplaceMedia> tracks = new ArrayList<>();
        int imageNum = 0;
        int textNum = 0;
        // Cleared so that calling init again does not append a second set of titles.
        mTrackList.clear();
        ExtImageInfo extImageInfo = imageInfo.getExtImageInfo();
        if (extImageInfo != null && extImageInfo.getBackground() != null) {
            //TYPE TITLE
            ReplaceMedia title = new ReplaceMedia(ReplaceType.TypeTitle);
            title.setName(context.getString(R.string.lannovo_track_bg));
            title.setDuration(-1);
            tracks.add(title);
            mTrackList.add(context.getString(R.string.lannovo_track_bg));
            //MAIN
            PEImageObject mainEntity = extImageInfo.getBackground();
            ReplaceMedia media = new ReplaceMedia("bg_" + Utils.getId(), ReplaceType.TypeBG);
            media.setCover(mainEntity.getMediaPath());
            PEImageObject entity = mainEntity.copy();
            // The background's tag is built by PEHelper.initImageOb from the draft object, then
            // set on the track's copy.
            entity.setTag(PEHelper.initImageOb(mainEntity).copy());
            media.setMediaObject(entity);
            if (mainEntity.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                imageNum++;
                media.setLockingType(LockingType.LockingImage);
            } else if (mainEntity.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                media.setLockingType(LockingType.LockingVideo);
            }
            tracks.add(media);
        }
        boolean isSvg = imageInfo.isSvg();
        List<CollageInfo> subEntities = imageInfo.getCollageInfos();
        if (subEntities.size() > 0) {
            for (int i = 0; i < subEntities.size(); i++) {
                ReplaceMedia title = new ReplaceMedia(ReplaceType.TypeTitle);
                // Titles are numbered from 1, so the second collage item gets the pip label
                // followed by "2".
                title.setName(context.getString(R.string.lannovo_edit_menu_pip) + (i + 1));
                title.setDuration(-1);
                tracks.add(title);
                mTrackList.add(context.getString(R.string.lannovo_edit_menu_pip) + (i + 1));
                CollageInfo subEntity = subEntities.get(i);
                PEImageObject subInfo = subEntity.getImageObject();
                ReplaceMedia pip = new ReplaceMedia("pip_" + Utils.getId(), ReplaceType.TypePip);
                pip.setCover(subInfo.getMediaPath());
                pip.setLevel(subEntity.getLevel());
                PEImageObject so = subInfo.copy();
                // Assumes each collage image carries an ImageOb tag; any other tag type makes this
                // cast throw.
                so.setTag(((ImageOb) subInfo.getTag()).copy());
                pip.setMediaObject(so);
                if (subEntity.getBG() != null) {
                    PEImageObject bg = subEntity.getBG();
                    PipBgParam bgParam = (PipBgParam) bg.getTag();
                    PEImageObject bgm = bg.copy();
                    bgm.setTag(bgParam.copy());
                    // A collage background with a non-empty path becomes background media;
                    // otherwise only its color is kept.
                    if (!TextUtils.isEmpty(bgParam.getPath())) {
                        //bg media
                        pip.setBackgroundMedia(bgm);
                    } else {
                        pip.setBackgroundColor(bgParam.getColor());
                    }
                }
                if (subInfo.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    imageNum++;
                    pip.setLockingType(LockingType.LockingImage);
                    // Image collage items are locked when the draft is SVG.
                    pip.setLocking(isSvg);
                } else if (subInfo.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    pip.setLockingType(LockingType.LockingVideo);
                }
                tracks.add(pip);
            }
        }
        List<WordInfoExt> wordInfoList = imageInfo.getWordInfoList();
        if (wordInfoList.size() > 0) {
            textNum = wordInfoList.size();
            for (int i = 0; i < wordInfoList.size(); i++) {
                ReplaceMedia title = new ReplaceMedia(ReplaceType.TypeTitle);
                title.setName(context.getString(R.string.lannovo_edit_menu_text) + (i + 1));
                title.setDuration(-1);
                tracks.add(title);
                mTrackList.add(context.getString(R.string.lannovo_edit_menu_text) + (i + 1));

                WordInfoExt info = wordInfoList.get(i);
                ReplaceMedia text = new ReplaceMedia(info.getIdentifier(), ReplaceType.TypeWord);
                text.setWordInfoExt(info.copy());
                text.setDuration(Utils.s2ms(info.getDuration()));
                text.setLockingType(LockingType.LockingNone);
                // Text entries borrow the first collage item's media path as their cover; with no
                // collage items they have none.
                if (subEntities.size() > 0) {
                    text.setCover(subEntities.get(0).getImageObject().getMediaPath());
                }
                tracks.add(text);
            }
        }
        List<CollageInfo> wmList = imageInfo.getWatermarkList();
        // Only the first watermark becomes a track, and a null first entry adds no watermark group
        // at all.
        if (wmList.size() > 0) {
            CollageInfo collage = wmList.get(0);
            if (collage != null) {
                ReplaceMedia title = new ReplaceMedia(ReplaceType.TypeTitle);
                title.setName(context.getString(com.lannovo.uisdk.R.string.lannovo_watermark));
                title.setDuration(-1);
                tracks.add(title);
                mTrackList.add(context.getString(com.lannovo.uisdk.R.string.lannovo_watermark));
                ReplaceMedia text = new ReplaceMedia(ReplaceType.TypeWater);
                text.setMediaObject(collage.getImageObject().copy());
                text.setLockingType(LockingType.Locking);
                text.setCover(collage.getImageObject().getMediaPath());
                tracks.add(text);
            }
        }
        pictureNum.setValue(imageNum);
        this.textNum.setValue(textNum);
        mLiveTrackList.setValue(mTrackList);
        mListMutableLiveData.setValue(tracks);
        mTemplateInfoMutableLiveData.setValue(templateInfo);
    }

    /**
     * Stores the edited draft, the write-group flag and the user's replace list in templateInfo;
     * the track LiveData keeps the list built by init.
     */
    public void next(VirtualIImageInfo imageInfo, boolean isWriteGroup, List<ReplaceMedia> mediaList) {
        templateInfo.setShortImage(imageInfo);
        templateInfo.setWriteGroup(isWriteGroup);
        templateInfo.setReplaceList(mediaList);
        mTemplateInfoMutableLiveData.setValue(templateInfo);

    }

    /**
     * All work runs on a ThreadPoolUtils thread, so status is sent with postValue. The order
     * matters: compressMedia fills in thumbnail paths before writeInfo writes the template, and
     * the cover is made only after a successful write.
     */
    public void processTemplate(VirtualIImageInfo info, int w, int h, String title, String description, final String videoPath) {
        ThreadPoolUtils.executeEx(() -> {
            Context context = getApplication().getApplicationContext();
            mTempLoading.postValue(context.getString(R.string.lannovo_begin_export_template));
            base.mWidth = w;
            base.mHeight = h;
            base.mName = title;
            base.mDescription = description;
            compressMedia(getApplication().getApplicationContext());
            String error = templateInfo.writeInfo();
            // An empty error string from writeInfo means the write succeeded.
            if (TextUtils.isEmpty(error)) {
                mTempLoading.postValue(context.getString(R.string.lannovo_save_template_complete));
                // Blocks this pool thread until the cover export finishes, then uploads on the
                // same thread.
                preUpload(templateInfo, info.getId(), base.mWidth, base.mHeight, videoPath);
            } else {
                Log.e(TAG, "processTemplate: " + error);
                mHideLoading.postValue(context.getString(R.string.lannovo_save_template_failed));
            }
        });
    }

    /**
     * Unlike processTemplate, this makes no thumbnails or cover; the writeInfo error is only
     * logged. If zipping throws, it returns without calling the callback. The callback runs on the
     * pool thread.
     */
    public void processZipTemplate(int w, int h, String title, String description, Callback callback) {
        ThreadPoolUtils.executeEx(() -> {
            base.mWidth = w;
            base.mHeight = h;
            base.mName = title;
            base.mDescription = description;
            String writeInfo = templateInfo.writeInfo();
            Log.e(TAG, "processZipTemplate: " + writeInfo);
            File file = new File(PathUtils.getTempPath(), "file.zip");
            // A leftover file.zip in the temp folder is removed first, so the new archive is
            // written fresh.
            if (file.exists()) {
                file.delete();
            }
            String zipPath = file.getAbsolutePath();
            try {
                FileUtils.zip(templateInfo.getPath(), zipPath, ".nomedia", "file.zip", "cover.jpg", "video.mp4");
            } catch (Exception e) {
                return;
            }
            callback.writeComplete(zipPath);
        });

    }

    /**
     * For each unlocked track that has a media object, makes a thumbnail at getMediaNail's path if
     * none exists, then points the template's media entry with that identifier at it. It reads the
     * list published by initTrack, so init must have run.
     */
    private void compressMedia(Context context) {
        List<ReplaceMedia> value = mListMutableLiveData.getValue();
        for (ReplaceMedia section : value) {
            if (section.isLocking()) {
                continue;
            }
            PEImageObject entity = section.getMediaObject();
            if (entity == null) {
                continue;
            }
            String savePath = com.lannovo.uisdk.util.PathUtils.getMediaNail(entity.getMediaPath());
            if (!FileUtils.isExist(savePath)) {
                int w = entity.getWidth();
                int h = entity.getHeight();
                float sa = 0.35f;
                int md = 560;
                // Only images larger than 560 on their long side are shrunk, keeping the ratio:
                // 1920x1080 becomes 560x315, and 800x1200 becomes 373x560. Smaller images keep
                // their size.
                if (Math.max(w, h) > md) {
                    float scale = w * 1.f / h;
                    if (w > h) {
                        w = md;
                        h = (int) (w / scale);
                    } else {
                        h = md;
                        w = (int) (h * scale);
                    }
                }
                VirtualImage virtualImage = new VirtualImage();
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                virtualImage.setPEScene(new PEScene(entity));
                // If the snapshot fails, the VirtualImage is released and the track is skipped, so
                // the template keeps its previous path for this media.
                boolean snapshot = virtualImage.getSnapshot(context, sa, bitmap);
                if (!snapshot) {
                    virtualImage.release();
                    continue;
                }
                virtualImage.release();
                try {
                    BitmapUtils.saveBitmapToFile(bitmap, true, 85, savePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap.recycle();
                    // A save failure also skips the update below, because no thumbnail file exists
                    // for it.
                    continue;
                }
                bitmap.recycle();
            }
            // Reached only when the thumbnail already existed or was just saved.
            mTemplateInfoMutableLiveData.getValue().updateMedia(section.getIdentifier(), savePath);

        }
    }


    /**
     * Resets both flags before starting the export so a result from an earlier run is never read.
     * The while loop also covers spurious wakeups.
     */
    private void preUpload(TemplateInfo info, final int id, int w, int h, final String videoPath) {
        synchronized (mLock) {
            mCoverDone = false;
            mCoverOk = false;
        }
        createCover(id, w, h, info.getBase().getCoverPath(info.getPath()));
        // wait until the cover export has finished
        synchronized (mLock) {
            try {
                while (!mCoverDone) {
                    mLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!mCoverOk) {
                mHideLoading.postValue(getApplication().getApplicationContext().getString(R.string.lannovo_save_template_failed));
                return;
            }
        }
        uploadImp(info, videoPath);
    }

    /**
     * Posts the uploading label, then relays progress as the upload label followed by the progress
     * text. A failure text is posted to mHideLoading as is, and success posts SUCCESS, so
     * observers must test for SUCCESS before showing the value.
     */
    private void uploadImp(TemplateInfo info, String videoPath) {
        Context context = getApplication().getApplicationContext();
        mTempLoading.postValue(context.getString(R.string.lannovo_uploading));
        new UploadModel(getApplication().getApplicationContext(), new UploadModel.OnTemplateUploadListener() {

            @Override
            public void onProgress(String progress) {
                mTempLoading.postValue(context.getString(R.string.lannovo_upload) + progress);
            }

            @Override
            public void onFailed(String failed) {
                Log.e(TAG, "onFailed: " + failed);
                mHideLoading.postValue(failed);
            }

            @Override
            public void onSuccess() {
                Log.e(TAG, "onSuccess: " + this);
                mHideLoading.postValue(SUCCESS);
            }
        }).uploadTemplateFile(info, videoPath);
    }


    /**
     * Receives the absolute path of the written zip from processZipTemplate.
     */
    public interface Callback {
        void writeComplete(String zip);
    }
}
