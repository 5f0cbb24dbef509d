/*
 * Holds an image project made of scenes, picture-in-picture and overlay layers, effects, filters
 * and watermark settings, and turns it into a live preview, a still snapshot or an exported image
 * file. build binds a VirtualImageView and runs setupPreview, while getSnapshot and export each
 * drive their own EnhanceVideoEditor through buildEditor. Both paths collect visuals, media
 * objects, AE fragments and a custom draw layer, then hand everything to configureEditor through
 * an EditorBridge. Shared state such as previewSize, the effect lists and the fragment list is
 * rewritten on each build and torn down by clearResources. An object built for preview cannot
 * export, and a second export is refused while exportEditor is non-null.
 */
package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.exception.SnapshotOnMainThreadException;
import com.alvaza.graphics.Paint;
import com.alvaza.internal.editor.EditorView;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.CustomDrawM;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.listener.ExportListener;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.ImageConfig;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;
import com.alvaza.models.PermutationMode;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.Watermark;
import com.alvaza.models.WatermarkBuilder;
import com.alvaza.models.internal.AEFragmentItem;
import com.alvaza.models.internal.DrawableItem;
import com.alvaza.models.internal.EffectInfoWrapper;
import com.alvaza.utils.Log;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.UriUtils;
import com.alvaza.utils.internal.CustomDrawRenderer;
import com.alvaza.utils.internal.EditorBridge;
import com.alvaza.utils.internal.EffectListHolder;
import com.alvaza.utils.internal.EffectUtils;
import com.alvaza.utils.internal.ExportUtils2;
import com.alvaza.utils.internal.ImageObjectFactory;
import com.alvaza.utils.internal.MediaConverter;
import com.alvaza.utils.internal.MediaObjectList;
import com.alvaza.utils.internal.MixFactorUtils;
import com.alvaza.utils.internal.PreviewController;
import com.alvaza.utils.internal.PreviewController2;
import com.alvaza.utils.internal.VisualBuilder;
import com.alvaza.utils.internal.blend.BlendVisualFactory;
import com.alvaza.utils.internal.effect.EffectSceneDriver;
import com.alvaza.utils.internal.layer.OverlayHandler;
import com.alvaza.utils.internal.layer.PipOperations;
import com.alvaza.utils.internal.layer.WatermarkOperations;
import com.alvaza.utils.internal.scene.SceneListHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片工程对象：预览、截图与导出
 */
public final class VirtualImage extends BaseVirtual<SceneListHolder, PEImageObject> {

    /**
     * Reported to ExportListener.onExportEnd when the background save fails or throws; a
     * successful save reports RESULT_SUCCESS instead.
     */
    public static int RESULT_ERROR = -1;

    /**
     * Handed to the editor together with mixAudioObjects in configureEditor; clearResources
     * releases each entry and empties the list.
     */
    private List<AudioObject> audioObjects;
    /**
     * Receives the audio objects of every AE fragment in addCustomDraw and is also passed to each
     * VisualBuilder, so it grows on every build until clearResources releases and clears it.
     */
    private List<AudioObject> mixAudioObjects;
    /**
     * On reset each music has its audio binding set to null before the list is emptied.
     */
    private List<Music> musics;
    private List<Watermark> watermarks;

    /**
     * Tail animation effects: configureEditor appends the ones made from tailTemplates, and
     * clearEffects detaches them from the view and releases them.
     */
    private List<AnimationEffects> animationEffects;
    /**
     * Transitions built from the scenes and visuals during preview setup; emptied at the start of
     * each setupPreview and released in clearResources.
     */
    private List<T> transitions = new ArrayList<>();
    private List<BlendEffectObject> blendEffects;
    /**
     * Prepares, applies and updates AE fragment drawing; its zishuo flag decides whether real end
     * times or plain end times set the custom draw span.
     */
    private PreviewController zishuoController;

    /**
     * Created at the end of setupPreview over the bound view and visual list, and set back to null
     * by clearResources.
     */
    private PreviewController2 previewController;

    /**
     * Optional background media; when present, buildEditor places it on the timeline and adds its
     * visuals to the editor, and clearResources releases it.
     */
    private MediaObjectList backgroundHolder;
    /**
     * Layer that draws AE fragments frame by frame; addCustomDraw creates it only when there is at
     * least one fragment, and refreshCustomDraw reapplies filters to it.
     */
    private CustomDrawM customDraw;

    /**
     * Set once a preview has been built; export throws while it is true, and clearResources resets
     * it.
     */
    private boolean playbackInUse;

    /**
     * Recreated on every buildVisuals call from the current size, aspect ratio, layer count and
     * effect lists.
     */
    public VisualBuilder helper;

    /**
     * Bridge to the preview view only; snapshot and export builds use a local bridge, so filter
     * changes reach just this one through updateEditorBridge.
     */
    private EditorBridge editorBridge;

    /**
     * At export this takes priority over the plain watermark: its view is saved to its path and
     * turned into a Watermark.
     */
    private WatermarkBuilder watermarkBuilder;
    private Watermark watermark;

    /**
     * Cleared by buildVisuals and released item by item in clearResources.
     */
    private List<M> modalList = new ArrayList<>();

    /**
     * Passed unchanged to each VisualBuilder.
     */
    private int layerCount = 0;

    /**
     * Visuals for the preview build, rebuilt in setupPreview; media objects are put at the front
     * and fragment visuals appended.
     */
    private List<VisualM> visualList; // 视频和图片的M
    /**
     * Rebuilt by collectAEFragments with at most one fragment per scene, each shifted to project
     * time.
     */
    private List<AEFragmentItem> aeFragments = new ArrayList<>();
    /**
     * Source list for addMediaObjects; only image and video entries become visuals.
     */
    private List<MediaObject> mediaObjects = new ArrayList<>();
    /**
     * Records the removeScenePip flag of the last buildVisuals call; when true, clearResources
     * leaves the scene media bindings alone.
     */
    private boolean skipSceneMedia = false;
    /**
     * Stays -1 until startExport sets it from the requested output size; clearResources puts it
     * back to -1.
     */
    private float aspectRatio = -1;
    /**
     * Set back to true on each export and turned false when ExportUtils2.adjustOutputSize reports
     * that it changed the size.
     */
    private boolean autoOutputSize = true;

    /**
     * Applied to the export editor, and to the preview view in setupPreview, whenever it is not
     * null.
     */
    private Trailer trailer;

    @Override
    public BaseVirtualView<?> getVirtualView() {
        return virtualView;
    }

    public void setExtraDrawListener(ExtraDrawFrameListener listener) {
        // Forwards to the scene holder, which owns per-frame extra drawing.
        sceneHolder.setExtraDrawListener(listener);
    }

    /**
     * 获取项目长度
     *
     * @return 项目长度，单位为秒
     */
    public float getDuration() {
        // Computed from the scene list on each call, so it follows scenes added after
        // construction.
        return EffectUtils.getDuration(sceneHolder.getScenes());
    }

    /**
     * Starts in the first-build state with empty lists, then creates the scene holder before the
     * managers because each of them is built over it; overlayHandler works on sceneManager, the
     * same list the overlay methods add to.
     */
    public VirtualImage() {
        firstBuild = true;
        audioObjects = new ArrayList<>();
        mixAudioObjects = new ArrayList<>();
        musics = new ArrayList<>();
        watermarks = new ArrayList<>();

        animationEffects = new ArrayList<>();
        blendEffects = new ArrayList<>();

        mvPosition = 0;
        dirty = false;
        zishuoController = new PreviewController();

        sceneHolder = new SceneListHolder(this, name);
        extVirtual = sceneHolder;
        mvGroup = new MediaObjectList(sceneHolder);
        sceneManager = new MediaObjectList(sceneHolder);
        endManager = new MediaObjectList(sceneHolder);
        contentEffectHolder = new EffectListHolder(sceneHolder);
        effectSceneDriver = new EffectSceneDriver(contentEffectHolder, this);
        overlayHandler = new OverlayHandler(sceneManager, this);
    }

    /**
     * 设置场景
     *
     * @param peScene 场景
     * @return this
     */
    public synchronized VirtualImage setPEScene(PEScene peScene) {
        // Converts the public scene to an internal Scene and attaches the scene's image before the
        // holder receives it, so each PEScene adds one scene carrying its own image.
        Scene scene = peScene.getInternal().toScene();
        scene.addMedia(peScene.getPEImageObject().getInternal());
        sceneHolder.addScene(scene);
        return this;
    }

    /**
     * 增加画中画
     *
     * @param imageObject 画中画对象
     */
    public synchronized void addPIPMediaObject(PEImageObject imageObject) {
        // Only queues the object in the PIP group; it reaches the editor when configureEditor
        // builds that group.
        mvGroup.add(imageObject.getInternal());
    }

    /**
     * 更新生效画中画对象
     *
     * @param imageObject 指定的画中画对象
     */
    public synchronized void updatePIPMediaObject(PEImageObject imageObject) {
        updatePIPMediaObject(imageObject, true);
    }

    /**
     * 更新生效画中画对象
     *
     * @param imageObject 指定的画中画对象
     * @param rebuild     是否重建
     */
    public synchronized void updatePIPMediaObject(PEImageObject imageObject, boolean rebuild) {
        updatePIPMediaObject(imageObject, 0, rebuild);
    }

    public synchronized void updatePIPMediaObject(PEImageObject imageObject, int type, boolean rebuild) {
        // Does nothing before build has bound a view or when the object is null; type 0 and
        // rebuild true are the defaults used by the shorter overloads.
        if (imageObject != null && virtualView != null) {
            PipOperations.update(this, mvGroup, imageObject.getInternal(), type, rebuild);
        }
    }

    /**
     * 删除指定对象画中画
     *
     * @param imageObject 指定的画中画对象
     */
    public synchronized void deletePIPMediaObject(PEImageObject imageObject) {
        // Ignored until a view is bound or when the object is null.
        if (imageObject != null && virtualView != null) {
            PipOperations.delete(this, mvGroup, imageObject.getInternal());
        }
    }

    /**
     * 增加普通叠加层
     *
     * @param imageObject 叠加层对象
     */
    public synchronized void addOverLayMediaObject(PEImageObject imageObject) {
        // Overlay objects go into sceneManager, which configureEditor builds and hands to
        // applyEffects.
        sceneManager.add(imageObject.getInternal());
    }

    /**
     * 更新生效普通叠加层
     *
     * @param imageObject 指定的叠加层对象
     */
    public synchronized void updateOverLayMediaObject(PEImageObject imageObject) {
        updateOverLayMediaObject(imageObject, true);
    }

    /**
     * 更新指定画中画的层级(移动位置)
     *
     * @param VideoObject          待移动的画中画对象
     * @param pipMediaObjectInsert 插入模式
     * @param insertTarget         目标对象，可为null
     * @return 是否更新成功
     */
    public synchronized boolean updatePIPMediaInsertAt(PEImageObject VideoObject,
                                                       PEImageObject insertTarget,
                                                       boolean pipMediaObjectInsert) {
        // 是否在预览中操作
        boolean previewing = virtualView != null;
        // Moving needs a bound view and a target different from the object; moving an object
        // relative to itself returns false.
        if (previewing && VideoObject != null && VideoObject != insertTarget) {
            // While pipMode is set, reordering is refused.
            if (pipMode) {
                return false;
            }

            // Returns false when the object was never added to the PIP group.
            int index = mvGroup.indexOf(VideoObject.getInternal());
            if (index < 0) {
                Log.e("AlvaZa(VirturalImage)", "updatePIPMediaInsertAt: " + index + " " + VideoObject);
                return false;
            }
            MediaObject imageObject = VideoObject.getInternal();
            MediaObject insertObject = insertTarget == null ? null : insertTarget.getInternal();

            // The object is taken out first so that targetIndex is measured without it. For
            // example, with [A, B, C] and A moved relative to C, removal gives [B, C], C is at
            // index 1, and adding A at 1 yields [B, A, C].
            mvGroup.getMediaList().remove(imageObject);
            VisualM targetLayer;
            int targetIndex = -1;
            // With a target the layer is the target's own visual; without one a layer from
            // getInsertAt is used and the object goes to the end of the list.
            if (insertTarget != null) {
                targetIndex = mvGroup.indexOf(insertObject);
                targetLayer = insertObject.getInsertAtImp();
            } else {
                targetLayer = this.getInsertAt(2);
            }
            // The object is put back into the list even when insertAt returns false; that result
            // is what the method returns.
            boolean success = mvGroup.insertAt(imageObject, targetLayer,
                    false, pipMediaObjectInsert);
            if (targetIndex >= 0) {
                mvGroup.getMediaList().add(targetIndex, imageObject);
            } else {
                mvGroup.getMediaList().add(imageObject);
            }
            return success;
        }
        return false;
    }

    /**
     * 更新生效叠加层对象
     *
     * @param imageObject 指定的叠加层对象
     * @param rebuild     是否重建
     */
    public synchronized void updateOverLayMediaObject(PEImageObject imageObject, boolean rebuild) {
        // Unlike the PIP methods, this does not check for a bound view before calling the overlay
        // handler.
        if (imageObject != null) {
            overlayHandler.update(imageObject.getInternal(), 0, rebuild);
        }
    }

    /**
     * 删除指定叠加层对象
     *
     * @param imageObject 指定的叠加层对象
     */
    public synchronized void deleteOverLayMediaObject(PEImageObject imageObject) {
        if (imageObject != null) {
            overlayHandler.delete(imageObject.getInternal());
        }
    }

    /**
     * 设置全局水印
     *
     * @param imageObject 水印对象
     */
    public void setWatermark(PEImageObject imageObject) {
        // A null argument is passed on as a null media object.
        MediaObject mediaObject = null;
        if (imageObject != null) {
            mediaObject = imageObject.getInternal();
        }
        WatermarkOperations.setWatermark(this, endManager, mediaObject);
    }

    /**
     * 添加全局特效
     *
     * @param effectInfo 特效
     */
    public void addEffect(EffectInfo effectInfo) throws InvalidArgumentException {
        if (effectInfo != null) {
            // An effect with filter id -1 and no effect type carries nothing to apply and is
            // dropped.
            if (effectInfo.getFilterId() == -1 && effectInfo.getEffectType() == null) {
                return;
            }
            EffectInfoWrapper wrapper = new EffectInfoWrapper(effectInfo);
            // Apply range 1 puts the effect at the head and 0 at the tail; any other value is
            // ignored. Templates become animation effects only on the next build in
            // configureEditor.
            if (effectInfo.getApplyRange() == 1) {
                headTemplates.add(wrapper);
            } else if (effectInfo.getApplyRange() == 0) {
                tailTemplates.add(wrapper);
            }
        }
    }

    /**
     * 设置水印
     */
    public void setWatermark(Watermark watermark) {
        // Used only at export, and only when no watermark builder is set.
        this.watermark = watermark;
    }

    /**
     * 设置水印构造器
     */
    public void setWatermark(WatermarkBuilder watermarkBuilder) {
        this.watermarkBuilder = watermarkBuilder;
    }

    /**
     * 设置片尾
     *
     * @param trailer 片尾
     */
    public void setTrailer(Trailer trailer) {
        this.trailer = trailer;
    }

    /**
     * 去除指定的特效
     *
     * @param effectInfo 特效
     */
    public void clearEffect(EffectInfo effectInfo) {
        // Removal goes through the bind object; when it is not an EffectInfoWrapper nothing is
        // removed.
        Object bindObject = effectInfo.getBindObject();
        if (bindObject instanceof EffectInfoWrapper) {
            tailTemplates.remove(bindObject);
            headTemplates.remove(bindObject);
        }
    }

    /**
     * 清空特效列表
     */
    private void clearEffectLists() {
        // Only the lists are cleared here; releasing the effects is left to clearEffects and
        // clearResources, which do it before calling this.
        animationEffects.clear();
        tailTemplates.clear();
        headTemplates.clear();
        headEffects.clear();
    }

    /**
     * 释放所有效果
     */
    public void clearEffects(VirtualImageView virtualImageView) {
        clearEffects(virtualImageView, false);
    }

    public void clearEffects(VirtualImageView virtualImageView, boolean isRefresh) {
        // Each effect is detached from the view before being released; without a view nothing is
        // released, yet the lists are still cleared.
        if (virtualImageView != null && animationEffects.size() > 0) {
            for (AnimationEffects effects : animationEffects) {
                virtualImageView.setAnimationEffect(effects, false);
                effects.release();
            }
        }
        if (virtualImageView != null && headEffects.size() > 0) {
            for (AnimationEffects effects : headEffects) {
                virtualImageView.setAnimationEffect(effects, false);
                effects.release();
            }

        }
        clearEffectLists();
        if (virtualImageView != null && isRefresh) {
            virtualImageView.refresh();
        }
    }

    /**
     * 切换影片滤镜特效
     *
     * @param filterId 滤镜Id
     */
    public boolean changeFilter(int filterId) {
        List<VisualFilterConfig> list = new ArrayList<>();
        // Id 0 marks the filter as unused.
        boolean isUsed = filterId != 0;
        VisualFilterConfig filterConfig = new VisualFilterConfig(filterId);
        list.add(filterConfig);
        boolean changeEffect = false;

        // Unlike the other overloads, a rejected list is reported by returning false rather than
        // by throwing.
        try {
            applyFilterList(list, isUsed);
            changeEffect = true;
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        return changeEffect;
    }

    /**
     * 基于滤镜配置切换多个影片画面滤镜效果
     *
     * @param list 影片画面滤镜配置列表
     */
    @Override
    public void changeFilterList(List<VisualFilterConfig> list) throws InvalidArgumentException {
        applyFilterList(list, true);
    }

    @Override
    void applyFilterList(List<VisualFilterConfig> list, boolean used) throws InvalidArgumentException {
        // After the base class stores the list, it is pushed to every consumer: the scene holder,
        // the preview bridge, the custom draw layer and the layers.
        super.applyFilterList(list, used);
        sceneHolder.setFilterList(filterList);
        updateEditorBridge();
        refreshCustomDraw();
        refreshLayers();
    }


    /**
     * 切换影片滤镜特效
     *
     * @param filterId 滤镜Id
     * @param values   滤镜属性
     */
    @Override
    public void changeFilter(int filterId, float... values) throws InvalidArgumentException {
        VisualFilterConfig filterConfig = new VisualFilterConfig(filterId, values);
        List<VisualFilterConfig> list = new ArrayList<>();
        list.add(filterConfig);
        try {
            // The exception is logged and then rethrown to the caller.
            applyFilterList(list, filterConfig.getId() != 0);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 切换影片滤镜特效
     *
     * @param filterConfig 滤镜配置对象
     */
    @Override
    public void changeFilter(VisualFilterConfig filterConfig) throws InvalidArgumentException {
        List<VisualFilterConfig> list = new ArrayList<>();
        list.add(filterConfig);
        try {
            applyFilterList(list, filterConfig.getId() != 0);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 获取当前影片滤镜列表
     *
     * @return List of {@link VisualFilterConfig}
     */
    @Override
    public List<VisualFilterConfig> getFilterList() {
        // Returns the field itself, so callers see later filter changes.
        return filterList;
    }

    public void removeMVMusic(boolean isRemove) {
        // Only sets the dirty flag, which configureEditor passes to applyEffects; clearResources
        // resets it to false.
        this.dirty = isRemove;
    }

    @Override
    public synchronized boolean getSnapshot(Context context, float timeSeconds, Bitmap bitmap, boolean cropByScale, boolean samplePic, int bgColor) {
        // Snapshots must run off the main thread; the check throws rather than returning false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w("AlvaZa(VirturalImage)", "Snapshot on main thread.");
            throw new SnapshotOnMainThreadException("Snapshot on main thread.");
        }
        boolean can = true;
        // The snapshot editor is built once and reused, so later calls skip the context check and
        // size setup, and the first bitmap's shorter side sets the render length until
        // clearResources drops the editor.
        if (snapshotEditor == null) {
            if (context == null) {
                Log.w("AlvaZa(VirturalImage)", "Context is null while snapshot`s not built.");
                can = false;
            } else {
                try {
                    // The bitmap's shorter side becomes the base render length; a 1080×720 bitmap
                    // gives 720.
                    int maxLength = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    prepareSnapshot(context, samplePic, bgColor, maxLength);
                } catch (InvalidStateException e) {
                    e.printStackTrace();
                    can = false;
                }
            }
        }
        boolean result = false;
        if (can) {
            // Time is converted from seconds to milliseconds; a failed preparation returns false
            // without touching the bitmap.
            result = snapshotEditor.snapshot(MiscUtils.s2ms(timeSeconds), bitmap, cropByScale);
        }
        return result;
    }

    private void prepareSnapshot(Context context, boolean samplePic, int bgColor, int maxLength) throws InvalidStateException {
        // The core must be initialized; the exception makes getSnapshot return false.
        if (!CoreHelper.isInitialized()) {
            LogUtil.e("AlvaZa  not be initialized.................");
            throw new InvalidStateException("AlvaZa  not be initialized.");
        }
        // A new editor is used as is, while an existing one is prepared again.
        if (snapshotEditor == null) {
            snapshotEditor = new EnhanceVideoEditor();
        } else {
            snapshotEditor.prepare();
        }

        // Sampled snapshots get at least 320, and every length is capped at 3840. For example, 150
        // becomes 320 when sampling and stays 150 otherwise, while 5000 becomes 3840.
        maxLength = Math.min(3840, samplePic ? Math.max(320, maxLength) : maxLength);
        // Height 0 leaves the second side to the size computation inside buildEditor.
        previewSize.set(maxLength, 0);
        buildSnapshotScene(samplePic, bgColor);
    }

    private void buildSnapshotScene(boolean samplePic, int bgColor) {

        // Only the first fragment is read: its width over height becomes the media aspect ratio,
        // so 720×1280 gives 0.5625. With no fragments the previous value is kept.
        for (Iterator<AEFragmentItem> iterator = aeFragments.iterator(); iterator.hasNext(); ) {
            AEFragmentItem aeFragmentItem = iterator.next();
            mediaAspectRatio = (float) aeFragmentItem.getInfo().getWidth() / (aeFragmentItem.getInfo().getHeight() + 0.0f);
            break;
        }
        // Built as a non-export build, so buildVisuals gets removeScenePip true and the scene
        // holder is not bound to this editor.
        buildEditor(snapshotEditor, mediaAspectRatio, false, false, false, samplePic);
        // Any scene in combination mode forces sample render mode even when the caller asked for
        // none.
        if (!samplePic) {
            for (Iterator iterator = sceneHolder.getScenes().iterator(); iterator.hasNext(); ) {
                Scene scene = (Scene) iterator.next();
                if (scene.getPermutationMode() == PermutationMode.COMBINATION_MODE) {
                    samplePic = true;
                    break;
                }
            }
        }
        snapshotEditor.setRenderMode(samplePic);
        snapshotEditor.setMaxSize(previewSize.max());
        // The aspect ratio comes from previewSize as buildEditor left it.
        snapshotEditor.build(true, previewSize.width / (float) previewSize.height, samplePic, false, false, bgColor);
    }

    public void export(Context context, final String targetPath, ImageConfig config, final ExportListener listener) {
        // An uninitialized core is reported through the listener with code -10 rather than thrown.
        if (!PECore.isInitialized()) {
            LogUtil.e("PECore not be initialized.................");
            if (listener != null) {
                listener.onExportEnd(-10, 0, "AlvaZa not be initialized");
            }
            return;
        } else if (playbackInUse) {
            throw new IllegalArgumentException("Current object using for playback,Please create new one!");
        }

        // A non-null export editor means an export is still running; the new request gets code -2
        // and is dropped.
        if (exportEditor == null) {
            exportEditor = new EnhanceVideoEditor();
            exportEditor.prepare();
        } else {
            Log.e("AlvaZa(VirturalImage)", "Exporting.");
            if (listener != null) {
                listener.onExportEnd(-2, 0, "Exporting");
            }
            return;
        }

        // Auth result 0 allows the export; any other value is reported with code -401 and the auth
        // result as the second argument.
        int authControl = AlvaZaAuth.enablePEBase();
        if (authControl == 0) {
            AlvaZaAuth.checkExport();
            startExport(context, targetPath, new Size(config.getWidth(), config.getHeight()), config.getBackgroundColor(), listener);
        } else {
            Log.e("AlvaZa(VirturalImage)", "Export auth failed,result:" + authControl);
            if (listener != null) {
                listener.onExportEnd(-401, authControl, "AlvaZa auth faild");
            }
        }
    }

    private void startExport(final Context context, final String targetPath, final Size size, final int bgColor, final ExportListener listener) {
        // The requested size becomes previewSize and sets the aspect ratio, which buildEditor then
        // uses to compute the final export size.
        previewSize.set(size.getWidth(), size.getHeight());
        aspectRatio = previewSize.width / (float) previewSize.height;
        autoOutputSize = true;

        boolean hasP = !CoreUtils.hasP();
        buildEditor(exportEditor, aspectRatio, false, hasP, true, false);

        String addInfo = " model:" + android.os.Build.MODEL + "  manufacturer:" + android.os.Build.MANUFACTURER + " sdk: " + android.os.Build.VERSION.SDK_INT + " release:" + android.os.Build.VERSION.RELEASE;
        LogUtil.i("AlvaZa(VirturalImage)", "Export:" + addInfo);

        // Runs after buildEditor because it checks the visuals that build collected.
        addPlaceholderImage();

        // A builder wins over a plain watermark: its view is first saved to its path, then that
        // file is placed by gravity with x and y adjustments or by an explicit show rect, between
        // its start and end times.
        if (watermarkBuilder != null) {
            ExportUtils2.saveView(watermarkBuilder.getView(), watermarkBuilder.getPath());
            Watermark watermark = new Watermark(watermarkBuilder.getPath());
            if (watermarkBuilder.isGravityMode()) {
                watermark.setGravity(watermarkBuilder.getGravity());
                watermark.setXAdj(watermarkBuilder.getXAdj());
                watermark.setYAdj(watermarkBuilder.getYAdj());
            } else {
                watermark.setShowRect(watermarkBuilder.getShowRect());
            }
            watermark.setStartTime(watermarkBuilder.getStartTime());
            watermark.setEndTime(watermarkBuilder.getEndTime());
            applyWatermark(watermark, exportEditor);
        } else if (watermark != null) {
            applyWatermark(watermark, exportEditor);
        }

        if (trailer != null) {
            applyTrailer(exportEditor);
        }

        // An empty target path throws here, after the export editor has already been built, so
        // the editor is released first.
        if (TextUtils.isEmpty(targetPath)) {
            releaseExportEditor();
            throw new IllegalArgumentException("Export filepath is null.");
        }

        // For plain file paths missing parent directories are created; URIs are left to the
        // content resolver at save time.
        if (!UriUtils.isUri(targetPath)) {
            File file = new File(targetPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }

        saveImage(context, targetPath, size, bgColor, listener);
    }

    private void addPlaceholderImage() {
        // Only when no visuals were collected but both the PIP group and the overlay list have
        // content is a transparent 100×100 placeholder visual added.
        if (visualMs.size() == 0 && !mvGroup.isEmpty() && !sceneManager.isEmpty()) {
            Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawColor(0);
            ImageObject imageObject = null;
            try {
                MediaObject object = new MediaObject(image);
                object.setClearImageDefaultAnimation(true);
                Rect rect = new Rect(0,0, previewSize.width, previewSize.height);
                imageObject = ImageObjectFactory.create(false, object, rect, new Rect(rect), 0, false);
                // 放在画面之外的空白图片
                imageObject.setClipRect(new RectF(-10, -10, 0, 0));
                imageObject.setPlaceholder(true);
                // Timeline values here are in milliseconds, so the placeholder spans the first
                // second.
                imageObject.setTimelineRange(0,1000);
                exportEditor.addVisual(imageObject);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            // The local bitmap is recycled once the visual has been added.
            image.recycle();
        }
    }

    private void saveImage(final Context context, final String targetPath, final Size size, final int bgColor, final ExportListener listener) {
        // Export renders a single frame: the editor is built in render mode at the output size and
        // snapshotted at time 0.
        listener.onExportStart();

        exportEditor.setRenderMode(true);
        exportEditor.setMaxSize(previewSize.max());
        exportEditor.build(true, previewSize.width / (float) previewSize.height, true, false, false, bgColor);

        // The snapshot and file write run on a background thread; progress and the final result
        // come back through onprogressUpdate and onEnd.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            boolean success = false;

            @Override
            public void onBackground() {
                Bitmap bitmap = null;
                try {
                    bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
                    // Progress is reported out of 1000: 500 after the snapshot and 800 after
                    // saving.
                    success = exportEditor.snapshot(0, bitmap, false);
                    publishProgress(500);

                    if (success) {
                        // URIs with a context are written through the resolver; other paths are
                        // written as PNG when they end in png, compared case-insensitively,
                        // otherwise in the non-PNG format, always at quality 100.
                        if (UriUtils.isUri(targetPath) && context != null) {
                            success = BitmapUtils.saveBitmapToFile(context, bitmap, 100, Uri.parse(targetPath));
                        } else {
                            success = BitmapUtils.saveBitmapToFile(bitmap, targetPath.toLowerCase().endsWith("png"), 100, targetPath);
                        }
                        publishProgress(800);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    success = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }

            @Override
            public void onprogressUpdate(int progress) {
                super.onprogressUpdate(progress);
                listener.onExporting(progress, 1000);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The export editor is released before the listener hears the result, whether or
                // not the save succeeded.
                VirtualImage.this.releaseExportEditor();

                if (success) {
                    listener.onExportEnd(RESULT_SUCCESS, 0, null);
                } else {
                    listener.onExportEnd(RESULT_ERROR, 0, null);
                }
            }
        });
    }

    @Override
    protected void applyWatermark(Watermark watermark, EnhanceVideoEditor editor) {
        EffectUtils.addWatermark(watermark, editor, previewSize, sceneHolder.getScenes(), true);
    }

    private void applyTrailer(EditorView editor) {
        EffectUtils.applyTrailer(editor, trailer);
    }

    /**
     * 释放Project资源，清空所有数据
     */
    @Override
    public void reset() {
        // The snapshot editor is stopped before clearResources releases and drops it.
        if (snapshotEditor != null) {
            snapshotEditor.stop();
        }

        clearResources();
    }

    @Override
    synchronized void clearResources() {
        // Resets every build-time value so the object can be set up again from scratch.
        super.clearResources();

        aspectRatio = -1f;
        mediaAspectRatio = 0;
        playbackInUse = false;
        dirty = false;
        mvPosition = 0;

        blendEffects.clear();

        if (visualList != null) {
            visualList.clear();
        }

        for (AudioObject audioObject : mixAudioObjects) {
            audioObject.release();
        }
        mixAudioObjects.clear();

        for (AudioObject audioObject : audioObjects) {
            audioObject.release();
        }

        audioObjects.clear();

        for (AnimationEffects animationEffect : animationEffects) {
            animationEffect.release();
        }
        animationEffects.clear();

        tailTemplates.clear();
        for (AnimationEffects animationEffect : headEffects) {
            animationEffect.release();
        }
        headEffects.clear();

        headTemplates.clear();

        for (Music music : musics) {
            music.bindAudioObject(null);
        }
        musics.clear();

        clearEffectLists();

        for (M mediaObject : modalList) {
            mediaObject.release();
        }
        modalList.clear();

        // When the last buildVisuals ran with removeScenePip, scene media bindings are kept;
        // otherwise each media object in every scene has its bound image object cleaned.
        if (!skipSceneMedia) {
            int size = sceneHolder.getScenes().size();
            for (int j = 0; j < size; j++) {
                List<MediaObject> allList = sceneHolder.getScenes().get(j).getAllMedia();
                if (allList != null) {
                    int length = allList.size();
                    for (int i = 0; i < length; i++) {
                        MediaObject mediaObject = allList.get(i);
                        mediaObject.cleanBindImageObjectInternal();
                    }
                }
            }
        }

        // Both editors are released and nulled, so the next snapshot builds a new one and the next
        // export is not refused as already running.
        if (exportEditor != null) {
            exportEditor.release();
            exportEditor = null;
        }

        if (snapshotEditor != null) {
            snapshotEditor.release();
            snapshotEditor = null;
        }
        mediaObjects.clear();

        // firstBuild goes back to true and is passed to applyEffects on the next configureEditor.
        firstBuild = true;
        if (customDraw != null) {
            customDraw.release();
            customDraw = null;
        }
        if (backgroundHolder != null) {
            backgroundHolder.release();
            backgroundHolder = null;
        }
        // The PIP, end and overlay managers are released and the scene holder is reset, while the
        // manager objects themselves stay in use for the next build.
        mvGroup.release();
        endManager.release();
        sceneManager.release();
        sceneHolder.reset();
        if (watermarks != null) {
            watermarks.clear();
        }

        previewController = null;

        if(transitions != null && !transitions.isEmpty())
        {
            for (T t :transitions) {
                t.release();
            }
            transitions.clear();
        }

        // Ends with a garbage-collection request after the bitmaps and effects have been released.
        System.gc();
    }

    public void setIsZishuo(boolean isZishuo) {
        // Switches the controller flag that makes addCustomDraw use real rather than plain
        // fragment end times.
        zishuoController.setZishuo(isZishuo);
    }

    /**
     * A null view is ignored and an uninitialized core is reported to the view with code -10;
     * otherwise the view is bound to the scene holder and the effect driver before setupPreview
     * builds everything.
     */
    public synchronized void build(VirtualImageView virtual) throws InvalidStateException {
        if (virtual == null)
            return;

        if (!CoreHelper.isInitialized()) {
            LogUtil.e("PECore  not be initialized.................");
            virtual.notifyError(-10, 0, "PECore  not be initialized");
            return;
        }
        this.virtualView = virtual;
        virtual.bindScenes(sceneHolder);
        effectSceneDriver.bind(virtual);
        this.setupPreview(virtual);
    }

    /**
     * Hands the current fragment list to the controller; collectAEFragments rebuilds that list
     * during each build.
     */
    void applyZishuoFragments() {
        if (zishuoController != null) {
            zishuoController.apply(aeFragments);

        }
    }

    void updateFragments() {
        if (zishuoController != null && aeFragments != null) {
            zishuoController.update(aeFragments);

        }
    }

    private void setupPreview(VirtualImageView ckWindow) {
        // The view is reset first, then previewSize starts as its maximum side with height 0 and
        // is completed by getMediaObjectOutSize from the scenes and the view's aspect ratio.
        ckWindow.reset();
        previewSize.set(ckWindow.getPreviewMaxWH(), 0);
        mediaAspectRatio = getMediaObjectOutSize(sceneHolder.getScenes(), ckWindow.getPreviewAspectRatio(), previewSize);
        LogUtil.i("AlvaZa(VirturalImage)", "addAllDataSource:" + ckWindow.getPreviewAspectRatio() + " " + previewSize);

        // 初始化默认值
        visualList = new ArrayList<>();
        transitions.clear();

        // isUsingAllScene reads aeFragments as the previous collectAEFragments call left it, which
        // is empty on a first build; when a fragment uses all scenes no scene visuals or
        // transitions are built.
        boolean isUsingAllScene = isUsingAllScene();
        if (!isUsingAllScene) {
            visualList = buildVisuals(ckWindow, false, false);
            visualMs.addAll(visualList);
            List<T> timelineEntryList = collectTransitions(
            );
            if (!timelineEntryList.isEmpty() ){
                transitions.addAll(timelineEntryList);
            }
        }
        // From here the order matters: media objects go in first, fragments are recollected before
        // addCustomDraw reads them, and configureEditor receives the finished visual list.
        sceneHolder.setOutputSize(previewSize);
        setBGFame(ckWindow, previewSize);
        this.addMediaObjects(ckWindow.getContext(), visualList, false);
        collectAEFragments();
        addCustomDraw(ckWindow.getContext(), visualList, false);
        // Kept in a field so later filter changes can reach the preview through
        // updateEditorBridge.
        editorBridge = new EditorBridge(ckWindow.getExtVirtualView());
       configureEditor(ckWindow.getContext(), editorBridge, visualList, transitions);

        bindVirtualView((BaseVirtualView<?>) ckWindow);

        if (trailer != null) {
            applyTrailer(ckWindow.getInternalView());
        }
        // After preparing, the view is moved to time 0 and playbackInUse is set, which blocks
        // export on this object.
        ckWindow.prepare();
        ckWindow.seekTo(0);
        ckWindow.setBuildVirtualVideo(this);
        previewController = new PreviewController2(this, sceneHolder,ckWindow, visualList,ckWindow.getExtVirtualView());
        playbackInUse = true;
    }

    private boolean isUsingAllScene() {
        // True as soon as any fragment uses all scenes; an empty list gives false.
        for (AEFragmentItem aeFragmentItem : aeFragments) {
            if (aeFragmentItem.fragmentInfo.isUseAllScene()) {
                return true;
            }
        }
        return false;
    }

    private void addMediaObjects(Context context, List<VisualM> visualList, boolean export) {
        ImageObject object;
        // mediaVisuals is rebuilt from scratch on every call.
        mediaVisuals.clear();
        for (MediaObject mediaObject : mediaObjects) {
            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                // Intrinsic duration is in seconds and is turned into whole milliseconds, so 2.5
                // becomes 2500.
                object = new ImageObject(mediaObject.getMediaPath(),
                        (int) (mediaObject.getIntrinsicDuration() * 1000),
                        mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
            } else if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                object = new VideoObject(mediaObject.getMediaPath(),
                        (int) (mediaObject.getIntrinsicDuration() * 1000),
                        mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), mediaObject.isHasAudio());
            } else {
                continue;
            }
            // Each object is converted against a rect covering the whole output.
            Rect rect = new Rect(0,0,previewSize.width,previewSize.height) ;
            MediaConverter.convert(context, object, mediaObject, export, rect,
                   new Rect(rect),false, false);
            if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                VideoObject videoObject = (VideoObject) object;
                // Looping is decided from the ranges MediaConverter set, before the media object's
                // own trim and timeline ranges are applied: a 0–6000 ms timeline over a 0–2000 ms
                // trim loops.
                int drawTime = videoObject.getTimelineEnd() - videoObject.getTimelineStart();
                if (drawTime > 0 && drawTime > videoObject.getTrimEnd() - videoObject.getTrimStart()) {
                    videoObject.setLoop(true);
                }
                // Ranges are applied only when their end is after their start, so zero or reversed
                // ranges keep the converted values.
                if (mediaObject.getTrimEnd() > mediaObject.getTrimStart()) {
                    videoObject.setTrimRange(MiscUtils.s2ms(mediaObject.getTrimStart()),
                            MiscUtils.s2ms(mediaObject.getTrimEnd()));
                }
                if (mediaObject.getTimelineTo() > mediaObject.getTimelineFrom()) {
                    videoObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom()),
                            MiscUtils.s2ms(mediaObject.getTimelineTo()));
                }
                videoObject.setAudioMute(mediaObject.isAudioMute());
                videoObject.setMixFactor(mediaObject.getMixFactor());
                videoObject.setMixFactorPoints(MixFactorUtils.toMixFactors(mediaObject.getMixFactorPoints()));
                videoObject.setSpeed(mediaObject.getSpeed(), mediaObject.getSpeedHoldPitch());
                videoObject.setSpeedCurve(mediaObject.getSpeedCurvePoints());

                videoObject.setForceSWDecoder(mediaObject.isForceSWDecoder());

                // An independent mix factor selects mix mode 2, otherwise mode 0.
                videoObject.setMixMode(mediaObject.isIndependentMixFactor() ? 2 : 0);

            }
            mediaVisuals.add(object);
        }
        // Media visuals are put at the front of the list, ahead of the scene visuals.
        visualList.addAll(0, mediaVisuals);
    }

    private void addCustomDraw(Context context, List<VisualM> visualList, boolean export) {
        // The draw callback walks this list, so it holds exactly the fragments that set endTime.
        List<AEFragmentItem> fragments = new ArrayList<AEFragmentItem>();
        // The controller prepares the fragments at the output's longer side before their end times
        // are read.
        zishuoController.prepare(context, aeFragments, previewSize.max(),
                export, previewSize);
        // The draw span runs from zero to the latest fragment end. For
        // example, fragments at 0–3s and 2–5s give a duration of 5s, so releaseTime is 5000 ms.
        float endTime = Float.MIN_VALUE;
        for (AEFragmentItem aeFragmentItem : aeFragments) {
            if (zishuoController.isZishuo()) {
                endTime = Math.max(endTime, aeFragmentItem.getRealEndTime());
            } else {
                endTime = Math.max(endTime, aeFragmentItem.getEndTime());
            }
            fragments.add(aeFragmentItem);
            visualList.addAll(aeFragmentItem.getVisuals());
            mixAudioObjects.addAll(aeFragmentItem.getAudioObjects());
        }
        // Without fragments no custom draw is created and customDraw keeps its previous value.
        if (fragments.size() > 0) {
            final float duration = endTime;
            int releaseTime = (int) (duration * 1000);
            customDraw = new CustomDrawM(releaseTime) {

                Paint paint = new Paint();

                @Override
                public void onDraw(com.alvaza.graphics.Canvas canvas, float offset) {
                    paint.setAntiAlias(true);
                    paint.setColor(-1);

                    // offset is the position as a fraction of the span: with a 5 s span, offset
                    // 0.4 gives 2 s and draws a fragment covering 0–3 s.
                    float recordTime = duration * offset;

                    Rect rectSrc = canvas.getClipBounds();
                    for (DrawableItem drawableItem : fragments) {
                        // A fragment draws from its start up to but not including its end, except
                        // on the last frame where offset is 1 and the time equals its end; more
                        // than 10 past its end an AE fragment is recycled instead, with true when
                        // it starts at 0.
                        if ((recordTime >= drawableItem.getStartTime() && recordTime < drawableItem
                                .getEndTime())
                                || (offset == 1 && recordTime == drawableItem.getEndTime())) {
                            CustomDrawRenderer.draw(canvas, drawableItem, recordTime, rectSrc, paint);
                        } else if (recordTime > drawableItem.getEndTime() + 10f) {
                            // 超过特效播放区域，制空
                            if (drawableItem instanceof AEFragmentItem) {
                                ((AEFragmentItem) drawableItem)
                                        .recycle(drawableItem.getStartTime() == 0);
                            }
                        }
                    }
                }
            };
            // The layer's timeline matches its span, and every filter is applied to it in order,
            // the first with the flag set, before committing.
            customDraw.setTimelineRange(0, releaseTime);
            int filterSize = filterList.size();
            for (int i = 0; i < filterSize; i++) {
                VisualFilterConfig filterConfig = filterList.get(i);
                customDraw.setFilter(filterConfig.getId(), filterConfig.build(), i == 0);
            }
            customDraw.commitFilters();
            sceneHolder.setCustomDraw(customDraw);
        }
    }

    /**
     * 遍历工程内所有片段AE特效
     */
    private void collectAEFragments() {

        // Only the first AE fragment of each scene is taken, and each copy is shifted by the
        // summed durations of earlier scenes: with scenes lasting 3 and 4, a fragment at 1 in the
        // second scene starts at 4.
        aeFragments.clear();
        int time = 0;
        int length = sceneHolder.getScenes().size();
        for (int i = 0; i < length; i++) {
            Scene scene = sceneHolder.getScenes().get(i);
            List<AEFragmentItem> aeFragmentItemList = scene.getAllAEFragmentList();
            if (aeFragmentItemList != null) {
                int size = aeFragmentItemList.size();
                int min = Math.min(1, size);
                for (int j = 0; j < min; j++) {
                    AEFragmentItem aeFragmentItem = aeFragmentItemList.get(j);
                    AEFragmentItem aeFragmentItemNew = new AEFragmentItem(
                            aeFragmentItem.getInfo(),
                            aeFragmentItem.getStartTime() + time, 0f,
                            aeFragmentItem.getSource(), false);
                    aeFragments.add(aeFragmentItemNew);
                }
            }
            time += scene.getDuration();
        }
    }

    private synchronized void buildEditor(EnhanceVideoEditor editor, float aspectRatio, boolean recreate,
                                          boolean hasP, boolean export, boolean samplePic) {
        LogUtil.i("AlvaZa(VirturalImage)", "build: " + export + " " + aspectRatio + "  " + previewSize);
        // An export with a known aspect ratio derives the output size from it; otherwise the size
        // comes from the scenes, or from getMediaObjectOutSize when there are none.
        if (export && aspectRatio > 0) {
            // 计算导出尺寸
            ExportUtils2.computeOutputSize(aspectRatio, hasP, previewSize);
        } else {
            if (sceneHolder.getScenes().size() == 0) {
                this.getMediaObjectOutSize(aspectRatio, previewSize);
            } else {
                // hasP is passed on only for non-export builds.
                BaseVirtual.getMediaObjectOutSize(sceneHolder.getScenes(), aspectRatio, previewSize, export ? false : hasP, recreate);
            }
        }
        // A valid export size may still be adjusted; when it is, autoOutputSize turns false for
        // the visual build that follows.
        if (export && previewSize.width > 0 && previewSize.height > 0) {
            if (ExportUtils2.adjustOutputSize(previewSize, hasP)) {
                autoOutputSize = false;
            }
            LogUtil.i("AlvaZa(VirturalImage)", "build:" + hasP + " aspectRatio:" + aspectRatio + " mOutputSize:" + previewSize);
        }
        List<VisualM> visuals = new ArrayList<VisualM>();
        // 初始化默认值
        List<T> timelineEntryList = new ArrayList<>();
        boolean isUsingAllScene = isUsingAllScene();

        // With an all-scene fragment, visuals start empty and receive only media objects and
        // fragment visuals.
        if (!isUsingAllScene) {
            visuals = buildVisuals(editor, !export, samplePic);
            this.visualMs.addAll(visuals);
            timelineEntryList = collectTransitions();
        }


        this.addMediaObjects(EnhanceVideoEditor.getContext(), visuals, export ? false : true);
        collectAEFragments();
        addCustomDraw(EnhanceVideoEditor.getContext(), visuals, export);

        EditorBridge editorBridge = new EditorBridge(editor);
        // configureEditor returns the editor duration in milliseconds, which places the background
        // below.
        int dartionMs = configureEditor(EnhanceVideoEditor.getContext(), editorBridge,
                visuals, timelineEntryList);

        if (backgroundHolder != null) {
            MediaObject backgroundMedia = backgroundHolder.getMediaObject();
            if (backgroundMedia != null) {
                // A background without a valid range of its own is placed after everything else:
                // with 8000 ms of content and a 10000 ms custom draw it starts at 10 s and runs
                // for its own duration.
                if (!(backgroundMedia.getTimelineFrom() >= 0
                        && backgroundMedia.getTimelineFrom() < backgroundMedia.getTimelineTo())) {
                    float startTime;
                    if (customDraw != null) {
                        startTime = MiscUtils.ms2s(Math.max(dartionMs,
                                customDraw.getDuration()));
                    } else {
                        startTime = MiscUtils.ms2s(dartionMs);
                    }
                    backgroundMedia.setTimelineRange(startTime, startTime
                            + backgroundMedia.getDuration());
                }
                backgroundHolder.build(EnhanceVideoEditor.getContext(), previewSize, false);

                // Each background visual is added to the editor directly rather than through the
                // bridge.
                for (MediaObject object : backgroundHolder.getMediaList()) {
                    editor.addVisual(object.getInsertAtImp());
                }

            }
        }
    }

    /**
     * The steps run in a fixed order: head effects, the PIP group, tail effects and content
     * effects are built first so addVisuals gets them all; doodles, seo objects, blend visuals and
     * the overlay and end managers follow, then applyEffects, audio and a layer refresh.
     */
    private int configureEditor(Context context, EditorBridge editorBridge, List<VisualM> list,
                                List<T> arrayList) {

        // 片头动画特效
        List<AnimationEffects> effects = toAnimationEffects(headTemplates);
        if (effects.size() > 0) {
            // headEffects and animationEffects are appended to, not replaced; they are emptied
            // only through clearEffects, clearEffectLists or clearResources.
            headEffects.addAll(effects);
        }

        // 画中画
        mvGroup.build(context, previewSize, false);

        // 片尾动画特效
        List<AnimationEffects> animationEffects1 = toAnimationEffects(tailTemplates);
        if (animationEffects1.size() > 0) {
            animationEffects.addAll(animationEffects1);
        }

        // 内容动画特效
        contentEffectHolder.build(context, previewSize, false, name, !editorBridge.isPreviewMode());

        editorBridge.addVisuals(list, headEffects, mvGroup
                        .getMediaList(), animationEffects, customDraw, drawOptions,
                contentEffectHolder.getEffects(), previewSize.width, previewSize.height, this,
                virtualView);

        editorBridge.addDoodles(doodles, previewSize.width,
                previewSize.height);

        // seoObjects, blendVisuals and dewatermarkAnimations are cleared and refilled on each
        // call.
        seoObjects.clear();
        seoObjects.addAll(createSeoObjects(!editorBridge.isPreviewMode()));
        blendVisuals.clear();
        dewatermarkAnimations.clear();
        collectBlendVisuals(blendVisuals,dewatermarkAnimations);
        sceneManager.build(context, previewSize, false);
        endManager.build(context, previewSize, false);
        editorBridge.applyEffects(firstBuild, mvPosition, dirty, mvConfig, filterMode,
                mvFilterEnabled, blendEffects,
                filterList, dewatermarkAnimations, blendVisuals, getBlendVisuals(), seoObjects, arrayList
                ,sceneManager.getMediaList(),endManager.getMediaList());
        editorBridge.addAudio(mixAudioObjects, audioObjects);
        refreshLayers();

        // Returns the duration the bridge reports after everything was added.
        return editorBridge.getDuration();
    }

    private void updateEditorBridge() {
        // Only the preview bridge is updated; editors built for snapshot or export are not.
        if (editorBridge != null) {
            editorBridge.updateFilters(mvFilterEnabled, filterMode, filterList);
        }
    }

    private void refreshCustomDraw() {
        if (customDraw != null) {
            // Same order rule as in addCustomDraw: the first filter is set with the flag true.
            for (int i = 0; i < filterList.size(); i++) {
                customDraw.setFilter(filterList.get(i).getId(), filterList.get(i).build(), i == 0);
            }
            customDraw.commitFilters();
        }
    }

    /**
     * param may be the preview view, whose internal view is used, or an editor; anything else
     * leaves the view null.
     */
    private List<VisualM> buildVisuals(Object param, boolean removeScenePip, boolean preExport) {
        Context context = EnhanceVideoEditor.getContext();
        skipSceneMedia = removeScenePip;
        // visualMs and modalList are emptied before building.
        visualMs.clear();
        modalList.clear();
        EditorView virtualImageView = null;
        if (param instanceof VirtualImageView) {
            virtualImageView = ((VirtualImageView) param).getInternalView();
        } else if (param instanceof EnhanceVideoEditor) {
            virtualImageView = (EditorView) param;
        }
        helper = new VisualBuilder(context, previewSize,
                aspectRatio, autoOutputSize, layerCount, mixAudioObjects, zishuoController,
                tailTemplates,sceneHolder);
        // The scene holder is bound to the view in finally, so it happens even when building
        // throws, but only for builds that keep scene PIP: preview and export, not snapshot.
        try {
            return helper.build(skipSceneMedia, preExport);
        } finally {
            if (!removeScenePip) {
                sceneHolder.bindEditorView(virtualImageView);
            }
        }
    }

    private List<AnimationEffects> toAnimationEffects(List<EffectInfoWrapper> list) {
        return EffectUtils.toAnimationEffects(list);
    }

    private List<BlendVisualM> getBlendVisuals() {
        return BlendVisualFactory.create(blendSources, previewSize);
    }

    public void addMVEffect(BlendEffectObject effectObject) {
        // Blend effects are only stored here and reach the editor through applyEffects on the next
        // build.
        blendEffects.add(effectObject);
    }

    /**
     * 根据场景和视觉对象生成转场列表
     */
    private List<T> collectTransitions() {
        // Reads visualMs, so it must run after buildVisuals has filled it.
        return EffectUtils.buildTransitions(sceneHolder.getScenes(), visualMs);
    }

    /**
     * Returns width over height for the output and may set size. With scenes it defers to the
     * scene-based computation; with only fragments it fits a 540 base, or size's shorter side when
     * set, to the ratio; with neither it keeps a set size or falls back to 540×540.
     */
    public float getMediaObjectOutSize(float aspectRatio, Size size) {
        float mediaScale = aspectRatio > 0 ? aspectRatio : 1f;
        int maxSize = 540;
        if (sceneHolder.getScenes().size() > 0) {
            mediaScale = getMediaObjectOutSize(sceneHolder.getScenes(), aspectRatio, size, false, false);
        } else if (aeFragments.size() > 0) {
            if (size.min() > 0) {
                maxSize = size.min();
            }
            if (aspectRatio <= 0) {
                // With no ratio given, the first fragment's own ratio is used: 1080×1920 gives
                // 0.5625, so size becomes 540×960.
                AEFragmentInfo aeFragmentInfo = aeFragments.get(0).getAEFragmentInfo();
                mediaScale = aeFragmentInfo.getWidth() / (aeFragmentInfo.getHeight() + 0.0f);
                if (mediaScale >= 1) {
                    size.set((int) (maxSize * mediaScale), maxSize);
                } else {
                    size.set(maxSize, (int) (maxSize / mediaScale));
                }
            } else {
                // With a given ratio of 16/9 the 540 base gives 960×540.
                if (aspectRatio >= 1) {
                    size.set((int) (maxSize * mediaScale), maxSize);
                } else {
                    size.set(maxSize, (int) (maxSize / mediaScale));
                }
            }
        } else {
            if (size.max() > 0) {
                mediaScale = size.getWidth() / (float) size.getHeight();
            } else {
                size.set(maxSize, maxSize);
                mediaScale = 1f;
            }
        }

        return mediaScale;
    }

    // >>> added for callers: VirtualImage
    public Object blendSources;
    /**
     * Holds content effects; configureEditor builds it and the effect driver created in the
     * constructor reads it.
     */
    public EffectListHolder contentEffectHolder;
    public Object drawOptions;
    public EffectSceneDriver effectSceneDriver;
    /**
     * Current filter configs, read by the scene holder, the bridges and the custom draw layer on
     * every build and filter change.
     */
    public List<VisualFilterConfig> filterList;
    public Object filterMode;
    /**
     * Set to true by the constructor and by clearResources, and passed to applyEffects.
     */
    public boolean firstBuild;
    /**
     * Media aspect ratio from the last preview setup or snapshot fragment; clearResources sets it
     * to zero.
     */
    public float mediaAspectRatio;
    /**
     * Image and video visuals made by addMediaObjects, rebuilt on each call.
     */
    public List<VisualM> mediaVisuals = new java.util.ArrayList<>();
    public Object mvConfig;
    /**
     * Passed to applyEffects; starts at 0 and is reset to 0 by clearResources.
     */
    public int mvPosition;
    public String name;
    /**
     * Owns the scenes that every build reads; created in the constructor and reset by
     * clearResources.
     */
    public SceneListHolder sceneHolder;
    /**
     * Built lazily by getSnapshot and kept until clearResources releases it.
     */
    public EnhanceVideoEditor snapshotEditor;
    public void bindVirtualView(BaseVirtualView<?> virtualView) {}
    public void collectBlendVisuals(List<BlendVisualM> blendVisuals, List<AnimationEffects> dewatermarkAnimations) {}
    public java.util.List<Object> createSeoObjects(boolean add) { return new java.util.ArrayList<>(); }
    public void refreshLayers() {}
    // <<< added for callers: VirtualImage
}
