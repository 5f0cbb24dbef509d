/*
 * Converts between a template folder's config.json and the editor's in-memory model. readInfo
 * parses each JSON array into a typed list, dropping entries that fail to parse, and then builds
 * an IVirtualmp from those lists; getReplace and updateMedia work on the same lists and on mPath.
 * writeInfo goes the other way: it rebuilds the scene, pip and word lists from the replace list,
 * copies every referenced file into the folder under index-based names, and writes config.json
 * last. The Context only reaches items if setContext runs before readInfo, and writeInfo needs
 * setShortImage first.
 */
package com.lannovo.uisdk.bean.template;

import android.content.Context;
import android.text.TextUtils;

import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.GraffitiInfo;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;
import com.lannovo.uisdk.bean.template.bean.TemplateBase;
import com.lannovo.uisdk.bean.template.bean.TemplateDoodle;
import com.lannovo.uisdk.bean.template.bean.TemplateDoodle2;
import com.lannovo.uisdk.bean.template.bean.TemplateFilter;
import com.lannovo.uisdk.bean.template.bean.TemplateMedia;
import com.lannovo.uisdk.bean.template.bean.TemplatePip;
import com.lannovo.uisdk.bean.template.bean.TemplateScenes;
import com.lannovo.uisdk.bean.template.bean.TemplateSticker;
import com.lannovo.uisdk.bean.template.bean.TemplateToning;
import com.lannovo.uisdk.bean.template.bean.TemplateWatermark;
import com.lannovo.uisdk.bean.template.bean.TemplateWordExt;
import com.lannovo.uisdk.ui.template.helper.IVirtualmp;
import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A template folder: config.json (base info, scenes, pictures-in-picture, words, stickers,
 * graffiti, doodles, watermarks, filter and toning) and its media. readInfo parses a folder into
 * the editor's objects (getShortInfoImp) and the replaceable items (getReplace); writeInfo saves a
 * draft (setShortImage, setReplaceList) as a template folder.
 */
public class TemplateInfo {
    public static final String CONFIG = "config.json";
    private static final String KEY_BASE = "base";
    private static final String KEY_SCENES = "scenes";
    private static final String KEY_PIP = "pip";
    private static final String KEY_WORD = "word";
    private static final String KEY_STICKER = "sticker";
    private static final String KEY_GRAFFITI = "graffiti";
    private static final String KEY_DOODLE = "doodle";
    private static final String KEY_WATERMARK = "watermark";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_TONING = "toning";
    private static final String KEY_BG_COLOR = "bgColor";
    private static final String KEY_WRITE_GROUP = "group";

    private final TemplateBase mBase = new TemplateBase();
    private final ArrayList<TemplateScenes> mScenesList = new ArrayList<>();
    private final ArrayList<TemplatePip> mPipList = new ArrayList<>();
    private final ArrayList<TemplateWordExt> mWordExtList = new ArrayList<>();
    private final ArrayList<TemplateSticker> mStickerList = new ArrayList<>();
    private final ArrayList<TemplateDoodle> mGraffitiList = new ArrayList<>();
    private final ArrayList<TemplateDoodle2> mDoodleList = new ArrayList<>();
    private final ArrayList<TemplateWatermark> mWatermarkList = new ArrayList<>();
    private TemplateFilter mFilter;
    private TemplateToning mToning;
    /**
     * Integer.MIN_VALUE means config.json had no bgColor.
     */
    private int mBGColor = Integer.MIN_VALUE;
    private String mPath;
    /**
     * Passed to pip, graffiti, watermark and first-scene media while reading; it may be null.
     */
    private Context mContext;
    /**
     * Set only at the end of a successful readInfo; null before that.
     */
    private IVirtualmp mShortInfoImp;
    private VirtualIImageInfo mShortImage;
    /**
     * Read from and written to config.json; when false, writeInfo stores group 0 for every scene,
     * pip and word.
     */
    private boolean mWriteGroup;
    /**
     * Never null, because setReplaceList substitutes an empty list for null.
     */
    private List<ReplaceMedia> mReplaceList = new ArrayList<>();

    public void setContext(Context context) {
        mContext = context;
    }

    public TemplateBase getBase() {
        return mBase;
    }

    /**
     * The template folder.
     */
    public String getPath() {
        return mPath;
    }

    public int getWidth() {
        return mBase.mWidth;
    }

    public int getHeight() {
        return mBase.mHeight;
    }

    public int getBGColor() {
        return mBGColor;
    }

    public ArrayList<TemplateScenes> getScenesList() {
        return mScenesList;
    }

    public ArrayList<TemplatePip> getPipList() {
        return mPipList;
    }

    public ArrayList<TemplateWordExt> getWordExtList() {
        return mWordExtList;
    }

    public IVirtualmp getShortInfoImp() {
        return mShortInfoImp;
    }

    /**
     * Reads folder/config.json and builds the template's editor objects; false when the folder
     * holds no readable template.
     */
    public boolean readInfo(String folder) {
        File config = new File(folder, CONFIG);
        // A missing config.json returns before any field changes, so the previously loaded
        // template stays intact.
        if (!config.exists()) {
            return false;
        }
        JSONObject json;
        try {
            // The whole file is decoded as UTF-8; a read or parse error also returns false without
            // touching any state.
            json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
        // mPath is set before the base check, so a config without a base object still repoints
        // getPath at this folder while the item lists keep the previous template.
        mPath = folder;
        JSONObject base = json.optJSONObject(KEY_BASE);
        if (base == null) {
            return false;
        }
        mBase.toInfo(base);
        // Missing keys give MIN_VALUE (no colour) and false (groups not written).
        mBGColor = json.optInt(KEY_BG_COLOR, Integer.MIN_VALUE);
        mWriteGroup = json.optBoolean(KEY_WRITE_GROUP);
        // Each list is cleared and refilled, and entries whose readJson returns false are dropped.
        // Indexes in these lists can therefore differ from those in the JSON arrays.
        mScenesList.clear();
        for (JSONObject item : items(json, KEY_SCENES)) {
            TemplateScenes scenes = new TemplateScenes();
            if (scenes.readJson(item)) {
                mScenesList.add(scenes);
            }
        }
        mPipList.clear();
        for (JSONObject item : items(json, KEY_PIP)) {
            TemplatePip pip = new TemplatePip();
            if (pip.readJson(item)) {
                // The pip's media gets the Context here, before buildShortInfo creates its
                // PEImageObject.
                pip.media.setContext(mContext);
                mPipList.add(pip);
            }
        }
        mWordExtList.clear();
        for (JSONObject item : items(json, KEY_WORD)) {
            TemplateWordExt word = new TemplateWordExt();
            if (word.readJson(item)) {
                mWordExtList.add(word);
            }
        }
        mStickerList.clear();
        for (JSONObject item : items(json, KEY_STICKER)) {
            TemplateSticker sticker = new TemplateSticker();
            if (sticker.readJson(item)) {
                mStickerList.add(sticker);
            }
        }
        mGraffitiList.clear();
        for (JSONObject item : items(json, KEY_GRAFFITI)) {
            TemplateDoodle doodle = new TemplateDoodle();
            if (doodle.readJson(item)) {
                doodle.setContent(mContext);
                mGraffitiList.add(doodle);
            }
        }
        mDoodleList.clear();
        for (JSONObject item : items(json, KEY_DOODLE)) {
            TemplateDoodle2 doodle = new TemplateDoodle2();
            if (doodle.readJson(item)) {
                mDoodleList.add(doodle);
            }
        }
        mWatermarkList.clear();
        for (JSONObject item : items(json, KEY_WATERMARK)) {
            TemplateWatermark watermark = new TemplateWatermark();
            if (watermark.readJson(item)) {
                watermark.setContext(mContext);
                mWatermarkList.add(watermark);
            }
        }
        // Reset to null first, so a template without a filter or toning entry does not inherit the
        // previous template's.
        mFilter = null;
        JSONObject filter = json.optJSONObject(KEY_FILTER);
        if (filter != null) {
            mFilter = new TemplateFilter();
            mFilter.readJson(filter);
        }
        mToning = null;
        JSONObject toning = json.optJSONObject(KEY_TONING);
        if (toning != null) {
            mToning = new TemplateToning();
            mToning.readJson(toning);
        }
        // Built last because it reads every list filled above.
        mShortInfoImp = buildShortInfo();
        return true;
    }

    /**
     * Returns the objects in the array under key and skips non-object entries; a missing key or a
     * non-array value gives an empty list, so callers can loop without null checks.
     */
    private static List<JSONObject> items(JSONObject json, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * The editor's objects of the template: the first scene's media as background, each pip as a
     * picture layer (its id kept), words, stickers, graffiti, doodles, watermarks, filter, toning.
     */
    private IVirtualmp buildShortInfo() {
        IVirtualmp imp = new IVirtualmp();
        // Only the first media of the first scene becomes the editor's scene; other scenes show up
        // only through getReplace.
        if (!mScenesList.isEmpty() && !mScenesList.get(0).getMediaList().isEmpty()) {
            TemplateMedia media = mScenesList.get(0).getMediaList().get(0);
            if (media != null) {
                try {
                    // Scene media get no Context while parsing, so it is set here before the
                    // object is created.
                    media.setContext(mContext);
                    imp.setScene(new PEScene(media.getData(mPath)));
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        ArrayList<CollageInfo> pips = new ArrayList<>();
        for (TemplatePip pip : mPipList) {
            try {
                CollageInfo info = new CollageInfo(pip.media.getData(mPath));
                // Carries the pip's identifier onto the layer, the same id its ReplaceMedia gets
                // in getReplace.
                info.identifier = pip.identifier;
                info.setLevel(pip.media.getLevel());
                pips.add(info);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        imp.setCollageInfos(pips);
        ArrayList<WordInfoExt> words = new ArrayList<>();
        for (TemplateWordExt word : mWordExtList) {
            WordInfoExt info = word.getData(mPath);
            // getData can return null for a word, and such words are left out; the sticker,
            // graffiti, doodle and watermark loops below do the same.
            if (info != null) {
                words.add(info);
            }
        }
        imp.setWordNewList(words);
        ArrayList<StickerInfo> stickers = new ArrayList<>();
        for (TemplateSticker sticker : mStickerList) {
            StickerInfo info = sticker.getData(mPath);
            if (info != null) {
                stickers.add(info);
            }
        }
        imp.setStickerList(stickers);
        ArrayList<GraffitiInfo> graffiti = new ArrayList<>();
        for (TemplateDoodle doodle : mGraffitiList) {
            GraffitiInfo info = doodle.getData(mPath);
            if (info != null) {
                graffiti.add(info);
            }
        }
        imp.setGraffitiList(graffiti);
        ArrayList<DoodleInfo> doodles = new ArrayList<>();
        for (TemplateDoodle2 doodle : mDoodleList) {
            DoodleInfo info = doodle.getData(mPath);
            if (info != null) {
                doodles.add(info);
            }
        }
        imp.setDoodleList(doodles);
        List<CollageInfo> watermarks = new ArrayList<>();
        for (TemplateWatermark watermark : mWatermarkList) {
            CollageInfo info = watermark.getData(mPath);
            if (info != null) {
                watermarks.add(info);
            }
        }
        imp.setWatermarkList(watermarks);
        // The format has no overlay or frame keys, so both lists start empty.
        imp.setOverlayList(new ArrayList<>());
        imp.setFrameList(new ArrayList<>());
        // Without a filter or toning entry, the model's filter and adjust are never set.
        if (mFilter != null) {
            imp.setFilter(mFilter.getData(mPath));
        }
        if (mToning != null) {
            imp.setAdjust(mToning.getData(mPath));
        }
        return imp;
    }

    /**
     * The template's replaceable items in order: scenes (background), pips, watermarks and, unless
     * mediaOnly, the words. An item's position is its index among the items of its kind (a pip's
     * is its index in the template's picture layers).
     */
    public ArrayList<ReplaceMedia> getReplace(boolean mediaOnly) {
        ArrayList<ReplaceMedia> list = new ArrayList<>();
        // A scene with no media is skipped but still uses up its index, so positions follow
        // mScenesList: scenes [A, empty, B] give positions 0 and 2.
        for (int i = 0; i < mScenesList.size(); i++) {
            TemplateScenes scenes = mScenesList.get(i);
            TemplateMedia media = scenes.getMediaList().isEmpty() ? null : scenes.getMediaList().get(0);
            if (media == null) {
                continue;
            }
            ReplaceMedia replace = new ReplaceMedia(scenes.identifier, ReplaceType.TypeBG);
            // Scenes and pips share fill; the group comes from the scene or pip, not from its
            // media.
            fill(replace, media, scenes.groupId, i);
            list.add(replace);
        }
        for (int i = 0; i < mPipList.size(); i++) {
            TemplatePip pip = mPipList.get(i);
            ReplaceMedia replace = new ReplaceMedia(pip.identifier, ReplaceType.TypePip);
            fill(replace, pip.media, pip.groupId, i);
            list.add(replace);
        }
        for (int i = 0; i < mWatermarkList.size(); i++) {
            // Each watermark builds its own item from its index and the folder; a null result is
            // left out.
            ReplaceMedia replace = mWatermarkList.get(i).getReplace(i, mPath);
            if (replace != null) {
                list.add(replace);
            }
        }
        // Words come from the editor model built by readInfo, not from mWordExtList, so positions
        // follow the model's word list, which omits words whose getData returned null.
        if (!mediaOnly && mShortInfoImp != null && mShortInfoImp.getWordInfoExts() != null) {
            List<WordInfoExt> words = mShortInfoImp.getWordInfoExts();
            for (int i = 0; i < words.size(); i++) {
                WordInfoExt word = words.get(i);
                ReplaceMedia replace = new ReplaceMedia(word.getIdentifier(), ReplaceType.TypeWord);
                replace.setWordInfoExt(word);
                replace.setGroup(word.getGroupId());
                // The duration is the word's end minus its start: start 1000 and end 4000 give
                // 3000.
                replace.setDuration(word.getEnd() - word.getStart());
                replace.setPosition(i);
                list.add(replace);
            }
        }
        return list;
    }

    /**
     * Copies a scene's or pip's media settings into a replace item; index becomes its position.
     */
    private void fill(ReplaceMedia replace, TemplateMedia media, int group, int index) {
        replace.setLockingType(media.replaceType);
        // The flag mirrors the stored type, so isLocking is true for a Locking media through
        // either path.
        replace.setLocking(media.replaceType == LockingType.Locking);
        replace.setGroup(group);
        replace.setLevel(media.getLevel());
        replace.setPosition(index);
        // Trim times are in seconds and the item's duration is in milliseconds: a trim from 1.5 to
        // 4.0 gives Math.round(2.5 * 1000) = 2500. Pictures get -1, meaning the whole item.
        replace.setDuration(media.isVideo ? Math.round((media.trimTimeEnd - media.trimTimeStart) * 1000) : -1);
        // The cover is always an absolute path; a relative media path is resolved against the
        // template folder, as TemplateUtils.getPath does.
        String file = new File(media.path).isAbsolute() ? media.path : new File(mPath, media.path).getAbsolutePath();
        replace.setCover(file);
        try {
            replace.setMediaObject(media.getData(mPath));
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Points the scene or pip with this id at another file (e.g. a still of a video).
     */
    public void updateMedia(String identifier, String path) {
        // Every scene and pip with a matching id is updated, not just the first, and only a
        // scene's first media changes. The editor model already built by readInfo keeps its old
        // objects.
        for (TemplateScenes scenes : mScenesList) {
            if (TextUtils.equals(identifier, scenes.identifier) && !scenes.getMediaList().isEmpty()
                    && scenes.getMediaList().get(0) != null) {
                scenes.getMediaList().get(0).path = path;
            }
        }
        for (TemplatePip pip : mPipList) {
            if (TextUtils.equals(identifier, pip.identifier) && pip.media != null) {
                pip.media.path = path;
            }
        }
    }

    // ---- writing a template from a draft ----

    public void setShortImage(VirtualIImageInfo info) {
        mShortImage = info;
    }

    public void setWriteGroup(boolean writeGroup) {
        mWriteGroup = writeGroup;
    }

    public void setReplaceList(List<ReplaceMedia> list) {
        // A null list is replaced by an empty one, so writeInfo can always iterate it.
        mReplaceList = list != null ? list : new ArrayList<>();
    }

    /**
     * Saves the draft given by setShortImage and its replaceable items as a template folder (new,
     * under the template folder); returns null when saved, else the error.
     */
    public String writeInfo() {
        if (mShortImage == null) {
            return "no draft";
        }
        // A new time-stamped folder under the template download folder is created only when no
        // template was read; after readInfo, the save goes into the folder that was read.
        if (mPath == null) {
            mPath = PathUtils.getFilePath(PathUtils.getDownTemplate(), "mine_" + System.currentTimeMillis());
        }
        new File(mPath).mkdirs();
        JSONObject json = new JSONObject();
        try {
            // The need counts restart at zero and are recounted below from the unlocked items.
            mBase.mPictureNeed = 0;
            mBase.mTextNeed = 0;
            JSONArray scenes = new JSONArray();
            JSONArray pips = new JSONArray();
            JSONArray words = new JSONArray();
            JSONArray watermarks = new JSONArray();
            // The in-memory scene, pip and word lists are rebuilt to match what gets written.
            mScenesList.clear();
            mPipList.clear();
            mWordExtList.clear();
            // index counts every item that is not a title, including words and items skipped for
            // having no media, so file names can have gaps: items [bg, word, pip] give media_0,
            // word_1 and media_2.
            int index = 0;
            for (ReplaceMedia media : mReplaceList) {
                if (media.getMediaType() == ReplaceType.TypeTitle) {
                    continue;
                }
                if (media.getMediaType() == ReplaceType.TypeWord) {
                    if (media.getWordInfoExt() != null) {
                        TemplateWordExt word = new TemplateWordExt();
                        if (word.setData(media.getWordInfoExt())) {
                            word.groupId = mWriteGroup ? media.getGroup() : 0;
                            // Word files are copied under word/ inside the template folder.
                            word.moveFile(mPath, "word", "word_" + index);
                            words.put(word.toJson());
                            mWordExtList.add(word);
                            // Only unlocked words count toward mTextNeed.
                            if (!media.isLocking()) {
                                mBase.mTextNeed++;
                            }
                        }
                    }
                } else if (media.getMediaObject() != null) {
                    TemplateMedia templateMedia = new TemplateMedia();
                    templateMedia.setData(media.getMediaObject());
                    templateMedia.setLevel(media.getLevel());
                    // A locked item is stored as Locking whatever its own type. Otherwise the
                    // item's locking type replaces the image or video type that setData just
                    // chose, and the item counts toward mPictureNeed.
                    if (media.isLocking()) {
                        templateMedia.replaceType = LockingType.Locking;
                    } else {
                        templateMedia.replaceType = media.getLockingType();
                        mBase.mPictureNeed++;
                    }
                    // A media file that can't be copied ends the whole save with its path.
                    // config.json is not written, but files already copied stay in the folder.
                    if (!templateMedia.moveFile(mPath, "media", "media_" + index)) {
                        return "media file missing: " + media.getMediaObject().getMediaPath();
                    }
                    // With grouping off, every entry is written with group 0.
                    int group = mWriteGroup ? media.getGroup() : 0;
                    if (media.getMediaType() == ReplaceType.TypeBG) {
                        TemplateScenes scene = new TemplateScenes();
                        scene.identifier = media.getIdentifier();
                        scene.groupId = group;
                        // The replace item's background colour goes onto the scene, MIN_VALUE if
                        // none was set.
                        scene.bgColor = media.getBackgroundColor();
                        scene.getMediaList().add(templateMedia);
                        scenes.put(scene.toJson());
                        mScenesList.add(scene);
                    } else if (media.getMediaType() == ReplaceType.TypePip) {
                        TemplatePip pip = new TemplatePip();
                        pip.identifier = media.getIdentifier();
                        pip.groupId = group;
                        pip.media = templateMedia;
                        pips.put(pip.toJson());
                        mPipList.add(pip);
                    } else if (media.getMediaType() == ReplaceType.TypeWater) {
                        TemplateWatermark watermark = new TemplateWatermark();
                        // The watermark entry is built from the replace item and copies its own
                        // files under watermark/.
                        watermark.setReplace(media);
                        watermark.moveFile(mPath, "watermark", "watermark_" + index);
                        watermarks.put(watermark.toJson());
                    }
                }
                index++;
            }
            JSONArray stickers = new JSONArray();
            // Stickers, graffiti and doodles come from the draft itself and are named by their own
            // ids; any that fail to convert or copy are left out of the saved config.
            for (StickerInfo info : mShortImage.getStickerList()) {
                TemplateSticker sticker = new TemplateSticker();
                if (sticker.setData(info) && sticker.moveFile(mPath, "sticker", "sticker_" + info.getId())) {
                    stickers.put(sticker.toJson());
                }
            }
            JSONArray graffiti = new JSONArray();
            for (GraffitiInfo info : mShortImage.getGraffitiList()) {
                TemplateDoodle doodle = new TemplateDoodle();
                if (doodle.setData(info) && doodle.moveFile(mPath, "graffiti", "graffiti_" + info.getId())) {
                    graffiti.put(doodle.toJson());
                }
            }
            JSONArray doodles = new JSONArray();
            for (DoodleInfo info : mShortImage.getDoodleList()) {
                TemplateDoodle2 doodle = new TemplateDoodle2();
                if (doodle.setData(info) && doodle.moveFile(mPath, "doodle", "doodle_" + info.getId())) {
                    doodles.put(doodle.toJson());
                }
            }
            // The filter and toning come from the draft's extended info. A filter may copy a file
            // named filter under filter/, and no file is copied for toning.
            FilterInfo filter = mShortImage.getExtImageInfo().getFilter();
            if (filter != null) {
                TemplateFilter templateFilter = new TemplateFilter();
                if (templateFilter.setData(filter)) {
                    templateFilter.moveFile(mPath, "filter", "filter");
                    json.put(KEY_FILTER, templateFilter.toJson());
                }
            }
            FilterInfo adjust = mShortImage.getExtImageInfo().getAdjust();
            if (adjust != null) {
                TemplateToning toning = new TemplateToning();
                if (toning.setData(adjust)) {
                    json.put(KEY_TONING, toning.toJson());
                }
            }
            // The background colour comes from the draft and replaces the one read from
            // config.json.
            mBGColor = mShortImage.getExtImageInfo().getBackgroundColor();
            json.put(KEY_BASE, mBase.toJson(new JSONObject()));
            json.put(KEY_BG_COLOR, mBGColor);
            json.put(KEY_WRITE_GROUP, mWriteGroup);
            // Empty arrays are written as well, so every list key is present in the saved file.
            json.put(KEY_SCENES, scenes);
            json.put(KEY_PIP, pips);
            json.put(KEY_WORD, words);
            json.put(KEY_STICKER, stickers);
            json.put(KEY_GRAFFITI, graffiti);
            json.put(KEY_DOODLE, doodles);
            json.put(KEY_WATERMARK, watermarks);
            // config.json is written last, so an earlier return leaves any previous config.json
            // untouched.
            Files.write(new File(mPath, CONFIG).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            // The error text is the exception's message, or its toString when the message is
            // empty.
            return TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
        }
        return null;
    }
}
