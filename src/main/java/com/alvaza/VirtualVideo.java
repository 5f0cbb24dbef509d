/*
 * Gathers scenes, music, filters, effects, PIP and overlay media, AE fragments, custom draws,
 * watermark and trailer, and turns them into one timeline for three consumers: a VirtualVideoView
 * preview, an EnhanceVideoEditor for snapshots and a second EnhanceVideoEditor for export. Preview
 * runs build then bindView; snapshots run getSnapshot, prepareSnapshot, buildTimeline and
 * buildEditor; export runs exportInternal, which either copies one source file or encodes through
 * exportWithEditor. Each path fills previewSize, then runs buildVisuals, addBackgroundObjects,
 * addAEFragmentsToScenes, buildCustomDrawLayer and prepareEditorData in that order. Each path
 * first asks the PreviewController to prepare an MV template, continuing at once when prepare
 * returns true and from its FragmentCallback otherwise. The scene editing methods need build
 * first, because sceneUpdater exists only after it, and build blocks export until clearResources
 * resets the object.
 */
package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.exception.SnapshotOnMainThreadException;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.internal.editor.EditorView;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.CustomDrawM;
import com.alvaza.internal.editor.modal.EditorVideoConfig;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.TimelineEntry;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.listener.ExportListener;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.listener.ExtraLabelUpdatedListener;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.CustomDrawObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Particle;
import com.alvaza.models.PermutationMode;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.Watermark;
import com.alvaza.models.WatermarkBuilder;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.internal.AEFragmentItem;
import com.alvaza.models.internal.CaptionItem;
import com.alvaza.models.internal.DrawableItem;
import com.alvaza.models.internal.EffectInfoWrapper;
import com.alvaza.models.internal.MixConfig;
import com.alvaza.models.internal.SceneModel;
import com.alvaza.utils.Log;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.internal.CustomDrawRenderer;
import com.alvaza.utils.internal.EditorBridge;
import com.alvaza.utils.internal.EffectListHolder;
import com.alvaza.utils.internal.EffectUtils;
import com.alvaza.utils.internal.ExportUtils2;
import com.alvaza.utils.internal.MediaConverter;
import com.alvaza.utils.internal.MediaObjectList;
import com.alvaza.utils.internal.MixFactorUtils;
import com.alvaza.utils.internal.PreviewController;
import com.alvaza.utils.internal.PreviewController2;
import com.alvaza.utils.internal.SceneExporter;
import com.alvaza.utils.internal.VisualBuilder;
import com.alvaza.utils.internal.editing.EffectUpdater;
import com.alvaza.utils.internal.editing.Timeline;
import com.alvaza.utils.internal.factory.BlendVisualFactory;
import com.alvaza.utils.internal.factory.CaptionEffectFactory;
import com.alvaza.utils.internal.layers.OverlayHandler;
import com.alvaza.utils.internal.layers.PipOperations;
import com.alvaza.utils.internal.layers.WatermarkOperations;
import com.alvaza.utils.internal.particle.EffectSceneDriver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类为VECore核心类，用于编辑、预览和导出视频。
 */

public final class VirtualVideo extends
        BaseVirtual<Timeline, MediaObject> {

    public static final float CAPTION_STATIC_SHOW_MIN_DURATION = 2.0f;

    /**
     * 全部视频都是关键帧。
     */
    public static int RESULT_SUCCESS_AND_ALL_KEY_FRAMES = 2;
    /**
     * Filled elsewhere and emptied by buildVisuals before each build; clearResources releases
     * every entry before clearing the list.
     */
    private List<M> editorMedia = new ArrayList<>();
    /**
     * Export length in milliseconds, truncated from the seconds given to setExportDuration; 0
     * until set. It is handed to VisualBuilder and to SceneExporter.findCopyableMedia.
     */
    private int exportDurationMs = 0;
    /**
     * Every AE fragment in play: those added through addAEFragment or the MV callbacks, plus
     * per-scene copies from addAEFragmentsToScenes. buildTimeline and computeOutputSize take their
     * aspect from the first entry, so insertion order matters.
     */
    private List<AEFragmentItem> aeFragments = new ArrayList<>();
    /**
     * The per-scene copies that addAEFragmentsToScenes put into aeFragments, kept apart so the
     * next build can remove exactly those copies before adding fresh ones; without it each rebuild
     * would add another copy of every scene fragment.
     */
    private List<AEFragmentItem> sceneAEFragments = new ArrayList<>();
    /**
     * Source media for background layers; addBackgroundObjects turns image and video entries into
     * visuals in front of all scene visuals and skips any other media type.
     */
    private List<MediaObject> backgroundMedia = new ArrayList<>();
    /**
     * Used at export only when no watermarkBuilder is set.
     */
    private Watermark watermark;

    /**
     * Filled by VirtualAudio.addMusicInternal together with the two lists below. setMusicMixFactor
     * changes only this list, and updateMusic adds it to the view after otherAudios.
     */
    private List<AudioObject> wordAudios;
    /**
     * Besides music from addMusicInternal, this list gains the audios of every custom draw and AE
     * fragment each time buildCustomDrawLayer runs; setOriginalMixFactor and applyMusicFilter
     * reach every entry.
     */
    private List<AudioObject> otherAudios;
    /**
     * The Music objects as callers added them; getCadenceTime and applyMusicFilter read only this
     * list, and clearResources unbinds each one from its AudioObject.
     */
    private List<Music> musicTracks;
    /**
     * MV blend effects from addMVEffect; setMV empties the list, so any MV effects must be added
     * after the template id is set.
     */
    private List<BlendEffectObject> blendEffects;
    /**
     * Applied to the preview view at the end of bindView and to the export editor in
     * exportInternal; snapshots do not apply it.
     */
    private Trailer trailer;
    /**
     * Holds the forPreview flag of the latest buildVisuals call. clearResources cleans the bound
     * image object of every scene media unless this is true, which only a snapshot build sets.
     */
    private boolean keepMediaBindings = false;
    /**
     * The visual list bindView built for the preview, also handed to the PreviewController2 that
     * edits scenes later.
     */
    private List<VisualM> visualList;
    /**
     * Transitions made by getTransitions during bindView; clearResources releases each entry
     * before clearing.
     */
    private List<TimelineEntry> timelineItems = new ArrayList<>();
    @Deprecated
    private List<CustomDrawObject> customDraws = new ArrayList<>();
    /**
     * Built by buildCustomDrawLayer only when there is at least one AE fragment or custom draw;
     * refreshCustomDrawLayer re-adds the filters to it after a filter change.
     */
    private CustomDrawM customDrawLayer;
    /**
     * Bridge to the preview's extended view, created in bindView; null before build, in which case
     * updateComposer does nothing.
     */
    private EditorBridge composer;
    /**
     * Replaced by a new VisualBuilder on every buildVisuals call, so it reflects the state at the
     * last build.
     */
    public VisualBuilder helper;
    /**
     * Holds at most one end clip, because setEndMedia clears it before adding. Only buildEditor
     * reads it, so it reaches snapshots and export but not the preview.
     */
    private MediaObjectList endMedia;
    /**
     * Mark multi filter applied.
     */
    private boolean multiFilter = true;

    /**
     * Monitor for prepareSnapshot's wait on the AE fragment callback; only that method and its
     * callback use it.
     */
    private final Object lock = new Object();
    /**
     * Takes precedence over the plain watermark field at export; its view is rendered to a file
     * then.
     */
    private WatermarkBuilder watermarkBuilder;
    /**
     * Prepares the MV template for preview, snapshot and export. Callers treat a true result from
     * prepare as continue now and a false one as meaning the FragmentCallback will carry on the
     * work.
     */
    private PreviewController aeController;
    /**
     * -1 until an export sets it from VideoConfig; VisualBuilder receives it on each build.
     */
    private float aspectRatio = -1;
    /**
     * Starts from the export config, may be turned off by buildEditor when ExportUtils2 asks for a
     * software encoder, and the final value is written back into the config.
     */
    private boolean hwEncoder = true;

    /**
     * Set at the end of bindView; while it is true export throws, so one object serves either
     * preview or export until clearResources clears it.
     */
    private boolean playbackLocked;
    /**
     * Created at the end of bindView and nulled by clearResources; addScene with an index,
     * updateScene, updateSceneTimeline and removeScene return false while it is null.
     */
    private PreviewController2 sceneUpdater;

    /**
     * The order of construction matters: the timeline must exist before the three MediaObjectList
     * groups and the EffectListHolder that wrap it, OverlayHandler needs sceneManager, and the
     * particle driver needs effectListHolder. extVirtual is the same object as timeline.
     */
    public VirtualVideo() {
        rebuild = true;
        wordAudios = new ArrayList<>();
        otherAudios = new ArrayList<>();
        musicTracks = new ArrayList<>();
        dewatermarkAnimations = new ArrayList<>();
        blendEffects = new ArrayList<>();

        mvId = 0;
        removeMusic = false;

        aeController = new PreviewController();
        timeline = new Timeline(this, sharedConfig);
        extVirtual = timeline;
        mvGroup = new MediaObjectList(timeline);
        sceneManager = new MediaObjectList(timeline);

        endManager = new MediaObjectList(timeline);

        overlayOperator = new OverlayHandler(sceneManager, this);

        effectListHolder = new EffectListHolder(timeline);
        sceneDriver = new EffectSceneDriver(effectListHolder, this);
        pipController = new com.alvaza.utils.internal.effect.EffectSceneDriver(effectListHolder, null);
    }

    @Override
    public BaseVirtualView<?> getVirtualView() {
        // Null until build has stored a view.
        return virtualView;
    }

    /**
     * 时间线拉帧监听（在此方法中添加你需要拉帧绘制的图片）
     *
     * @param listener a call back object
     */
    public void setExtraDrawListener(ExtraDrawFrameListener listener) {
        // Forwarded to the timeline, which owns the frame-pull callback.
        timeline.setExtraDrawListener(listener);
    }

    /**
     * 获取时长
     *
     * @return 时长，单位秒
     */
    public float getDuration() {
        // Recomputed from the current scene list on every call, nothing is cached.
        return EffectUtils.getDuration(timeline.getSceneList());
    }

    /**
     * 创建场景
     */
    public static Scene createScene() {
        // Returns a new empty Scene on each call; it belongs to no video until passed to addScene.
        return new Scene();
    }

    /**
     * @param model 场景
     * @return a builder object
     */
    public synchronized VirtualVideo addScene(Scene model) {
        // Plain append to the timeline; unlike the indexed overload it works before build and does
        // not touch a running preview.
        timeline.addScene(model);
        return this;
    }

    /**
     * 为视频增加背景音乐
     *
     * @param musicPath   音频路径
     * @param selectBegin 音频开始时间
     * @param selectEnd   音频结束时间
     * @param mixFactor   混音大小
     * @return Music Object
     * @throws InvalidArgumentException exception info
     */
    public Music addMusic(String musicPath, float selectBegin,
                          float selectEnd, int mixFactor)
            throws InvalidArgumentException {
        // Same as the next overload with the normal filter.
        return addMusic(musicPath, selectBegin, selectEnd, mixFactor, MusicFilterType.MUSIC_FILTER_NORMAL);
    }

    /**
     * 为视频增加背景音乐
     *
     * @param musicPath   音频路径
     * @param selectBegin 音频开始时间
     * @param selectEnd   音频结束时间
     * @param mixFactor   混音大小
     * @param filterType  音效类型
     * @return Music Object
     * @throws InvalidArgumentException exception info
     */
    public Music addMusic(String musicPath, float selectBegin,
                          float selectEnd, int mixFactor, MusicFilterType filterType)
            throws InvalidArgumentException {
        // The begin and end given here become the trim range of the audio; the timeline range
        // stays 0 to 0, speed 1, no tone change and no looping.
        return buildMusic(musicPath, selectBegin, selectEnd,
                0, 0, mixFactor, 1, filterType, 0, false);
    }

    /**
     * 为视频增加背景音乐
     *
     * @param musicPath   音频路径
     * @param selectBegin 音频开始时间
     * @param selectEnd   音频结束时间
     * @param mixFactor   混音大小
     * @param filterType  音效类型
     * @param changeTone  变调大小
     * @return Music Object
     * @throws InvalidArgumentException exception info
     */
    public Music addMusic(String musicPath, float selectBegin,
                          float selectEnd, int mixFactor, MusicFilterType filterType, float changeTone)
            throws InvalidArgumentException {
        // As above, with the tone change passed on to setMusicFilter.
        return buildMusic(musicPath, selectBegin, selectEnd,
                0, 0, mixFactor, 1, filterType, changeTone, false);
    }

    /**
     * 为视频增加背景音乐
     *
     * @param musicPath      音频路径
     * @param selectBegin    音频时间线开始时间
     * @param selectEnd      音频时间线结束时间
     * @param mixFactor      混音大小
     * @param speed          播放速度是原始速度的倍数
     * @param looping        是否循环添加
     * @return Music Object
     * @throws InvalidArgumentException exception info
     */
    public Music addMusic(String musicPath, float selectBegin,
                          float selectEnd, int mixFactor, float speed, boolean looping)
            throws InvalidArgumentException {
        // Defaults to the normal filter; the begin and end here are timeline positions, not trim
        // points.
        return addMusic(musicPath, selectBegin, selectEnd, mixFactor, speed, MusicFilterType.MUSIC_FILTER_NORMAL, looping);
    }

    /**
     * 为视频增加背景音乐
     *
     * @param musicPath      音频路径
     * @param selectBegin    音频时间线开始时间
     * @param selectEnd      音频时间线结束时间
     * @param mixFactor      混音大小
     * @param speed          播放速度是原始速度的倍数
     * @param filterType     音效类型
     * @param looping        是否循环添加
     * @return Music Object
     * @throws InvalidArgumentException exception info
     */
    public Music addMusic(String musicPath, float selectBegin,
                          float selectEnd, int mixFactor, float speed, MusicFilterType filterType, boolean looping)
            throws InvalidArgumentException {
        // Unlike the filter-only overloads, selectBegin and selectEnd go into the timeline range
        // and the trim range stays 0 to 0. For example addMusic(path, 2, 8, 50, 1f, false) places
        // the music from 2 to 8 on the timeline.
        return buildMusic(musicPath, 0, 0, selectBegin, selectEnd, mixFactor,
                speed, filterType, 0, looping);
    }

    /**
     * 为视频增加背景音乐
     *
     * @param musicPath         音频路径
     * @param selectBegin       音频开始时间
     * @param selectEnd         音频结束时间
     * @param timelineStartTime 音频时间线开始时间
     * @param timelineEndTime   音频时间线结束时间
     * @param mixFactor         混音大小
     * @param speed             播放速度是原始速度的倍数
     * @param looping           是否循环添加
     * @return Music Object
     * @throws InvalidArgumentException exception info
     */
    public Music addMusic(String musicPath, float selectBegin,
                          float selectEnd, float timelineStartTime, float timelineEndTime,
                          int mixFactor, float speed, boolean looping)
            throws InvalidArgumentException {
        // Every range is explicit here: trim from selectBegin to selectEnd, placed from
        // timelineStartTime to timelineEndTime.
        return buildMusic(musicPath, selectBegin, selectEnd,
                timelineStartTime, timelineEndTime, mixFactor, speed,
                MusicFilterType.MUSIC_FILTER_NORMAL, 0, looping);
    }

    /**
     * Shared by the overloads above: creates the Music, sets trim range, timeline range, mix
     * factor, speed and filter, then registers it through addMusic before returning it, so the
     * caller receives an object already in the lists.
     */
    private Music buildMusic(String musicPath, float selectBegin, float selectEnd,
                             float timelineStartTime, float timelineEndTime, int mixFactor,
                             float speed, MusicFilterType filterType, float changeTone, boolean looping)
            throws InvalidArgumentException {
        Music audio = createMusic(musicPath);
        audio.setTimeRange(selectBegin, selectEnd);
        audio.setTimelineRange(timelineStartTime, timelineEndTime);
        audio.setMixFactor(mixFactor);
        audio.setSpeed(speed);
        audio.setMusicFilter(filterType, changeTone);
        addMusic(audio, looping);
        return audio;
    }

    /**
     * 为视频增加背景音乐
     *
     * @param audio Music Object
     * @return a builder object
     * @throws InvalidArgumentException exception info
     */
    public VirtualVideo addMusic(Music audio) throws InvalidArgumentException {
        // Same as adding without looping.
        return addMusic(audio, false);
    }

    /**
     * 为视频增加背景音乐
     *
     * @param audio   Music Object
     * @param looping 是否循环添加
     * @return a builder object
     * @throws InvalidArgumentException exception info
     */
    public VirtualVideo addMusic(Music audio, boolean looping)
            throws InvalidArgumentException {
        // VirtualAudio.addMusicInternal sorts the music into the three audio lists; the string is
        // its log tag.
        VirtualAudio.addMusicInternal(audio, looping,
                otherAudios, wordAudios, musicTracks, "AlvaZa(VirtualVideo)");
        return this;
    }

    /**
     * 获取音乐的节拍点
     *
     * @param listener cadence time callback
     */
    public void getCadenceTime(VirtualAudio.CadenceTimeCallback listener) {
        // Uses an offset of 0.5.
        getCadenceTime(0.5f, listener);
    }

    public void getCadenceTime(float offset, VirtualAudio.CadenceTimeCallback listener) {
        // Only musicTracks are analysed, so audio from videos, custom draws or AE fragments does
        // not contribute beats.
        VirtualAudio.computeCadenceTime(musicTracks, offset, listener);
    }

    /**
     * 插入场景
     *
     * @param scene       场景对象
     * @param insertPoint 插入位置
     * @return 插入成功返回true，失败返回false
     */
    public boolean addScene(Scene scene, int insertPoint) {
        // Same as passing useAll as true.
        return addScene(scene, insertPoint, true);
    }

    /**
     * 插入场景
     *
     * @param scene       场景对象
     * @param insertPoint 插入位置
     * @param useAll      useAll
     * @return 插入成功返回true，失败返回false
     */
    public boolean addScene(Scene scene, int insertPoint, boolean useAll) {
        // Inserting needs a built preview, since only the PreviewController2 from bindView can
        // place a scene into the running timeline; before that the call logs and returns false.
        if (virtualView == null || sceneUpdater == null) {
            Log.e("AlvaZa(VirtualVideo)", "addScene while not built: " + virtualView + " >" + sceneUpdater);
            return false;
        }
        return sceneUpdater.addScene(scene, insertPoint, useAll);
    }

    /**
     * 更新场景
     * Equals to updateScene(scene, true)
     *
     * @param scene 场景对象
     * @return 更新成功返回true，失败返回false
     */
    public boolean updateScene(Scene scene) {
        // Same as passing useAll as true.
        return updateScene(scene, true);
    }

    /**
     * 更新场景
     *
     * @param scene 场景对象
     * @return 更新成功返回true，失败返回false
     */
    public boolean updateScene(Scene scene, boolean useAll) {
        if (virtualView == null || sceneUpdater == null) {
            Log.e("AlvaZa(VirtualVideo)", "updateScene while not build: " + virtualView + "," + sceneUpdater);
            return false;
        }

        // The scene must hold at least one media; the mask of its first media is refreshed so the
        // updated scene renders with the current mask.
        scene.getAllMedia().get(0).refreshMask();
        return sceneUpdater.updateScene(scene, useAll);
    }

    /**
     * 更新时间线
     *
     * @param scene 场景对象
     * @return 更新成功返回true，失败返回false
     */
    public boolean updateSceneTimeline(Scene scene, boolean immediate) {
        if (virtualView == null || sceneUpdater == null) {
            Log.e("AlvaZa(VirtualVideo)", "updateSceneTimeline while not build: " + virtualView + "," + sceneUpdater);
            return false;
        }
        // Same build requirement as updateScene; the immediate flag is passed through unchanged.
        return sceneUpdater.updateSceneTimeline(scene, immediate);
    }

    /**
     * @param scene 场景对象
     * @return 移除成功返回true，失败返回false
     */
    public boolean removeScene(Scene scene) {
        if (virtualView == null || sceneUpdater == null) {
            Log.e("AlvaZa(VirtualVideo)", "removeScene while not build: " + virtualView + "," + sceneUpdater);
            return false;
        }
        if (scene != null) {
            // The first media of the scene is detached from PIP handling before the scene leaves
            // the timeline; a null scene skips this and is still passed to removeScene.
            PipOperations.detach(scene.getAllMedia().get(0));
        }
        return sceneUpdater.removeScene(scene, true);
    }

    /**
     * Add PIP object
     *
     * @param object PIP object
     */
    public synchronized void addPIPMediaObject(MediaObject object) {
        // In PIP mode objects go to the effect list holder instead of mvGroup; the other PIP
        // methods follow the same split, so an object must be updated and deleted under the same
        // mode it was added in.
        if (pipMode) {
            effectListHolder.add(object);
            return;
        }
        mvGroup.add(object);
    }

    /**
     * @param item 画中画对象
     *             该方法等效于
     *             <br>	{@link VirtualVideo#updatePIPMediaObject(MediaObject, boolean)  updatePIPMediaObject}(mediaObject, true).</br>
     */
    public synchronized void updatePIPMediaObject(MediaObject item) {
        // Same as passing useLast as true.
        updatePIPMediaObject(item, true);
    }

    /**
     * @param item    画中画对象
     * @param useLast useLast
     */
    public synchronized void updatePIPMediaObject(MediaObject item, boolean useLast) {
        // Same as updating without delay.
        updatePIPMediaObject(item, 0, useLast);
    }

    /**
     * Ignored for a null item or before build. In PIP mode an item already held is re-inserted
     * below the visual of the item after it, or at slot 4 when it is last; an item not yet held is
     * added as new PIP.
     */
    public synchronized void updatePIPMediaObject(MediaObject item, int delay, boolean useLast) {
        if (null == item || virtualView == null)
            return;
        if (pipMode) {
            int position = effectListHolder.indexOf(item);
            if (position >= 0) {
                VisualM insertAt = effectListHolder.getVisualAt(position + 1);
                if (null == insertAt) {
                    insertAt = getInsertAt(4);
                }
                effectListHolder.insert(item, insertAt, false, delay, useLast);
                return;
            }
            addPip(item, null);
            return;
        }
        PipOperations.update(this, mvGroup, item, delay, useLast);
    }

    /**
     * 改变画中画素材项的位置。使item排到target之下。
     *
     * @param item        画中画对象
     * @param target      目标对象
     * @param chgTimeline 是否交换时间线
     */
    public synchronized boolean updatePIPMediaInsertAt(MediaObject item, MediaObject target, boolean chgTimeline) {
        // Moves item just below target in both the layer stack and mvGroup's list, and returns
        // false when item and target are the same, the view is unbuilt or item is not in the
        // group.
        if (null == item || virtualView == null || item == target)
            return false;
        if (pipMode)
            return updatePIPInsertAt(item, target, chgTimeline);
        int index = mvGroup.indexOf(item);
        if (index < 0) {
            Log.e("AlvaZa(VirtualVideo)", "updatePIPMediaInsertAt: " + index + " " + item);
            return false;
        }
        // The item comes out first, so targetIndex is taken from the list without it. For example
        // [A, B, C] with C moved under A gives [A, B], A at index 0, and the final list [C, A, B].
        mvGroup.getList().remove(item);
        VisualM insertAt;
        int targetIndex = -1;
        if (null != target) {
            targetIndex = mvGroup.indexOf(target);
            insertAt = target.getInsertAtImp();
        } else
            insertAt = getInsertAt(2);
        boolean success = mvGroup.insert(item, insertAt, false, chgTimeline);

        // The item is put back into the list whatever insert returned, so the list keeps every PIP
        // object.
        if (targetIndex >= 0)
            mvGroup.getList().add(targetIndex, item);
        else
            mvGroup.getList().add(item);
        return success;
    }

    /**
     * 添加画中画素材项，使item排到target之下。
     *
     * @param item   画中画对象
     * @param target 目标对象
     */
    public synchronized boolean addPIPMediaObject(MediaObject item, MediaObject target) {
        // Unlike updatePIPMediaInsertAt this takes the target's internal visual; when the target
        // is null or has no visual the item goes to slot 2, and targetIndex stays -1 when target
        // is null or not in the group. Returns true for any non-null item once built.
        if (null == item || virtualView == null)
            return false;
        VisualM insertAt = null;
        int targetIndex = -1;
        if (null != target) {
            targetIndex = mvGroup.indexOf(target);
            insertAt = target.getInternalObj().getVisual();
        }
        if (null == insertAt)
            insertAt = getInsertAt(2);
        mvGroup.insertAt(item, insertAt, targetIndex, false, true);
        return true;
    }

    /**
     * 删除画中画
     *
     * @param item 画中画对象
     */
    public synchronized void deletePIPMediaObject(MediaObject item) {
        // Same as deleting without changing the timeline.
        deletePIPMediaObject(item, false);
    }

    /**
     * Does nothing for null. In PIP mode the holder deletes the item with chgTimeline; otherwise
     * PipOperations.delete removes it and chgTimeline is not used.
     */
    public synchronized void deletePIPMediaObject(MediaObject item, boolean chgTimeline) {
        if (item == null)
            return;
        if (pipMode) {
            effectListHolder.delete(item, chgTimeline);
            return;
        }
        PipOperations.delete(this, mvGroup, item);

    }

    /**
     * 添加背景媒体(原始图片或则视频数据)
     *
     * @param object 媒体(原始图片或则视频数据)
     */
    synchronized public VirtualVideo addBackgroundMedia(MediaObject object) {
        // Only image and video media are later turned into background visuals; other types stay in
        // the list but produce nothing.
        backgroundMedia.add(object);
        return this;
    }

    /**
     * 添加LiteSubtitle字幕
     *
     * @param liteObject LiteSubtitle String info
     */
    public VirtualVideo addSubtitle(CaptionLiteObject liteObject) {
        // Stores the caption through the inherited addCaptionLiteObject; it is built with the
        // other captions in prepareEditorData.
        addCaptionLiteObject(liteObject);

        return this;
    }

    /**
     * 设置片尾画面
     *
     * @param object 片尾画面媒体原始图片或则视频数据
     * @return a builder object
     */
    public VirtualVideo setEndMedia(MediaObject object) {
        // A null object is ignored and keeps any earlier end clip; a non-null one replaces it.
        if (object != null) {
            if (null == endMedia) {
                endMedia = new MediaObjectList(timeline);
            } else
                endMedia.clear();
            endMedia.add(object);
        }
        return this;
    }

    /**
     * A null object is ignored; a stored object is first bound to a null canvas object.
     */
    public void addCustomDraw(CustomDrawObject custom) {
        if (custom != null) {
            custom.bindCanvasObjectInternal(null, null);
            customDraws.add(custom);
        }

    }

    /**
     * 滤镜
     *
     * @param effectInfo wrapper data for effect info {@link EffectInfo}
     */
    public VirtualVideo addEffect(EffectInfo effectInfo)
            throws InvalidArgumentException {
        // An effect counts only when it has a filter id other than -1 or an effect type. Apply
        // range 1 puts it in headTemplates, 0 in tailTemplates, and any other value drops it
        // without error.
        if (effectInfo != null && (effectInfo.getFilterId() != -1 || effectInfo.getEffectType() != null)) {
            EffectInfoWrapper wrapper = new EffectInfoWrapper(effectInfo);
            if (effectInfo.getApplyRange() == 1) {
                headTemplates.add(wrapper);
            } else if (effectInfo.getApplyRange() == 0) {
                tailTemplates.add(wrapper);
            }
        }
        return this;
    }

    /**
     * Replace an specific effect.
     *
     * @param effectInfo effect info.
     */
    public void updateEffects(EffectInfo effectInfo) {
        // Refused in PIP mode and for null; otherwise EffectUpdater swaps the effect in the head
        // or tail lists and on the view.
        if (effectInfo == null || pipMode) {
            Log.e("AlvaZa(VirtualVideo)", "updateEffects: " + pipMode + " :" + effectInfo);
            return;
        }
        EffectUpdater.updateEffect(this,
                virtualView, effectInfo, headTemplates, tailTemplates,
                headEffects, tailEffects);
    }

    /**
     * 添加水印
     *
     * @param watermark Watermark Object
     */
    public VirtualVideo setWatermark(Watermark watermark) {
        // Replaces any earlier watermark; a WatermarkBuilder set later still wins at export.
        this.watermark = watermark;
        return this;
    }

    public VirtualVideo setWatermark(WatermarkBuilder builder) {
        // The builder's view is saved as an image only when an export starts.
        watermarkBuilder = builder;
        return this;
    }

    /**
     * 片尾动画
     *
     * @param trailer Trailer Object
     */
    public VirtualVideo setTrailer(Trailer trailer) {
        // Applied on the next build or export, not to a running preview.
        this.trailer = trailer;
        return this;
    }

    /**
     * Clear special as {@link EffectInfo#getApplyRange()}.
     *
     * @param effectInfo effect info {@link EffectInfo}
     */
    public VirtualVideo clearEffect(EffectInfo effectInfo) {
        // Removes the bound wrapper from both template lists; effects already built into
        // headEffects or tailEffects stay in place.
        Object value = effectInfo.getBindObject();
        if (value instanceof EffectInfoWrapper) {
            tailTemplates.remove(value);
            headTemplates.remove(value);
        }
        return this;
    }

    /**
     * Clear all added effect.
     */
    private VirtualVideo clearLists() {
        // Empties the four lists without releasing anything; callers release the built effects
        // first.
        tailEffects.clear();
        tailTemplates.clear();
        headTemplates.clear();
        headEffects.clear();
        return this;
    }

    /**
     * Clear all added effect.
     *
     * @param videoView empty will not trigger refresh action.
     */
    public VirtualVideo clearEffects(
            VirtualVideoView videoView) {
        // Same as clearing without refreshing.
        return clearEffects(videoView, false);
    }

    public VirtualVideo clearEffects(VirtualVideoView videoView,
                                     boolean immediate) {
        // Built effects are removed from the view and released only when a view is given; with a
        // null view the lists are just emptied.
        if (videoView != null && tailEffects.size() > 0) {
            for (AnimationEffects ef : tailEffects) {
                videoView.removeEffect(ef, false);
                ef.release();
            }
        }

        if (videoView != null && headEffects.size() > 0) {
            for (AnimationEffects ef : headEffects) {
                videoView.removeEffect(ef, false);
                ef.release();
            }
        }

        clearLists();
        // A refresh is requested only when a view is given and immediate is true.
        if (videoView != null && immediate)
            videoView.refresh();

        return this;
    }

    /**
     * 清除背景音乐
     */
    public VirtualVideo clearMusic() {
        // Drops all three audio lists without releasing their entries, unlike clearResources.
        otherAudios.clear();
        wordAudios.clear();
        musicTracks.clear();
        return this;
    }


    /**
     * 切换滤镜
     */
    public boolean changeFilter(int filterType) {
        // Filter id 0 is passed with the enable flag false. An invalid argument is printed and
        // reported as false instead of thrown.
        List<VisualFilterConfig> list = new ArrayList<>();
        boolean mark = filterType != 0;
        list.add(new VisualFilterConfig(filterType));
        try {
            applyFilters(list, mark);
            return true;
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void changeFilterList(List<VisualFilterConfig> configs) throws InvalidArgumentException {
        // Always passes true as the enable flag, whatever the list holds.
        applyFilters(configs, true);
    }

    @Override
    void applyFilters(List<VisualFilterConfig> list, boolean enable) throws InvalidArgumentException {
        // The steps after the super call read filterConfigs rather than list, then push it to the
        // timeline, the preview bridge and the custom draw layer, so they need the super call
        // first.
        super.applyFilters(list, enable);
        // A list of two configs sets this to true; null, empty or a single config sets it to
        // false. The flag goes to findCopyableMedia at export.
        multiFilter = list != null && list.size() > 1;
        timeline.setFilterList(filterConfigs);
        updateComposer();
        refreshCustomDrawLayer();
        updateFilters();
    }

    /**
     * 切换滤镜
     */
    @Override
    public void changeFilter(int filterType, float... argvs)
            throws InvalidArgumentException {
        // The config is built from the id and the varargs; an id of 0 passes false as the enable
        // flag, and any error is printed and rethrown.
        VisualFilterConfig config = new VisualFilterConfig(filterType, argvs);
        List<VisualFilterConfig> list = new ArrayList<>();
        list.add(config);
        try {
            applyFilters(list, config.getId() != 0);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void changeFilter(VisualFilterConfig filterConfig) throws InvalidArgumentException {
        List<VisualFilterConfig> list = new ArrayList<>();
        list.add(filterConfig);
        try {
            // Same as the id overload: id 0 passes false as the enable flag.
            applyFilters(list, filterConfig.getId() != 0);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            throw e;
        }
    }


    @Override
    public List<VisualFilterConfig> getFilterList() {
        // Returns the live filterConfigs list itself, so changes to it reach later builds.
        return filterConfigs;
    }

    /**
     * 移除MV的音频。
     * {@link VirtualVideo#setMV(int)}&nbsp;&nbsp;
     *
     * @param removeAudio true to remove audio.
     */

    public void removeMVMusic(boolean removeAudio) {
        // Read as removeMusic by bridge.addEffects on the next build.
        this.removeMusic = removeAudio;
    }

    /**
     * 设置视频的Mv模板。
     *
     * @param mvId mv id
     */
    public void setMV(int mvId) {
        // Also empties blendEffects, so MV effects added before a call to setMV are lost.
        this.mvId = mvId;
        blendEffects.clear();
    }

    /**
     * 修改 MV 的混音。
     *
     * @param mixfactor 小于0时按0处理
     */
    public void setMVFactor(int mixfactor) {
        // Negative values become 0, for example -5 gives 0. The factor is stored for later builds
        // and pushed at once to every AudioObject among the editor objects.
        mvFactor = Math.max(mixfactor, 0);
        if (null != editorObjects) {
            for (M ef : editorObjects) {
                if (ef instanceof AudioObject) {
                    ((AudioObject) ef).setMixFactor(mvFactor);
                }
            }
        }
    }

    public ArrayList<PointF> bitmapToPath(Bitmap bmp, int threshold) {
        // Delegates to MiscUtils with the given threshold.
        return MiscUtils.bitmapToPath(bmp, threshold);
    }

    /**
     * Measures labels by rendering a throwaway snapshot; the listener hears of each LabelObject's
     * status during that frame. It throws on the main thread, and the 100 by 100 placeholder scene
     * it adds stays in the timeline afterwards.
     */
    public void measureLabel(Context context, final ExtraLabelUpdatedListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w("AlvaZa(VirtualVideo)", "Snapshot on main thread.");
            throw new SnapshotOnMainThreadException("Snapshot on main thread.");
        }
        Scene scene = createScene();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        try {
            scene.addMedia(new MediaObject(bitmap));
        } catch (InvalidArgumentException e) {
            // The checked exception is wrapped so the method needs no throws clause.
            throw new RuntimeException(e);
        }
        addScene(scene);
        // The snapshot editor is only built when absent; without a context there is nothing to
        // build with, so the call logs and returns.
        if (null == snapshotEditor) {
            if (context == null) {
                Log.w("AlvaZa(VirtualVideo)", "Context is null while snapshot`s not built.");
                return;
            }
            try {
                // Builds with useAllTime true, the given background color value and a size hint of
                // 100.
                prepareSnapshot(context, true, -16777216, 100);
            } catch (InvalidStateException e) {
                e.printStackTrace();
                return;
            }
        }
        // Only LabelObject updates are forwarded; getSnapshot later sets the callback back to
        // null.
        snapshotEditor.setLabelUpdateCallback(
                new EnhanceVideoEditor.LabelUpdateCallback() {
                    @Override
                    public void onUpdated(
                            M po) {
                        if (po instanceof LabelObject) {
                            listener.onStatusUpdated(
                                    ((LabelObject) po).getStatus());
                        }
                    }

                });
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        // A frame at 0 ms drives the label callbacks; the returned success flag is not used.
        snapshotEditor.getSnapshot(0, bmp, false);
        bmp.recycle();
        bitmap.recycle();
    }

    @Override
    public synchronized boolean getSnapshot(Context context, float time, Bitmap bmp, boolean isKeyFrame, boolean useAllTime, int bgColor) {
        // Snapshots block on the editor and may wait for the AE callback, so the main thread is
        // refused with an exception.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w("AlvaZa(VirtualVideo)", "Snapshot on main thread.");
            throw new SnapshotOnMainThreadException("Snapshot on main thread.");
        }
        // The snapshot editor is built once and then reused, so later changes to the timeline only
        // show after clearResources or reset has released it.
        if (null == snapshotEditor) {
            if (context == null) {
                Log.w("AlvaZa(VirtualVideo)", "Context is null while snapshot`s not built.");
                return false;
            }

            try {
                // The size hint is the shorter bitmap side, for example 720 for a 1280 by 720
                // bitmap.
                prepareSnapshot(context, useAllTime, bgColor, Math.min(bmp.getWidth(), bmp.getHeight()));
            } catch (InvalidStateException e) {
                e.printStackTrace();
                return false;
            }
        }
        snapshotEditor.setLabelUpdateCallback(null);
        // Seconds are converted to milliseconds; the label callback is cleared first so
        // measureLabel's listener no longer fires.
        return snapshotEditor.getSnapshot(MiscUtils.s2ms(time), bmp, isKeyFrame);
    }

    /**
     * Throws when CoreHelper is not initialized. It readies the snapshot editor, picks a preview
     * size, waits for the MV template when useAllTime is set, and then builds the editor.
     */
    private void prepareSnapshot(Context context, boolean useAllTime, int color, int bmpSize) throws InvalidStateException {
        if (!CoreHelper.isInitialized()) {
            LogUtil.e("AlvaZa  not be initialized.................");
            throw new InvalidStateException("AlvaZa  not be initialized.");
        }
        if (null == snapshotEditor) {
            snapshotEditor = new EnhanceVideoEditor();
        } else {
            snapshotEditor.prepare();
        }
        // With useAllTime, one scene holding one media and no clip rect, the preview size becomes
        // that media's own size.
        if (useAllTime && timeline.getSceneList().size() == 1) {
            Scene scene = timeline.getSceneList().get(0);
            if (scene.getAllMedia().size() == 1) {
                MediaObject object = scene.getAllMedia().get(0);
                if (object.getClipRect().isEmpty()) {
                    previewSize.set(object.getWidth(), object.getHeight());
                }
            }
        }
        // Only the width is set and height stays 0 for buildEditor to derive. With useAllTime the
        // hint is raised to at least 320, and every case is capped at 7680: a hint of 100 gives
        // 320, 720 gives 720 and 10000 gives 7680; without useAllTime 100 stays 100.
        if (previewSize.width == 0 || previewSize.height == 0) {
            int size = Math.min(7680, useAllTime ? Math.max(320, bmpSize) : bmpSize);
            previewSize.set(size, 0);
        }
        // Wait for the AE fragment callback unless it was handled synchronously
        final boolean[] prepared = {false};
        // The flag lives in an array so the anonymous callback can set it. The wait happens only
        // when useAllTime is set and prepare returned false; the loop guards against early
        // wake-ups, and an interrupt is printed and the build goes ahead without the fragment.
        if (useAllTime && !aeController.prepare(context,
                mvId, this.timeline.getSceneList(), new PreviewController.FragmentCallback() {

                    @Override
                    public void onPrepared(final SceneModel fragment) {
                        // A fragment from the MV template covers all scenes and is registered from
                        // 0 with using true, so mvId is kept.
                        if (null != fragment) {
                            fragment.setUseAllScene(true);
                            addAEFragmentRanged(fragment, 0, 0, true);
                        }
                        synchronized (lock) {
                            prepared[0] = true;
                            lock.notifyAll();
                        }
                    }
                })) {
            synchronized (lock) {
                try {
                    while (!prepared[0]) lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        buildTimeline(useAllTime, color);
    }

    /**
     * Takes outputAspect from the first AE fragment only, for example 720 over 1280 gives 0.5625,
     * builds the editor content, then configures and builds the snapshot editor.
     */
    private void buildTimeline(boolean useAllTime, int bgColor) {
        for (AEFragmentItem videoItem : aeFragments) {
            outputAspect = videoItem.getModel().getWidth()
                    / (videoItem.getModel().getHeight() + 0f);
            break;
        }

        // buildEditor runs first because it fills previewSize when a side is zero, and the build
        // call below divides width by height.
        buildEditor(snapshotEditor, outputAspect, false, false, useAllTime);

        // A scene in combination mode forces full mode even when useAllTime was false.
        if (!useAllTime) {
            for (Scene scene : timeline.getSceneList()) {
                if (scene.getPermutationMode() == PermutationMode.COMBINATION_MODE) {
                    useAllTime = true;
                    break;
                }
            }
        }

        snapshotEditor.setFullMode(useAllTime);
        snapshotEditor.setMaxSize(previewSize.max());
        snapshotEditor.build(true,
                previewSize.width / (float) previewSize.height,
                useAllTime, false, false, bgColor);

    }

    /**
     * 异步获取预览尺寸
     *
     * @param view     Editor view.
     * @param listener Wrapper data size, aspectRatio{@link PreviewSizeCallBack#onPreivewSize(Size)}
     * @throws InvalidArgumentException
     */
    public void asyncGetPreviewSize(final VirtualVideoView view,
                                    final PreviewSizeCallBack listener) throws InvalidArgumentException {
        // Throws for a null view or listener and for an empty scene list. The size starts as the
        // view's largest side with height 0 and is completed by getMediaObjectOutSize.
        if (view == null || listener == null
                || timeline.getSceneList().size() == 0) {
            throw new InvalidArgumentException("asyncGetPreviewSize, param is null");
        }
        // Without an MV template, or when prepare returns true, the listener is called
        // synchronously on the calling thread; otherwise it is called from the callback with the
        // template's aspect, or 0 when there is no fragment.
        if (mvId != 0) {
            if (aeController.prepare(view.getContext(), mvId,
                    timeline.getSceneList(), new PreviewController.FragmentCallback() {

                        @Override
                        public void onPrepared(
                                final SceneModel fragment) {
                            float aeAspect = 0;
                            if (null != fragment) {
                                aeAspect = fragment.getAspect();
                            }
                            Size out = new Size(0, 0);

                            out.set(view.getPreviewMaxWH(), 0);
                            getMediaObjectOutSize(
                                    timeline.getSceneList(), aeAspect, out, false, false);
                            listener.onPreivewSize(out);
                        }
                    })) {
                Size out = new Size(0, 0);
                out.set(view.getPreviewMaxWH(), 0);
                getMediaObjectOutSize(timeline.getSceneList(), 0, out, false, false);
                listener.onPreivewSize(out);
            }
        } else {
            Size out = new Size(0, 0);
            out.set(view.getPreviewMaxWH(), 0);
            getMediaObjectOutSize(timeline.getSceneList(), 0, out, false, false);
            listener.onPreivewSize(out);
        }

    }

    /**
     * Using the VideoConfig Settings as out put video base information.
     *
     * @param dstFile  Export file path(***.mp4),must be filled.
     * @param config   VideoConfig object.
     * @param listener callback listener.
     * @return a builder object
     * @see com.alvaza.models.VideoConfig
     */
    public VirtualVideo export(Context context, final String dstFile, VideoConfig config, ExportListener exportListener) {
        // The listener hears of the export on the main thread, where its callers touch their views.
        final ExportListener listener = onMainThread(exportListener);
        // Errors before the export starts are reported through the listener with negative codes
        // and the builder is returned, except for the playback lock, which throws.
        if (!CoreHelper.isInitialized()) {
            LogUtil.e("AlvaZa not be initialized.................");
            if (listener != null)
                listener.onExportEnd(-10, 0, "AlvaZa not be initialized");
            return this;
        }
        // An object built for preview cannot export; a new VirtualVideo must be used.
        if (this.playbackLocked)
            throw new IllegalArgumentException("Current object using for playback,Please create new one!");
        // A second export while exportEditor is set is refused with -2.
        if (null != exportEditor) {
            Log.e("AlvaZa(VirtualVideo)", "Exporting.");
            if (listener != null)
                listener.onExportEnd(-2, 0, "Exporting");
            return this;
        }

        exportEditor = new EnhanceVideoEditor();
        exportEditor.prepare();

        // Export is refused only when both enableEditorBase and enablePEAdv return non-zero; the
        // first result travels as the extra value of the -401 code.
        int result = AlvaZaAuth.enableEditorBase();
        if (result != 0 && AlvaZaAuth.enablePEAdv() != 0) {
            Log.e("AlvaZa(VirtualVideo)", "Export auth failed,result:" + result);
            if (listener != null)
                listener.onExportEnd(-401, result, "AlvaZa auth faild");
        } else {
            AlvaZaAuth.checkExport();
            // When prepare returns true the export starts right away; otherwise the callback
            // registers the MV fragment and starts it, possibly on another thread.
            if (aeController.prepare(context, mvId,
                    timeline.getSceneList(), new PreviewController.FragmentCallback() {

                        @Override
                        public void onPrepared(
                                final SceneModel fragment) {
                            if (null != fragment) {
                                fragment.setUseAllScene(true);
                                addAEFragmentRanged(fragment, 0, 0, true);
                            }
                            exportInternal(dstFile, config, listener);
                        }
                    })) exportInternal(dstFile, config, listener);
        }
        return this;
    }

    /**
     * Wraps the listener so every callback runs on the main looper; null stays null. Start and end
     * are posted and return at once, while onExporting blocks the export thread until the main
     * thread has answered, so its cancel result still reaches the exporter.
     */
    private static ExportListener onMainThread(final ExportListener listener) {
        if (listener == null) return null;
        final android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        return new ExportListener() {
            // The last answer from onExporting, returned again if the wait is interrupted.
            private volatile boolean go = true;

            @Override
            public void onExportStart() {
                main.post(listener::onExportStart);
            }

            @Override
            public boolean onExporting(final int progress, final int max) {
                // Called on the main thread it runs directly, because posting and then waiting
                // would block that thread on its own queue.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    return go = listener.onExporting(progress, max);
                }
                java.util.concurrent.FutureTask<Boolean> task =
                        new java.util.concurrent.FutureTask<>(() -> listener.onExporting(progress, max));
                main.post(task);
                try {
                    return go = task.get();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the last answer is returned so the export
                    // keeps its previous course.
                    Thread.currentThread().interrupt();
                    return go;
                } catch (java.util.concurrent.ExecutionException e) {
                    // A failure inside the listener is rethrown unchecked on the export thread
                    // with the original cause.
                    throw new RuntimeException(e.getCause());
                }
            }

            @Override
            public void onExportEnd(final int result, final int extra, final String info) {
                main.post(() -> listener.onExportEnd(result, extra, info));
            }
        };
    }

    /**
     * 添加叠加层
     */
    public synchronized void addOverLayMediaObject(MediaObject overlay) {
        // Overlays go to sceneManager and are built with the rest in prepareEditorData.
        sceneManager.add(overlay);
    }

    /**
     * Equal {@link #updateOverLayMediaObject(MediaObject, boolean)} as true.
     */
    public synchronized void updateOverLayMediaObject(MediaObject overlay) {
        // Same as updating with useLast true.
        updateOverLayMediaObject(overlay, true);
    }

    /**
     * 更新叠加层
     *
     * @param useLast useLast
     */
    public synchronized void updateOverLayMediaObject(MediaObject overlay, boolean useLast) {
        // Hands the change to the OverlayHandler, which works on sceneManager, without delay.
        overlayOperator.update(overlay, 0, useLast);
    }

    /**
     * 删除叠加层
     */
    public synchronized void deleteOverLayMediaObject(MediaObject overlay) {
        // The OverlayHandler removes the overlay from sceneManager.
        overlayOperator.delete(overlay);
    }

    /**
     * Setting watermark
     *
     * @param object MediaObject.
     */
    public void setWatermark(MediaObject object) {
        // Unlike the Watermark setters, this places a media watermark through endManager, which
        // prepareEditorData builds with the overlays.
        WatermarkOperations.setWatermark(this, endManager, object);
    }

    /**
     * Builds the export editor at the configured size, applies watermark and trailer, then either
     * copies a single source file or encodes through exportWithEditor.
     */
    private void exportInternal(final String outPath, VideoConfig config, final ExportListener listener) {
        previewSize.set(config.getVideoWidth(), config.getVideoHeight());
        LogUtil.i("AlvaZa(VirtualVideo)", "Export config: " + config + " out:"
                + previewSize);
        this.aspectRatio = config.getAspectRatio();
        this.hwEncoder = config.isEnableHWEncoder();
        // The size fix applies only with the hardware encoder on and CoreUtils.hasP() false.
        boolean fixOs = this.hwEncoder && !CoreUtils.hasP();
        buildEditor(exportEditor, config.getAspectRatio(), fixOs, true, false);

        // buildEditor may have turned the hardware encoder off and changed previewSize, so both
        // are written back before the config is read.
        config.enableHWEncoder(hwEncoder);
        config.setVideoSize(previewSize.getWidth(), previewSize.getHeight());

        String deviceInfo = " model:" + Build.MODEL + "  manufacturer:" + Build.MANUFACTURER
                + " sdk: " + Build.VERSION.SDK_INT + " release:" + Build.VERSION.RELEASE;
        LogUtil.i("AlvaZa(VirtualVideo)", "Export  fixed config:" + config + " \ndevice:" + deviceInfo + " , " + CoreHelper.getVersion());

        // The builder's view is saved to its path and wrapped in a Watermark placed either by
        // gravity and offsets or by a show rect, with the builder's time range.
        if (watermarkBuilder != null) {
            ExportUtils2.saveView(watermarkBuilder.getView(), watermarkBuilder.getPath());
            Watermark Watermark = new Watermark(watermarkBuilder.getPath());
            if (watermarkBuilder.isGravityMode()){
                Watermark.setGravity(watermarkBuilder.getGravity());
                Watermark.setXAdj(watermarkBuilder.getXAdj());
                Watermark.setYAdj(watermarkBuilder.getYAdj());
            } else {
                Watermark.setShowRect(watermarkBuilder.getShowRect());
            }
            Watermark.setStartTime(watermarkBuilder.getStartTime());
            Watermark.setEndTime(watermarkBuilder.getEndTime());
            applyWatermark(Watermark, exportEditor);
        } else if (this.watermark != null) {
            applyWatermark(this.watermark, exportEditor);
        }

        if (trailer != null) {
            applyTrailer(exportEditor);
        }

        EditorVideoConfig etVideoConfig = config.getVideoConfiguration();

        // An empty path releases the export editor and throws, although the editor has already
        // been built.
        if (TextUtils.isEmpty(outPath)) {
            releaseExport();
            throw new IllegalArgumentException(
                    "Export filepath is null.");
        }
        File file = new File(outPath);
        file = file.getParentFile();
        // Missing parent directories of the output are created.
        if (file != null && !file.exists()) file.mkdirs();

        // When the project adds nothing the source lacks, this returns the media to copy as is;
        // any PIP media forces the encoding path.
        MediaObject exportSingle = SceneExporter.findCopyableMedia(config.getAspectRatio(),
                config.getVideoWidth(), mvId, multiFilter,
                musicTracks, watermarkBuilder, trailer, timeline.getSceneList(), exportDurationMs, captionObjects, stickers, labels,
                blendEffects, tailEffects, tailTemplates, aeFragments, customDraws, headTemplates
        );

        if (mvGroup.hasMedia())
            exportSingle = null;

        LogUtil.i("AlvaZa(VirtualVideo)", "Export :" + outPath + ">> " + exportSingle);
        // Only an absolute path starting with a slash is copied; anything else is encoded.
        if (exportSingle != null && !TextUtils.isEmpty(exportSingle.getMediaPath()) && exportSingle.getMediaPath().startsWith("/")) {
            if (listener != null) listener.onExportStart();
            FileUtils.AsyncCopyFile(new File(exportSingle.getMediaPath()), new File(outPath), new FileUtils.IExport2() {
                @Override
                public boolean onProgress(int cur, int total) {
                    // While copying, a false answer from onExporting or a failed export check ends
                    // the copy with a cancel or -401 code and returns true; reaching the total
                    // releases the editor and reports success.
                    if (cur < total) {
                        if (listener != null && !listener.onExporting(cur, total)) {
                            releaseExport();
                            listener.onExportEnd(WHAT_EXPORT_CANCEL, 0, "Export cancel");
                            return true;
                        }
                        if (!AlvaZaAuth.exportEnable()) {
                            releaseExport();
                            if (null != listener) {
                                listener.onExportEnd(-401, 0, AlvaZaAuth.exportFailedMsg());
                            }
                            return true;
                        }
                    } else {
                        releaseExport();
                        if (null != listener) {
                            listener.onExportEnd(RESULT_SUCCESS, 0, null);
                        }
                    }
                    return false;
                }

                @Override
                public void onError() {
                    // A copy error is reported as a cancel, not as a separate failure code.
                    releaseExport();
                    if (listener != null)
                        listener.onExportEnd(WHAT_EXPORT_CANCEL, 0, "Export cancel");
                }
            });

        } else
            exportWithEditor(outPath, config, etVideoConfig, listener);
    }

    /**
     * Runs the encoder with callbacks that forward progress and may cancel, then maps the end
     * result to listener codes; an immediate failure from export is reported the same way.
     */
    private void exportWithEditor(String outputFile, VideoConfig config, EditorVideoConfig configuration, final ExportListener listener) {
        int result = exportEditor.export(outputFile, configuration,
                config.getAudioConfiguration(), new EnhanceVideoEditor.ExportCallback() {
                    // Once set, later progress calls are ignored, so cancelExport and the listener
                    // are not called again.
                    private boolean cancelled;

                    @Override
                    public void onStart(EnhanceVideoEditor editor) {
                        if (listener != null) {
                            listener.onExportStart();
                        }
                    }

                    @Override
                    public void onProgress(EnhanceVideoEditor editor, int cur,
                                                int total) {
                        if (cancelled) return;
                        if (listener != null) {
                            if (!listener.onExporting(cur, total)) {
                                cancelled = true;
                                exportEditor.cancelExport();
                            }
                        }

                        // The export check runs on every progress call; failing it cancels the
                        // encode, and onEnd then reports -401.
                        if (!AlvaZaAuth.exportEnable()) {
                            cancelled = true;
                            exportEditor.cancelExport();
                        }

                    }

                    @Override
                    public void onEnd(EnhanceVideoEditor editor, int result) {
                        // The editor is released before reporting, so a new export may start from
                        // within the listener.
                        releaseExport();

                        if (result < RESULT_SUCCESS) {

                            Log.i("AlvaZa(VirtualVideo)", "onExportPost: " + result + " , " + CoreHelper.getVersion());
                        }
                        if (AlvaZaAuth.exportEnable()) {
                            if (listener != null) {

                                // Results ExportUtils2 accepts are passed on as they are; any
                                // other result becomes -101 with the raw result as extra.
                                if (ExportUtils2.isValidResult(result)) {
                                    listener.onExportEnd(result, 0, null);
                                } else {
                                    listener.onExportEnd(-101,
                                            result, null);
                                }
                            }
                        } else {
                            android.util.Log.e("AlvaZa(VirtualVideo)", "onSavePost: " + AlvaZaAuth.exportFailedMsg());
                            if (null != listener) {

                                listener.onExportEnd(-401, 0, AlvaZaAuth.exportFailedMsg());
                            }

                        }
                    }

                }, -1, false, config.getVideoDescription());
        // A negative start result means no callback will follow, so release and reporting happen
        // here.
        if (result < RESULT_SUCCESS) {
            releaseExport();
            if (null != listener) {
                if (ExportUtils2.isValidResult(result))
                    listener.onExportEnd(result, 0, null);
                else
                    listener.onExportEnd(-101, result, null);
            }
        }
    }

    //====================== Overrides  =======================
    @Override
    protected void applyWatermark(Watermark Watermark, EnhanceVideoEditor editor) {
        // Places the watermark against previewSize and the current scenes.
        EffectUtils.applyWatermark(Watermark, editor, previewSize, timeline.getSceneList(), false);
    }

    private void applyTrailer(EditorView videoView) {
        // Accepts any EditorView, so the preview's internal view and the export editor both take
        // this path.
        EffectUtils.applyTrailer(videoView, trailer);
    }

    @Override
    public void reset() {
        //snapshot
        if (snapshotEditor != null) {
            // The snapshot editor is stopped before clearResources releases it.
            snapshotEditor.stop();
        }

        clearResources();
    }

    @Override
    synchronized void clearResources() {
        // Returns the object to its unbuilt state: releases audios, effects, editor objects, both
        // editors, the custom draw layer and AE fragments, clears every media group, and sets
        // rebuild so the next build starts from scratch.
        super.clearResources();

        watermark = null;
        watermarkBuilder = null;
        trailer = null;

        aspectRatio = -1;
        outputAspect = 0;
        playbackLocked = false;
        removeMusic = false;
        mvId = 0;
        blendEffects.clear();
        if (null != visualList) {
            visualList.clear();
        }
        for (AudioObject a : otherAudios) {
            a.release();
        }
        otherAudios.clear();
        for (AudioObject a : wordAudios) {
            a.release();
        }
        wordAudios.clear();

        for (AnimationEffects ef : tailEffects) {
            ef.release();
        }
        tailEffects.clear();
        tailTemplates.clear();

        for (AnimationEffects ef : headEffects) {
            ef.release();
        }
        headEffects.clear();
        headTemplates.clear();

        for (Music m : musicTracks) {
            // Music objects are unbound from their AudioObjects, not released, since callers still
            // hold them.
            m.bindAudioObject(null);
        }
        musicTracks.clear();

        clearLists();

        for (M po : editorMedia) {
            po.release();
        }
        editorMedia.clear();
        // Scene media keep their bound image objects only after a snapshot build; otherwise every
        // media's binding is cleaned.
        if (!keepMediaBindings) {
            for (int i = 0, j = timeline.getSceneList().size(); i < j; i++) {
                List<MediaObject> list = timeline.getSceneList().get(i).getAllMedia();
                if (null != list) {
                    for (int pos = 0, last = list.size(); pos < last; pos++) {
                        list.get(pos).cleanBindImageObjectInternal();
                    }
                }
            }
        }
        if (null != exportEditor) {
            exportEditor.release();
            exportEditor = null;
        }
        // Releasing the snapshot editor lets the next getSnapshot rebuild from the current
        // timeline.
        if (null != snapshotEditor) {
            snapshotEditor.release();
            snapshotEditor = null;
        }
        backgroundMedia.clear();
        rebuild = true;
        clearAEFragments();
        if (null != customDrawLayer) {
            customDrawLayer.release();
            customDrawLayer = null;
        }
        if (null != endMedia) {
            endMedia.clear();
            endMedia = null;
        }
        mvGroup.clear();
        sceneManager.clear();

        endManager.clear();


        timeline.clear();
        if (null != customDraws) {
            customDraws.clear();
        }
        // Without the scene updater, scene edits fail until the next build, and playbackLocked is
        // already false so export is allowed again.
        sceneUpdater = null;
        if (timelineItems != null && !timelineItems.isEmpty()) {
            for (TimelineEntry entry : timelineItems)
                entry.release();
            timelineItems.clear();
        }
        // A garbage collection is requested after the large release.
        System.gc();
    }

    /**
     * copy{@linkplain Scene#copy} and {@linkplain Particle#copy}.
     *
     * @return a builder object
     */
    public VirtualVideo copy() {
        // Copies scenes, particles, doodles, the three known caption types, stickers, labels, head
        // and tail templates, background media, the MV id and custom draws into a fresh object.
        // Music, filters, watermark, trailer, PIP and overlay media and AE fragments are not
        // carried over.
        VirtualVideo builder = new VirtualVideo();
        int count = timeline.getSceneList().size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                builder.timeline.getSceneList().add(timeline.getSceneList().get(i)
                        .copy());
            }
        }
        count = particles.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                builder.particles.add(particles.get(i)
                        .copy());
            }
        }
        count = doodles.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                builder.doodles.add(doodles.get(i)
                        .copy());
            }
        }

        // Captions of any other type are skipped.
        for (Object obj : captionObjects) {
            if (obj instanceof CaptionLiteObject) {
                builder.captionObjects.add(((CaptionLiteObject) obj).copy());
            } else if (obj instanceof CaptionObject) {
                builder.captionObjects.add(((CaptionObject) obj).copy());
            } else if (obj instanceof CaptionExtObject) {
                builder.captionObjects.add(((CaptionExtObject) obj).copy());
            }
        }
        //贴纸
        count = stickers.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                builder.stickers.add(stickers.get(i)
                        .copy());
            }
        }
        //单独文字
        count = labels.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                builder.labels.add(labels.get(i)
                        .copy());
            }
        }

        if ((count = tailTemplates.size()) > 0) {
            for (int i = 0; i < count; i++) {
                builder.tailTemplates.add(tailTemplates.get(i)
                        .duplicate());
            }
        }
        if ((count = headTemplates.size()) > 0) {
            for (int i = 0; i < count; i++) {
                builder.headTemplates.add(headTemplates.get(i)
                        .duplicate());
            }
        }
        if ((count = backgroundMedia.size()) > 0) {
            for (int i = 0; i < count; i++) {
                builder.backgroundMedia.add(backgroundMedia.get(i)
                        .copy());
            }
        }
        // setMV also clears the new object's blend effects, which are empty anyway.
        builder.setMV(mvId);

        //Custom draw
        if ((count = customDraws.size()) > 0) {
            CustomDrawObject copy;
            for (int i = 0; i < count; i++) {
                copy = customDraws.get(i).copy();
                // A custom draw whose copy is null is left out.
                if (null != copy)
                    builder.customDraws.add(copy);
            }
        }
        return builder;
    }

    public void setIsZishuo(boolean b) {
        // The flag is forwarded to the AE controller as it is.
        aeController.setZishuoMode(b);
    }

    /**
     * 构建预览
     *
     * @param videoView Preview videoView.
     * @throws InvalidStateException exception info
     */
    public synchronized void build(VirtualVideoView videoView) throws InvalidStateException {
        // A null view is ignored, and an uninitialized core is reported to the view as error -10.
        // The view is stored before the template is prepared, so the callback can reach it.
        if (videoView == null)
            return;
        if (!CoreHelper.isInitialized()) {
            LogUtil.e("AlvaZa  not be initialized.................");
            videoView.notifyError(-10, 0, "AlvaZa  not be initialized");
            return;
        }
        LogUtil.d("AlvaZa(VirtualVideo)", "build: " + videoView);
        virtualView = videoView;
        sceneDriver.bind(videoView);

        videoView.setTimeline(timeline);

        // With a template pending, the callback sets the frame rate and, when a fragment exists,
        // the preview aspect and the fragment, then binds; when prepare returns true the view is
        // bound at once without a frame-rate change.
        if (aeController.prepare(videoView.getContext(), mvId,
                timeline.getSceneList(), new PreviewController.FragmentCallback() {

                    @Override
                    public void onPrepared(
                            final SceneModel fragment) {
                        virtualView.setPreviewFrameRate(aeController.getFrameRate());
                        if (null != fragment) {
                            videoView.setPreviewAspectRatio(fragment
                                    .getAspect());
                            fragment.setUseAllScene(true);
                            addAEFragmentRanged(fragment, 0, 0, true);
                        }

                        bindView(videoView);
                    }
                })) {
            bindView(videoView);
        }
    }

    /**
     * Hands the current fragment list to the controller.
     */
    void applyAeFragments() {
        if (aeController != null) {
            aeController.applyFragments(aeFragments);
        }
    }

    /**
     * Lets the controller pull its fragments into the list; nothing happens when the list is null.
     */
    void pullAEFragments() {
        if (aeController != null && aeFragments != null) {
            aeController.pullFragments(aeFragments);
        }
    }

    /**
     * Builds the preview: sizes from the view, visuals, background, AE fragments, custom draw
     * layer, then hands everything to the EditorBridge, binds, seeks to 0 and creates the scene
     * updater. Ends by locking the object against export.
     */
    private void bindView(VirtualVideoView videoView) {
        videoView.reset();
        // The view's largest side fixes the width, and getMediaObjectOutSize completes previewSize
        // and returns the aspect.
        previewSize.set(videoView.getPreviewMaxWH(), 0);
        outputAspect = getMediaObjectOutSize(timeline.getSceneList(),
                videoView.getPreviewAspectRatio(), previewSize);
        visualList = new ArrayList<>();
        timelineItems.clear();
        // A fragment covering all scenes replaces the scene visuals, so neither visuals nor
        // transitions are built then.
        if (!hasAllSceneFragment()) {
            visualList = buildVisuals(videoView, false, false);

            visualMs.addAll(visualList);
            List<TimelineEntry> effects = getTransitions();
            if (!effects.isEmpty()) {
                timelineItems.addAll(effects);
            }
        }
        timeline.setOutputSize(previewSize);
        setBGFame(videoView,previewSize);
        addBackgroundObjects(videoView.getContext(), visualList, false);
        addAEFragmentsToScenes();
        buildCustomDrawLayer(videoView.getContext(), visualList, false);
        composer = new EditorBridge(videoView.getExtVirtualView());

        // The visual list already holds background, scene, fragment and custom draw visuals in
        // that order when it reaches the bridge.
        prepareEditorData(videoView.getContext(), composer, visualList, timelineItems);

        bindEditor(videoView);

        if (trailer != null) {
            applyTrailer(videoView.getInternalView());
        }
        videoView.notifyBuilt();
        videoView.seekTo(0);
        videoView.setBuildVirtualVideo(this);

        sceneUpdater = new PreviewController2(this,
                timeline, videoView, visualList, videoView.getExtVirtualView());

        playbackLocked = true;
    }

    /**
     * True when any fragment is marked as using all scenes, such as one registered from an MV
     * callback.
     */
    private boolean hasAllSceneFragment() {
        for (AEFragmentItem item : aeFragments) {
            if (item.model.isUseAllScene()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds backgroundVisuals from backgroundMedia each call and puts them in front of the
     * given visuals. Each background fills the whole preview area.
     */
    private void addBackgroundObjects(
            Context context, List<VisualM> visuals, boolean forExport) {

        backgroundVisuals.clear();
        ImageObject imageObject;
        VideoObject videoObject;

        for (MediaObject object : backgroundMedia) {
            if (object.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                // Image length is the motion duration in seconds turned into whole milliseconds,
                // for example 2.5 gives 2500.
                imageObject = new ImageObject(object.getMediaPath(),
                        (int) (object.getMotionIntrinsicDuration() * 1000),
                        object.getWidthInternal(),
                        object.getHeightInternal());
                Rect bgArea = new Rect(0, 0, previewSize.width, previewSize.height);
                MediaConverter
                        .convert(context, imageObject, object, forExport,
                                bgArea, new Rect(bgArea), false, false);
                backgroundVisuals.add(imageObject);

            } else if (object.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {

                videoObject = new VideoObject(object.getMediaPath(),
                        (int) (object.getIntrinsicDuration() * 1000),
                        object.getWidthInternal(), object.getHeightInternal(),
                        object.isHasAudio());
                Rect bgArea = new Rect(0, 0, previewSize.width, previewSize.height);
                MediaConverter
                        .convert(context, videoObject, object, forExport,
                                bgArea, new Rect(bgArea), false, false);

                // A video loops when its timeline span is longer than its trimmed span, for
                // example 10000 ms on the timeline with a 4000 ms trim. The check uses the ranges
                // set by convert, before the ranges below are applied.
                int videoMode = videoObject.getTimelineTo() - videoObject.getTimelineFrom();
                int inMode = videoObject.getTrimTo() - videoObject.getTrimFrom();
                if (videoMode > 0 && videoMode > inMode)
                    videoObject.setLoop(true);
                // Trim and timeline ranges from the media replace the converted ones only when end
                // is after start; seconds become milliseconds.
                if (object.getTrimEnd() > object.getTrimStart())
                    videoObject.setTimeRange(MiscUtils.s2ms(object.getTrimStart()),
                            MiscUtils.s2ms(object.getTrimEnd()));
                if (object.getTimelineTo() > object.getTimelineFrom())
                    videoObject.setTimelineRange(MiscUtils.s2ms(object.getTimelineFrom()),
                            MiscUtils.s2ms(object.getTimelineTo()));
                videoObject.setAudioMute(object.isAudioMute());
                videoObject.setFactor(object.getMixFactor());
                videoObject.setMixFactorPoints(MixFactorUtils.toMixFactorPoints(object.getMixFactorPoints()));
                videoObject.setSpeed(object.getSpeed(), object.getSpeedHoldPitch());
                videoObject.setSpeedCurve(object.getSpeedCurvePoints());
                videoObject.setForceSWDecoder(object.isForceSWDecoder());
                // Mix mode 2 for an independent mix factor, otherwise 0.
                videoObject.setMixMode(object.isIndependentMixFactor() ? 2 : 0);
                backgroundVisuals.add(videoObject);
            }
        }
        // Inserting at index i keeps the backgrounds in order at the front, for example
        // backgrounds B1, B2 and visuals S1 give B1, B2, S1.
        for (int i = 0, j = backgroundVisuals.size(); i < j; ) {
            visuals.add(i, backgroundVisuals.get(i));
            i++;
        }
    }

    /**
     * Appends the visuals and audios of every custom draw and AE fragment, then builds one layer
     * that draws them all over time, when there is at least one of either.
     */
    private void buildCustomDrawLayer(Context context,
                                      List<VisualM> visualList, boolean forExport) {
        final List<DrawableItem> list = new ArrayList<>();
        // Float.MIN_VALUE is the smallest positive float, so with items present maxTime is their
        // latest end.
        float maxTime = Float.MIN_VALUE;
        aeController.prepareFragments(context, aeFragments,
                previewSize.max(), forExport, previewSize);
        for (CustomDrawObject custom : customDraws) {
            maxTime = Math.max(custom.getTimelineTo(), maxTime);
            custom.fixMediaList(previewSize);
            visualList.addAll(custom.getMGroupList());
            otherAudios.addAll(custom.getOriginalAudios());

        }
        for (AEFragmentItem item : aeFragments) {
            // An extended controller uses each fragment's extended end time instead of its end
            // time.
            if (aeController.isExtended()) {
                maxTime = Math.max(maxTime, item.getExtendedEndTime());
            } else
                maxTime = Math.max(maxTime, item.getEndTime());

            list.add(item);
            visualList.addAll(item.getVisuals());
            otherAudios.addAll(item.getAudios());
        }
        if (list.size() > 0 || customDraws.size() > 0) {
            // The layer lasts from zero to the latest end among the custom draws
            // and AE fragments, in seconds, and is truncated to milliseconds. For example, draws
            // over 1.5..6.0 s and a fragment over 0..4 s give 6.0 s, that is 6000 ms.
            float out = maxTime;
            int duration = (int) (out * 1000);
            LogUtil.i("AlvaZa(VirtualVideo)", "buildCustomDraw: " + duration + " " + list);
            // The layer is stretched from 0 to the total duration; onDraw gets the progress as a
            // fraction and turns it back into seconds.
            customDrawLayer = new CustomDrawM(duration) {
                Paint paint = new Paint();

                @Override
                public void onDraw(Canvas canvas,
                                                               float percent) {
                    paint.setAntiAlias(true);
                    paint.setColor(-1);

                    // For example a total of 6.0 s at a fraction of 0.25 gives 1.5 s.
                    float realCurrentTime = out * percent;

                    Rect clipBounds = canvas.getClipBounds();
                    //Custom draw
                    for (CustomDrawObject obj : customDraws) {
                        // A custom draw shows only when its duration is positive and the time is
                        // in its half-open timeline range.
                        if (obj.getDuration() > 0
                                && (obj.getTimelineFrom() <= realCurrentTime && realCurrentTime < obj
                                .getTimelineTo())) {

                            CustomDrawRenderer.drawCustomObject(canvas,
                                    timeline, obj, realCurrentTime, clipBounds, paint);

                        }
                    }
                    //AE effects
                    for (DrawableItem item : list) {
                        // A fragment shows in its half-open range, and also exactly at its end on
                        // the last frame, so the final frame is not blank; once the time passes
                        // its end by more than 10, its cache is released.
                        if (realCurrentTime >= item.getStartTime()
                                && realCurrentTime < item.getEndTime()
                                || (percent == 1f && realCurrentTime == item.getEndTime())) {
                            CustomDrawRenderer.drawFragment(canvas, item, realCurrentTime, clipBounds, paint);

                        } else if (realCurrentTime > item.getEndTime() + 10 && item instanceof AEFragmentItem) {
                            ((AEFragmentItem) item).releaseCache(item.getStartTime() == 0);
                        }
                    }
                }
            };

            // The range is in milliseconds, matching duration.
            customDrawLayer.setTimelineRange(0, duration);

            // Every filter config is applied to the layer, the first with the flag true and the
            // rest false, and then committed.
            int len = filterConfigs.size();
            for (int i = 0; i < len; i++) {
                VisualM.EffectParams params = filterConfigs.get(i).build();

                customDrawLayer.addFilter(params.type, params, i == 0);
            }

            customDrawLayer.commitFilters();
            // The timeline receives the layer so it is drawn during playback.
            timeline.setCustomDraw(customDrawLayer);
        }
    }

    /**
     * Copies the first AE fragment of each scene into aeFragments at the scene's start, after
     * removing the copies from the previous build. For example scenes lasting 3 and 5 with a
     * fragment starting at 1 in the second give an item starting at 4.
     */
    private void addAEFragmentsToScenes() {
        aeFragments.removeAll(sceneAEFragments);
        sceneAEFragments.clear();

        int totalDuration = 0;
        for (int i = 0, j = timeline.getSceneList().size(); i < j; i++) {
            Scene model = timeline.getSceneList().get(i);
            List<AEFragmentItem> list = model.getAllAEFragmentList();
            if (list != null) {
                // At most one fragment per scene is used.
                int range = Math.min(1, list.size());
                for (int k = 0; k < range; k++) {
                    AEFragmentItem old = list.get(k);
                    AEFragmentItem item = new AEFragmentItem(old.getModel(),
                            old.getStartTime() + totalDuration, 0,
                            old.getTrimEndTime(), false);
                    aeFragments.add(item);
                    sceneAEFragments.add(item);

                }
            }
            totalDuration += model.getDuration();
        }
    }

    /**
     * Sizes previewSize if needed, builds visuals, background, AE fragments, custom draw layer and
     * editor data into the given editor, then places the end clip after the content.
     */
    private synchronized void buildEditor(EnhanceVideoEditor editor,
                                          float aspectRatio, boolean fixOs, boolean forExport, boolean useAllTime) {
        LogUtil.i("AlvaZa(VirtualVideo)", "build: " + forExport + " " + fixOs
                + " " + aspectRatio + "  " + previewSize);

        // An unset size is derived from the export aspect when exporting with a positive ratio,
        // from computeOutputSize when there are no scenes, and from the scenes otherwise; the raw
        // flag is passed only outside export.
        if (previewSize.width <= 0 || previewSize.height <= 0) {
            if (forExport && aspectRatio > 0) {
                ExportUtils2.computeExportSize(aspectRatio, fixOs, this.previewSize);
            } else if (timeline.getSceneList().size() == 0) {
                computeOutputSize(aspectRatio, previewSize,
                        !forExport && fixOs);
            } else {
                getMediaObjectOutSize(timeline.getSceneList(),
                        aspectRatio, previewSize, !forExport && fixOs, false);
            }
        }
        LogUtil.i("AlvaZa(VirtualVideo)", "build: " + previewSize);
        if (forExport) {
            // Some sizes need the software encoder; the change is written back to the config by
            // exportInternal.
            if (ExportUtils2.needsSoftwareEncoder(previewSize, fixOs)) {
                hwEncoder = false;
            }
            LogUtil.i("AlvaZa(VirtualVideo)", "build:" + fixOs + " aspectRatio:" + aspectRatio
                    + " mOutputSize:" + previewSize);
        }

        List<VisualM> visuals = new ArrayList<>();
        List<TimelineEntry> effects = new ArrayList<>();
        if (!hasAllSceneFragment()) {
            visuals = buildVisuals(editor, !forExport, useAllTime);
            visualMs.addAll(visuals);
            effects = getTransitions();
        }
        addBackgroundObjects(EnhanceVideoEditor.getAppContext(), visuals, !forExport);
        addAEFragmentsToScenes();
        buildCustomDrawLayer(EnhanceVideoEditor.getAppContext(), visuals, forExport);

        int duration = prepareEditorData(EnhanceVideoEditor.getAppContext(), new EditorBridge(editor), visuals, effects);

        if (null != endMedia) {//Set end line.
            MediaObject item = endMedia.getFirst();
            if (item != null) {
                // An end clip without a valid timeline range is placed after the content: at the
                // later of the content duration and the custom layer end, in seconds. For example
                // 12000 ms of content and a layer ending at 15000 place a 3 s clip from 15 to 18.
                if (!(item.getTimelineFrom() >= 0f
                        && item.getTimelineFrom() < item.getTimelineTo())) {
                    float timelineFrom;
                    if (customDrawLayer != null) {
                        timelineFrom = MiscUtils.ms2s(Math.max(duration, customDrawLayer.getTimelineEnd()));
                    } else {
                        timelineFrom = MiscUtils.ms2s(duration);
                    }
                    item.setTimelineRange(timelineFrom, timelineFrom + item.getDuration());
                }
                endMedia.build(
                        EnhanceVideoEditor.getAppContext(),
                        previewSize, false);

                for (MediaObject pic : endMedia.getList()) {
                    editor.addVisual(
                            pic.getInsertAtImp());
                }
            }
        }
    }

    /**
     * Turns templates into effects, builds PIP, overlay and end groups, and hands visuals,
     * effects, captions and audios to the bridge in that order; returns the bridge's duration in
     * milliseconds.
     */
    private int prepareEditorData(Context context, EditorBridge bridge,
                                  List<VisualM> visualList,
                                  List<TimelineEntry> mixFilterItems) {
        // Head and tail effects are appended to the existing lists rather than replacing them.
        List<AnimationEffects> lists = toAnimationEffects(headTemplates);
        if (lists.size() > 0)
            headEffects.addAll(lists);
        mvGroup.build(context, previewSize, false);
        lists = toAnimationEffects(tailTemplates);
        if (lists.size() > 0)
            tailEffects.addAll(lists);

        effectListHolder.build(context, previewSize, false, sharedConfig, !bridge.isEditorMode());

        bridge.addVisuals(visualList,
                headEffects, mvGroup.getList(), tailEffects, customDrawLayer,
                particles, effectListHolder.getList(), previewSize.width,
                previewSize.height, this,
                (VirtualVideoView) virtualView);

        bridge.addDoodles(doodles, previewSize.width, previewSize.height);
        seoObjects.clear();

        //字幕转场
        for (Scene scene : timeline.getSceneList()) {
            // Every scene needs at least one media; only the mask of its first media can add a
            // caption transition.
            MaskObject mask = scene.getAllMedia().get(0).getMaskObject();
            if (mask != null) {
                CaptionExtObject ext = mask.getCaption();
                if (null != ext) {
                    try {
                        ext.setVirtualVideo(this,
                                virtualView);
                        MGroup mGroup = scene.getExtScene().getMGroup();
                        if (mGroup != null)
                            ext.setTimeline(MiscUtils.ms2s(mGroup.getTimelineFrom()),
                                    MiscUtils.ms2s(mGroup.getTimelineTo()));
                    } catch (InvalidArgumentException ignored) {
                    }
                    seoObjects.add(CaptionEffectFactory.create(ext, previewSize, !bridge.isEditorMode(), true));
                }
            }
        }
        //WordTransition(PIP)
        for (MediaObject pip : mvGroup.getMediaObjects()) {
            MaskObject mask = pip.getMaskObject();
            if (mask != null) {
                CaptionExtObject ext = mask.getCaption();
                if (null != ext) {
                    try {
                        ext.setVirtualVideo(this,
                                virtualView);
                        // PIP media already keep their range in seconds, so it is passed
                        // unchanged.
                        ext.setTimeline(pip.getTimelineFrom(), pip.getTimelineTo());
                    } catch (InvalidArgumentException ignored) {
                    }
                    seoObjects.add(CaptionEffectFactory.create(ext, previewSize, !bridge.isEditorMode(), true));
                }
            }
        }
        // Captions come in this order: scene mask captions, PIP mask captions, then the regular
        // caption animations.
        seoObjects.addAll(getCaptionAnimations(!bridge.isEditorMode()));
        //背景特效
        blendVisuals.clear();
        dewatermarkAnimations.clear();
        buildBlendVisuals(blendVisuals, dewatermarkAnimations);
//Overlay
        sceneManager.build(context, previewSize, false);
        endManager.build(context, previewSize, false);

        bridge.addEffects(
                rebuild, mvId, removeMusic, mvFactor, editorObjects,
                mvFilterEnabled,
                blendEffects,
                filterConfigs, dewatermarkAnimations, blendVisuals, getBlendVisuals(), seoObjects, mixFilterItems, sceneManager.getList(), endManager.getList());

        // Caption audios are added after the music and other audios.
        bridge.addAudios(otherAudios, wordAudios);
        for (CaptionItem item : captionObjects) {
            if (item instanceof CaptionLiteObject) {
                List<AudioObject> list;
                if ((list = ((CaptionLiteObject) item).getBindInternalAudioList()) != null) {
                    for (AudioObject p : list) {
                        bridge.addAudio(p);
                    }
                }
            }
        }
        updateFilters();
        // buildEditor reads this in milliseconds when placing the end clip.
        return bridge.getDuration();
    }

    private void updateComposer() {
        // Before build there is no bridge, and filter changes only reach later builds.
        if (composer != null) {
            composer.updateConfig(mvFilterEnabled, editorObjects, filterConfigs);
        }
    }

    /**
     * Re-adds every filter config to the existing layer, the first with the flag true, then
     * commits.
     */
    private void refreshCustomDrawLayer() {
        if (customDrawLayer != null) {
            for (int i = 0; i < filterConfigs.size(); i++) {
                VisualM.EffectParams params = filterConfigs.get(i).build();
                customDrawLayer.addFilter(params.type, params, i == 0);
            }

            customDrawLayer.commitFilters();
        }
    }

    /**
     * 更新音乐
     */
    public synchronized void updateMusic(VirtualVideoView videoView) {
        // Replaces every audio on the view: clears, then adds otherAudios and wordAudios in that
        // order; Music objects reach the view through these lists, not musicTracks.
        if (videoView == null) {
            Log.e("AlvaZa(VirtualVideo)", "updateMusic: videoView is null");
            return;
        }
        videoView.getExtVirtualView().clearAudios();
        AudioObject audioObject;
        for (int i = 0; i < otherAudios.size(); i++) {
            audioObject = otherAudios.get(i);
            videoView.getExtVirtualView().addAudio(audioObject);
        }
        for (int i = 0; i < wordAudios.size(); i++) {
            audioObject = wordAudios.get(i);
            videoView.getExtVirtualView().addAudio(audioObject);
        }
    }

    /**
     * 更新媒体的动画效果
     */
    public void updateEffects(VirtualVideoView videoView,
                              MediaObject item) {
        // Removes and releases the item's current animation effects, rebuilds them from its effect
        // infos at slot 3 and refreshes; with no effect infos the item keeps none.
        List<AnimationEffects> lists = item.getInternalObj().getAnimationEffects();

        if (null != lists) {
            for (AnimationEffects ef : lists) {
                videoView.removeEffect(ef, false);
                ef.release();
            }
            item.getInternalObj().setAnimationEffects(null);
        }

        item.getInternalObj().resetEffects();
        lists = toAnimationEffects(item.getInternalObj()
                .getEffectInfos());
        if (lists.size() > 0) {
            item.getInternalObj().setAnimationEffects(lists);
        }
        for (AnimationEffects ef : lists) {
            videoView.addEffect(ef, getInsertAt(3), false, false);
        }
        videoView.refresh();
    }

    /**
     * 添加粒子特效
     *
     * @return 添加成功时，返回为true，否则为false。
     */
    public boolean addParticle(Particle item) {
        // In PIP mode the driver takes the particle and true is always returned; otherwise a
        // particle already in the list is not added again and false is returned.
        if (pipMode) {
            sceneDriver.addParticle(item);
            return true;
        }
        if (!particles.contains(item)) {
            particles.add(item);
            return true;
        }
        return false;
    }

    /**
     * 更新粒子特效
     */
    public final void updateParticle(Particle item) {
        // In PIP mode the driver handles it before any null or build check. A new particle is
        // added to the view, while a known one only refreshes its config.
        if (pipMode) {
            sceneDriver.updateParticle(item);
            return;
        }
        if (item == null || virtualView == null) {
            return;
        }
        if (addParticle(item)) {
            virtualView.getExtVirtualView().addParticleEffect(item.getEffect(), false);
        } else {
            item.refreshConfig();
        }
        virtualView.refresh();
    }

    /**
     * 删除粒子特效。
     * 需要先调用 {@link #build(VirtualVideoView)}
     */
    public final void deleteParticle(Particle item) {
        // In PIP mode the driver deletes it; otherwise the effect leaves the view, the particle is
        // recycled and removed from the list, and nothing happens for null or before build.
        if (pipMode) {
            sceneDriver.deleteParticle(item, true);
            return;
        }
        if (item == null || virtualView == null)
            return;

        virtualView.getExtVirtualView().removeParticleEffect(item.getEffect(), false);
        item.recycle();
        particles.remove(item);
        virtualView.refresh();

    }

    //******************************* Audio Filter *************************************
    public VirtualVideo setMusicFilter(String videoPath, MusicFilterType type) {
        // Defaults: no tone change, no reverb or pitch options, 0 apulsator and no FFmpeg filter.
        setMusicFilter(videoPath, type, 0);
        return this;
    }

    public VirtualVideo setMusicFilter(String videoPath, MusicFilterType type, float changeTone) {
        return setMusicFilter(videoPath, type, changeTone, null, null);
    }

    public VirtualVideo setMusicFilter(String videoPath, MusicFilterType type, float changeTone,
                                       MusicFilterType.MusicReverbOption[] reverbOptions,
                                       MusicFilterType.MusicReverbOption[] pitchOptions) {
        setMusicFilter(videoPath, type, changeTone, reverbOptions, pitchOptions, 0);
        return this;
    }

    public VirtualVideo setMusicFilter(String videoPath,
                                       MusicFilterType type,
                                       float changeTone,
                                       MusicFilterType.MusicReverbOption[] reverbOptions,
                                       MusicFilterType.MusicReverbOption[] pitchOptions,
                                       float apulsatorDb) {
        return setMusicFilter(videoPath, type, changeTone, reverbOptions, pitchOptions, apulsatorDb, null);
    }

    public VirtualVideo setMusicFilter(String videoPath,
                                       MusicFilterType type,
                                       float changeTone,
                                       MusicFilterType.MusicReverbOption[] reverbOptions,
                                       MusicFilterType.MusicReverbOption[] pitchOptions,
                                       float apulsatorDb, String ffmpegFilter) {
        // Applies only to video objects and other audios whose path matches videoPath.
        EffectUtils.
                setMusicFilter(timeline.getVideoObjects(), otherAudios, videoPath, type, changeTone, reverbOptions, pitchOptions, apulsatorDb, ffmpegFilter);
        return this;
    }

    public VirtualVideo setApulsatorDB(float apulsatorDb) {
        // Stored in the timeline's mix config and then pushed to every video, audio and music
        // through applyMusicFilter.
        timeline.getMixConfig().setApulsatorDB(apulsatorDb);
        applyMusicFilter();
        return this;
    }

    public VirtualVideo setFFmpegFitler(String filter) {
        // Stored in the mix config and pushed the same way.
        timeline.getMixConfig().setFFmpegFilter(filter);
        applyMusicFilter();
        return this;
    }

    public VirtualVideo setMusicFilter(MusicFilterType type) {
        // Uses a reverb of 0.5.
        setMusicFilter(type, 0.5f);
        return this;
    }

    /**
     * @param type   音效类型
     * @param reverb 0.0~1.0
     * @return a builder object
     */
    public VirtualVideo setMusicFilter(MusicFilterType type, float reverb) {
        return setMusicFilter(type, reverb, null, null);
    }

    public VirtualVideo setMusicFilter(MusicFilterType type, float reverb,
                                       MusicFilterType.MusicReverbOption[] reverbOptions,
                                       MusicFilterType.MusicReverbOption[] pitchOptions) {
        return setMusicFilter(type, reverb, reverbOptions, pitchOptions, null, null);
    }

    public VirtualVideo setMusicFilter(MusicFilterType type, float reverb,
                                       MusicFilterType.MusicReverbOption[] reverbOptions,
                                       MusicFilterType.MusicReverbOption[] pitchOptions,
                                       int[] chnames, float[] chargs) {
        // A null type means the normal filter. Only the custom type stores parameters, with reverb
        // clamped to 0..1, so 1.7 becomes 1; other types leave earlier custom parameters in the
        // mix config.
        if (type == null) {
            type = MusicFilterType.MUSIC_FILTER_NORMAL;
        }
        MixConfig mixConfig = timeline.getMixConfig();
        mixConfig.setFilterType(type);
        if (type == MusicFilterType.MUSIC_FILTER_CUSTOM) {
            reverb = Math.min(1, Math.max(0, reverb));
            mixConfig.setCustomParams(reverb, reverbOptions, pitchOptions, chnames, chargs);
        }
        applyMusicFilter();
        return this;
    }

    /**
     * Pushes the mix config to every timeline video, other audio and music. Videos and audios
     * receive the enum ordinal as filter id, so reordering MusicFilterType constants changes the
     * filter they get.
     */
    private void applyMusicFilter() {
        MixConfig mixConfig = timeline.getMixConfig();
        MusicFilterType type = mixConfig.getFilterType();
        VideoObject video;
        Music music;
        List<VideoObject> videos = timeline.getVideoObjects();
        for (int i = 0; i < videos.size(); i++) {
            video = videos.get(i);
            video.setMusicFilter(type.ordinal(), MixFactorUtils.toFilterParams(mixConfig));
        }
        for (int i = 0; i < otherAudios.size(); i++) {
            AudioObject object = otherAudios.get(i);
            object.setMusicFilter(type.ordinal(), MixFactorUtils.toFilterParams(mixConfig));
        }
        for (int i = 0; i < musicTracks.size(); i++) {
            music = musicTracks.get(i);
            music.setMusicFilter(type,
                    mixConfig.getFactor(),
                    mixConfig.getReverbOptions(),
                    mixConfig.getPitchOptions());
            music.setApulsatorDB(mixConfig.getApulsatorDB());
            music.setFFmpegFilter(mixConfig.getFFmpegFilter());
        }
    }

    /**
     * 设置所有视频的混音大小
     *
     * @param mixFactor 混音大小
     */
    public void setOriginalMixFactor(int mixFactor) {
        // Sets the factor on the timeline, every other audio and every AudioObject in the editor
        // objects; the music in wordAudios is left alone.
        timeline.setMixFactor(mixFactor);

        for (int i = 0; i < otherAudios.size(); i++) {
            AudioObject object = otherAudios.get(i);
            object.setMixFactor(mixFactor);
        }

        if (null != editorObjects) {
            for (int i = 0, j = editorObjects.size(); i < j; i++) {
                M ef = editorObjects.get(i);
                if (ef instanceof AudioObject) {
                    ((AudioObject) ef).setMixFactor(mixFactor);
                }
            }
        }

    }

    /**
     * 设置视频的混音大小
     *
     * @param videoPath 视频的路径
     * @param mixFactor 混音大小
     */
    public void setOriginalMixFactor(String videoPath, int mixFactor) {
        // An empty path is ignored; otherwise only videos and other audios with exactly this path
        // change.
        if (!TextUtils.isEmpty(videoPath)) {
            timeline.setMediaMixFactor(videoPath, mixFactor);

            for (int i = 0; i < otherAudios.size(); i++) {
                AudioObject object = otherAudios.get(i);
                if (videoPath.equals(object.getPath())) {
                    object.setMixFactor(mixFactor);
                }
            }
        }
    }

    /**
     * 设置音乐的混音大小
     *
     * @param mixFactor 混音大小
     */
    public void setMusicMixFactor(int mixFactor) {
        // Only the music in wordAudios changes.
        for (int i = 0; i < wordAudios.size(); i++) {
            AudioObject object = wordAudios.get(i);
            object.setMixFactor(mixFactor);
        }
    }

    /**
     * Builds scene visuals with a fresh VisualBuilder after clearing visualMs and editorMedia. The
     * view is attached to the timeline for export and full-time builds, even when build throws.
     */
    private List<VisualM> buildVisuals(Object object, boolean forPreview, boolean useAllTime) {
        Context context = EnhanceVideoEditor.getAppContext();
        keepMediaBindings = forPreview;

        visualMs.clear();
        editorMedia.clear();
        EditorView view = null;
        // Any other object leaves the view null.
        if (object instanceof VirtualVideoView) {
            view = ((VirtualVideoView) object).getInternalView();
        } else if (object instanceof EnhanceVideoEditor) {
            view = (EditorView) object;
        }
        helper = new VisualBuilder(context, previewSize, aspectRatio,
                hwEncoder, exportDurationMs, otherAudios, aeController, tailTemplates, timeline);

        try {
            return helper.build(keepMediaBindings, useAllTime);
        } finally {
            if (!forPreview || useAllTime) {
                timeline.attachView(view);
            }
        }
    }

    /**
     * 将特效信息转换成对应的AnimationEffects
     *
     * @return AnimationEffects
     */
    private List<AnimationEffects> toAnimationEffects(
            List<EffectInfoWrapper> list) {
        // Delegates to EffectUtils.
        return EffectUtils.toAnimationEffects(list);
    }

    private List<BlendVisualM> getBlendVisuals() {
        // Builds blend visuals for the stickers at the current preview size.
        return BlendVisualFactory.create(stickers,
                previewSize);
    }

    public void addMVEffect(BlendEffectObject itemList) {
        // Cleared by setMV, so it must follow it.
        blendEffects.add(itemList);
    }
//************************************AE***************************************

    /**
     * 设置场景的AE效果
     *
     * @param fragment AEFragment
     */
    public VirtualVideo addAEFragment(AEFragmentInfo fragment) {
        // Starts at 0 with the fragment's own trim range.
        return addAEFragmentInternal(fragment, 0, false);
    }

    /**
     * The second argument becomes the fragment's start offset.
     */
    public VirtualVideo addAEFragment(AEFragmentInfo fragment, float duration) {
        return addAEFragmentInternal(fragment, duration, false);
    }

    /**
     * 设置场景的AE效果
     *
     * @param fragment AEFragment
     * @return a builder object
     */
    public VirtualVideo addAEFragment(AEFragmentInfo fragment, float from, float duration) {
        // The duration is written into the caller's fragment as its trim end before it is stored.
        fragment.setTrimEnd(duration);
        return addAEFragmentInternal(fragment, from, false);
    }


    /**
     * For internal used.
     *
     * @param fragment AEFragment
     * @return a builder object
     */
    private VirtualVideo addAEFragmentRanged(AEFragmentInfo fragment,
                                             float from, float duration, boolean using) {
        // Used by the MV callbacks with from 0, duration 0 and using true.
        fragment.setTrimEnd(duration);
        return addAEFragmentInternal(fragment, from, using);
    }

    private VirtualVideo addAEFragmentInternal(AEFragmentInfo fragment,
                                               float from, boolean using) {
        // The fragment must be a SceneModel, or the cast throws.
        aeFragments.add(
                new AEFragmentItem((SceneModel) fragment, from,
                        fragment.getTrimStart(), fragment.getTrimEnd(), using));
        // A fragment covering all scenes added by a caller clears the MV id, so no MV template is
        // prepared on top of it.
        if (fragment.isUseAllScene() && !using) {
            mvId = 0;
        }
        return this;
    }

    private void clearAEFragments() {
        // The controller releases the fragments before the lists are emptied.
        aeController.releaseFragments(aeFragments);
        aeFragments.clear();
        sceneAEFragments.clear();
    }

    private List<TimelineEntry> getTransitions() {
        // Reads visualMs, so it runs after buildVisuals has filled it.
        return EffectUtils.getTransitions(timeline.getSceneList(),
                visualMs);
    }

    /**
     * 设置导出视频总时长
     *
     * @param duration 视频总时长，单位-秒
     */
    public void setExportDuration(float duration) {
        // Seconds become whole milliseconds, for example 12.3456 gives 12345.
        exportDurationMs = (int) (duration * 1000);
    }

    /**
     * 获取媒体信息
     *
     * @param filepath 视频路径
     */
    public static float getMediaInfo(String filepath, VideoConfig config) {
        // Same as not requesting the frame rate.
        return getMediaInfo(filepath, config, false);
    }

    public static float getMediaInfo(String filepath, VideoConfig config, boolean fps) {
        return ExportUtils2.getMediaInfo(filepath, config, fps);
    }

    /**
     * @param path 视频路径
     * @return 是否全部为关键帧
     */
    public static boolean isVideoAllKeyFrame(String path) {
        // Static check on the file at the given path.
        return EnhanceVideoEditor
                .isAllKeyFrame(path);
    }

    /**
     * Chooses an output size: from scenes if any; else from the first AE fragment around a short
     * side of 540 or the existing shorter side; else from the existing size, or 540 by 540.
     * Returns the aspect used.
     */
    private float computeOutputSize(float aspectRatio, Size outSize, boolean encoderRaw) {
        if (timeline.getSceneList().size() > 0) {
            return getMediaObjectOutSize(timeline.getSceneList(), aspectRatio, outSize, encoderRaw, false);
        }
        if (aeFragments.size() > 0) {
            int set = 540;
            if (outSize.min() > 0) {
                set = outSize.min();
            }
            // A non-positive aspect is taken from the fragment. A 720 by 1280 fragment gives
            // 0.5625 and a size of 540 by 960; an aspect of 16/9 gives 959 by 540 after
            // truncation.
            if (aspectRatio <= 0) {
                AEFragmentInfo item = aeFragments.get(0).getAEFragmentInfo();
                aspectRatio = item.getWidth() / (item.getHeight() + 0.0f);
                if (aspectRatio >= 1) {
                    outSize.set((int) (set * aspectRatio), set);
                } else {
                    outSize.set(set, (int) (set / aspectRatio));
                }
            } else {
                if (aspectRatio >= 1) {
                    outSize.set((int) (set * aspectRatio), set);
                } else {
                    outSize.set(set, (int) (set / aspectRatio));
                }
            }

            return aspectRatio;
        }

        // With any side already set the aspect is width over height; with none the size becomes
        // 540 by 540 and the aspect 1.
        if (outSize.max() > 0) {
            aspectRatio = outSize.getWidth() / (float) outSize.getHeight();
        } else {
            aspectRatio = 1;
            outSize.set(540, 540);
        }
        return aspectRatio;
    }

    @Deprecated
    public VirtualVideo clearEffect(EffectType effectType) {
        // Kept for callers; changes nothing.
        return this;
    }

    /**
     * Receives the computed preview size from asyncGetPreviewSize.
     */
    public interface PreviewSizeCallBack {
        void onPreivewSize(Size size);
    }

    // >>> added for callers: VirtualVideo
    public List<VisualM> backgroundVisuals = new java.util.ArrayList<>();
    /**
     * Every AudioObject in this list follows setMVFactor and setOriginalMixFactor; the list goes
     * to the bridge's addEffects and to updateComposer.
     */
    public List<M> editorObjects = new java.util.ArrayList<>();
    public List<CaptionLiteObject> labels = new java.util.ArrayList<>();
    /**
     * Never negative after setMVFactor.
     */
    public int mvFactor;
    /**
     * Set by bindView and buildTimeline; reset to 0 by clearResources.
     */
    public float outputAspect;
    public OverlayHandler overlayOperator;
    /**
     * True at construction and after clearResources; passed to the bridge's addEffects on each
     * build.
     */
    public boolean rebuild;
    public boolean removeMusic;
    public EffectSceneDriver sceneDriver;
    public String sharedConfig;
    /**
     * Built on first need by prepareSnapshot and released and nulled by clearResources.
     */
    public EnhanceVideoEditor snapshotEditor;
    public List<CaptionLiteObject> stickers = new java.util.ArrayList<>();
    public Timeline timeline;
    public void bindEditor(VirtualVideoView videoView) {}
    public void buildBlendVisuals(List<BlendVisualM> blendVisuals, List<AnimationEffects> dewatermarkAnimations) {}
    /**
     * Delegates to buildCaptions with the same flag.
     */
    public java.util.List<Object> getCaptionAnimations(boolean add) { return buildCaptions(add); }
    public Watermark getWatermark() { return watermark; }
    /**
     * Delegates to releaseExportEditor.
     */
    public void releaseExport() { releaseExportEditor(); }
    public void updateFilters() {}
    // <<< added for callers: VirtualVideo
}
