/*
 * Holds the editing state of one video composition: captions, doodles, dewatermark objects, head
 * and tail effects, filter configs and blend visuals. It works out where new visuals go in the
 * layer stack. Each add, update or delete goes one of two ways: with pipMode on it goes to
 * effectListHolder; otherwise the object goes into this class's own lists and the rendering work
 * goes through extVirtual against virtualView or a scene group. findInsertAt encodes the layer
 * order, and every insertion point used here comes from it. The constructor leaves extVirtual,
 * pipController, sceneManager, mvGroup, endManager and virtualView null, so they must be assigned
 * before the methods that reach them are called.
 */
package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.doodle.Doodle;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Particle;
import com.alvaza.models.Pip;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.VisualFilterInterface;
import com.alvaza.models.Watermark;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.caption.CaptionSeo;
import com.alvaza.models.internal.CaptionItem2;
import com.alvaza.models.internal.DewatermarkBinding;
import com.alvaza.models.internal.EffectInfoWrapper;
import com.alvaza.utils.Log;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.internal.AppContextProvider;
import com.alvaza.utils.internal.EffectListHolder;
import com.alvaza.utils.internal.EffectUtils;
import com.alvaza.utils.internal.ExportUtils2;
import com.alvaza.utils.internal.ImageObjectFactory;
import com.alvaza.utils.internal.MediaObjectList;
import com.alvaza.utils.internal.TimeState;
import com.alvaza.utils.internal.effect.DewatermarkHelper;
import com.alvaza.utils.internal.effect.EffectSceneDriver;
import com.alvaza.utils.internal.layer.InsertAtProvider;
import com.alvaza.utils.internal.layer.OverlayHandler;
import com.alvaza.utils.internal.render.BlendVisualFactory;
import com.alvaza.utils.internal.render.GroupRenderTarget;
import com.alvaza.utils.internal.render.RenderTarget;
import com.alvaza.utils.internal.virtual.ExtVirtual;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements InsertAtProvider through getInsertAt and the filter side of VisualFilterInterface
 * through the filterConfigs list; E is the type that performs caption and mask rendering calls for
 * this object.
 */
public abstract class BaseVirtual<E extends ExtVirtual, X>
    implements VisualFilterInterface, InsertAtProvider
{

    /**
     * A float width and height pair that can cross a Parcel; the Parcel constructor and
     * writeToParcel must keep the same field order, width first, then height.
     */
    public static class SizeF implements Parcelable
    {

        private float width;

        private float height;

        public float getWidth()
        {
            return width;
        }

        public float getHeight()
        {
            return height;
        }

        public SizeF(float width, float height)
        {
            this.width = width;
            this.height = height;
        }

        public void set(float width, float height)
        {
            this.width = width;
            this.height = height;
        }

        /**
         * Copies both fields from another SizeF, so later set calls on either object do not affect
         * the other.
         */
        public SizeF(SizeF sizeF)
        {
            this.width = sizeF.width;
            this.height = sizeF.height;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; swapping either side would
         * exchange width and height after a round trip.
         */
        protected SizeF(Parcel in)
        {
            width = in.readFloat();
            height = in.readFloat();
        }

        /**
         * Parcelable requires this static CREATOR so Android can rebuild SizeF objects and arrays
         * from a Parcel.
         */
        public static final Creator<SizeF> CREATOR = new Creator<SizeF>()
        {
            @Override
            public SizeF createFromParcel(Parcel in)
            {
                return new SizeF(in);
            }

            @Override
            public SizeF[] newArray(int size)
            {
                return new SizeF[size];
            }
        };

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeFloat(width);
            dest.writeFloat(height);
        }

        public float max()
        {
            return Math.max(width, height);
        }

        @Override
        public String toString()
        {
            // Prefixes Object's default identity text, so two SizeF with equal values still print
            // differently.
            return super.toString() + " w:" + width + ",h:" + height;
        }
    }

    /**
     * Integer dimensions built on EnhanceVideoEditor.Dimension; width and height are the inherited
     * fields, and static helpers such as getMediaObjectOutSize write them directly.
     */
    public static class Size extends EnhanceVideoEditor.Dimension
    {
        /**
         * Copies the width and height of an existing Dimension through the public constructor.
         */
        protected Size(EnhanceVideoEditor.Dimension s)
        {
            this(s.width, s.height);
        }

        public Size(int videoWidth, int videoHeight)
        {
            super(videoWidth, videoHeight);
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }

        /**
         * 更新宽和高
         */
        public void set(int w, int h)
        {
            this.width = w;
            this.height = h;
        }

        public int max()
        {
            return Math.max(width, height);
        }

        /**
         * Returns the smaller side only when both are positive; otherwise it returns width if
         * positive, else height. For example, 1280x720 gives 720, 0x720 gives 720, and 0x0 gives
         * 0.
         */
        public int min()
        {
            if (width > 0 && height > 0)
                return Math.min(width, height);
            else
                return width > 0 ? width : height;
        }

        @Override
        public String toString()
        {
            return "Size w:" + width + ",h:" + height;
        }

    }

    /**
     * 没有错误
     */
    public static int RESULT_SUCCESS = 0;

    /**
     * 导出取消
     */
    public static int WHAT_EXPORT_CANCEL = -8;

    /**
     * 错误常量， 底层未知错误
     */
    public static final int RESULT_CORE_ERROR_UNKNOWN = -257;

    /**
     * 底层编码视频失败
     */
    public static final int RESULT_CORE_ERROR_ENCODE_VIDEO = -264;
    /**
     * 底层编码音频失败
     */
    public static final int RESULT_CORE_ERROR_ENCODE_AUDIO = -265;
    /**
     * Core failure codes, like the other RESULT_CORE_ERROR values, lie in the negative range -257
     * to -281 and are kept apart from the small negative WHAT_ codes.
     */
    public static final int RESULT_CORE_ERROR_DECODE_VIDEO = -266;
    public static final int RESULT_CORE_ERROR_DECODE_AUDIO = -267;
    public static final int RESULT_CORE_ERROR_OPEN_VIDEO_ENCODER = -260;
    public static final int RESULT_CORE_ERROR_OPEN_AUDIO_ENCODER = -261;
    public static final int RESULT_CORE_ERROR_OPEN_VIDEO_DECODER = -262;
    public static final int RESULT_CORE_ERROR_OPEN_AUDIO_DECODER = -263;
    public static final int RESULT_CORE_ERROR_WRITE_FILE = -272;

    /**
     * 底层加载图片
     */
    public static final int RESULT_CORE_ERROR_LOAD_IMAGE = -274;
    /**
     * 底层加载视频
     */
    public static final int RESULT_CORE_ERROR_LOAD_VIDEO = -275;

    /**
     * 存储空间偏小
     */
    public static final int RESULT_CORE_ERROR_LOW_DISK = -281;

    /**
     * 不存在编辑对象
     */
    public static final int RESULT_EDITOR_NO_MEDIA = -9;

    /**
     * 通用错误：VideoEditor未初始化
     */
    public static final int WHAT_EDITOR_NO_INITIALIZED = -10;

    /**
     * Has the same value as RESULT_EDITOR_NO_MEDIA, so a check against either name matches the
     * same result.
     */
    public static final int WHAT_EDITOR_NO_MEDIA = -9;

    /**
     * 不支持的操作
     */
    public static final int WHAT_INVALID_OPERATION = -2;

    /**
     * 错误的参数，一般用于各接口参数的校验
     */
    public static final int WHAT_INVALID_PARAM = -4;

    /**
     * 接口调用失败(一般是底层报错)
     */
    public static final int WHAT_CORE_API_CALL_FAILED = -7;

    public static final int WHAT_CODE_BUILD_FAILED = -11;

    public static final int WHAT_CODE_AUTH_FAILED = -401;

    /**
     * Aliases WHAT_CODE_AUTH_FAILED, so both names compare equal at -401.
     */
    public static final int RESULT_APPVERIFY_ERROR = WHAT_CODE_AUTH_FAILED;
    public static final int WHAT_CODE_CORE_INTERNAL = -101;

    /**
     * INFO_ codes are positive, which keeps them apart from the negative error and result codes
     * above.
     */
    public static final int INFO_WHAT_PLAYBACK_PREPARING = 2;
    public static final int INFO_WHAT_PLAYBACK_FPS = 3;
    public static final int INFO_WHAT_PLAYBACK_FIRST_FRAME = 4;

    /**
     * 生成精彩瞬间
     */
    public static int INFO_WHAT_GET_VIDEO_HIGHTLIGHTS = 201;

    /**
     * 自动循环补齐重头
     */
    public static final int INFO_WHAT_RESTART_WHILE_AUTO_REPEAT = 202;

    /**
     * Assigned true in the static block; addCaptionLiteObject's assert is written as assertionsOff
     * || check, so the null check on its right side is not evaluated while this stays true.
     */
    private static final boolean assertionsOff;

    /**
     * Read and written only through isMVFilterEnabled and setMVFilterEnabled in this class.
     */
    boolean mvFilterEnabled;

    static
    {
        assertionsOff = true;
    }

    /**
     * 静态图显示，默认最小时间
     */
    public static final float CAPTION_STATIC_SHOW_MIN_DURATION = 2f;

    /**
     * Returned by getCurrentMVId; the constructor resets it to 0.
     */
    int mvId = 0;
    int level = 100;
    boolean dirty = false;
    /**
     * Stored by setPreviewAspectRatio and returned by getPreviewAspectRatio; 0 until set.
     */
    float previewAspectRatio = 0;
    /**
     * Starts at 0x0 and is the size used by buildCaptions and by DewatermarkHelper.bind; it must
     * hold real dimensions before applyPreviewSize, because width * 1.0f / height with 0/0 gives
     * NaN.
     */
    Size previewSize = new Size(0, 0);

    /* package */EnhanceVideoEditor tempEditor;
    /* package */EnhanceVideoEditor exportEditor;

    /**
     * The head of layer 0 in findInsertAt and its last element in getInsertAtAfter.
     */
    List<VisualM> visualMs = new ArrayList<VisualM>();

    /**
     * Switches every caption, doodle and dewatermark method between effectListHolder and the
     * class's own lists plus extVirtual rendering.
     */
    boolean pipMode = false;
    E extVirtual;

    /**
     * 源数据管理
     */
    MediaObjectList sceneManager;

    /**
     * MV组,原声音乐
     */
    MediaObjectList mvGroup;

    /**
     * 特效，音乐结束
     */
    MediaObjectList endManager;

    /**
     * Every Pip method here delegates to this driver, so it must be non-null before addPip,
     * updatePip, deletePIP or updatePIPInsertAt.
     */
    EffectSceneDriver pipController;
    /**
     * pip MV字幕
     */
    /* package */EffectListHolder effectListHolder;

    OverlayHandler overlayHandler;

    /**
     * 外部控制特效，VideoObject型特效是否能够控制层级，包括用户自定义特效
     */
    boolean enableTitlingAndSpEffectOuter;

    /**
     * 每个BaseVirtual独立的滤镜数据
     */
    List<VisualM> visualList;
    /**
     * Filled by setFilters, applied by applyFilters and returned as the same list object by
     * getFilterList, so a caller that edits the returned list edits this state.
     */
    List<VisualFilterConfig> filterConfigs;
    /**
     * findInsertAt and getInsertAtAfter cast its elements to VisualM, so anything stored here must
     * be a VisualM; both methods also tolerate it being null.
     */
    List<M> mediaList;

    /* package */List<AnimationEffects> tailEffects;

    /* package */List<AnimationEffects> headEffects;

    /**
     * 底部层字幕
     */
    List<Object> seoObjects;

    /**
     * 用于模糊、水印
     */
    List<BlendVisualM> blendVisuals;
    /**
     * Templates that updateEffects turns into tailEffects on each run.
     */
    List<EffectInfoWrapper> tailTemplates;

    /**
     * Templates that updateEffects turns into headEffects on each run.
     */
    List<EffectInfoWrapper> headTemplates;

    List<Doodle> doodles;

    /**
     * 去水印对象
     */
    List<DewatermarkObject> dewatermarks;

    /**
     * 去水印动画
     */
    List<AnimationEffects> dewatermarkAnimations;

    /**
     * 顶部层字幕
     */
    List<CaptionItem2> captionObjects;
    /**
     * Passed to BlendVisualFactory.build together with captionObjects when captions are built.
     */
    TimeState timeState;
    /**
     * Lite captions whose isAppliedByMask is true are kept here rather than in captionObjects, so
     * the caption update and delete paths, which use captionObjects, do not see them.
     */
    List<CaptionLiteObject> labelLiteCaptions;
    /**
     * Each particle is recycled and the list cleared in clearResources.
     */
    List<Particle> particles;

    /**
     * Used by the overloads that take no view argument; when it is null, several update and delete
     * methods return without doing anything.
     */
    BaseVirtualView<?> virtualView;

    /**
     * Only logs when CoreHelper is not initialized and then carries on building the object. It
     * allocates every list, TimeState and the EffectListHolder, but leaves the rendering and
     * manager fields for later assignment.
     */
    BaseVirtual()
    {
        if (!CoreHelper.isInitialized())
            LogUtil.e("BaseVirtual", "AlvaZa  not be initialized....");

        mvId = 0;
        level = 100;
        dirty = false;

        visualList = new ArrayList<VisualM>();
        filterConfigs = new ArrayList<VisualFilterConfig>();
        mediaList = new ArrayList<M>();
        tailEffects = new ArrayList<>();
        headEffects = new ArrayList<>();
        seoObjects = new ArrayList<>();
        blendVisuals = new ArrayList<>();
        tailTemplates = new ArrayList<>();
        headTemplates = new ArrayList<>();
        doodles = new ArrayList<>();
        dewatermarks = new ArrayList<DewatermarkObject>();
        dewatermarkAnimations = new ArrayList<AnimationEffects>();
        captionObjects = new ArrayList<CaptionItem2>();
        timeState = new TimeState();
        labelLiteCaptions = new ArrayList<>();
        particles = new ArrayList<>();
        effectListHolder = new EffectListHolder();
    }

    /**
     * 设置子类ＰＩＰ模式开关
     */
    public void enablePIPMode(boolean pipMode)
    {
        // Switches where later caption, doodle and dewatermark calls send their objects; objects
        // already stored are not moved between effectListHolder and the local lists.
        this.pipMode = pipMode;
    }

    public boolean isEnablePipMode()
    {
        return pipMode;
    }

    /**
     * 当前MV ID
     */
    public int getCurrentMVId()
    {
        return this.mvId;
    }

    /**
     * Only stores the value; nothing in this class reads it except getPreviewAspectRatio.
     */
    public void setPreviewAspectRatio(float previewAspectRatio)
    {
        this.previewAspectRatio = previewAspectRatio;
    }

    /**
     * 创建背景音乐对象
     *
     * @param musicPath 音乐路径
     */
    public static Music createMusic(String musicPath)
    {
        // Only wraps the path in a new Music object; the path is not checked here.
        return new Music(musicPath);
    }

    /**
     * 设置外部特效，字幕层级是否可控，默认为不可调整
     */
    public void setEnableTitlingAndSpEffectOuter(boolean enableTitlingAndSpEffectOuter)
    {
        this.enableTitlingAndSpEffectOuter = enableTitlingAndSpEffectOuter;
    }

    /**
     * 外部是否允许控制层级
     */
    public boolean isEnableTitlingAndSpEffectOuter()
    {
        return enableTitlingAndSpEffectOuter;
    }

    /**
     * 滤镜是否生效
     */
    public boolean isMVFilterEnabled()
    {
        return mvFilterEnabled;
    }

    /**
     * 设置滤镜是否生效。
     */
    public BaseVirtual<E, X> setMVFilterEnabled(boolean mvFilterEnabled)
    {
        this.mvFilterEnabled = mvFilterEnabled;
        return this;
    }

    /**
     * Clears filterConfigs and copies the given entries in order; a null list leaves it empty.
     * Nothing reaches any visual until applyFilters runs.
     */
    void setFilters(List<VisualFilterConfig> configs, boolean cover) throws InvalidArgumentException
    {
        filterConfigs.clear();
        for (int i = 0; configs != null && i < configs.size(); i++)
            filterConfigs.add(configs.get(i));
    }

    /**
     * Applies every stored config to every visual in visualList and passes i == 0 as the last
     * argument. For configs [A, B, C], each visual gets (A, true), (B, false), (C, false) and then
     * resetOrder. With no configs, each visual only gets resetOrder.
     */
    void applyFilters()
    {
        VisualFilterConfig config;
        for (VisualM visualM : visualList)
        {
            for (int i = 0; i < filterConfigs.size(); i++)
            {
                config = filterConfigs.get(i);
                visualM.applyFilter(config.getId(), config.build(), i == 0);
            }
            visualM.resetOrder();
        }
    }

    public E getExtVirtual()
    {
        return extVirtual;
    }

    /**
     * 添加字幕
     *
     * @param captionLiteObject 字幕对象
     */
    public void addCaptionLiteObject(final CaptionLiteObject captionLiteObject)
    {
        // Dereferenced on the next line, so a null argument throws NullPointerException there.
        assert assertionsOff || captionLiteObject != null;

        // A caption with an empty or null path is not stored anywhere; only a warning is logged.
        if (TextUtils.isEmpty(captionLiteObject.getPath()))
        {
            Log.w("BaseVirtual", "Add subtitle failed,path not exists.");
            return;
        }

        // In pip mode the caption goes into effectListHolder regardless of isAppliedByMask.
        if (pipMode)
        {
            /**
             *  混合模式下，在画中画中设置蒙版
             */
            effectListHolder.add(captionLiteObject);
        } else
        {
            // Mask-applied captions go to labelLiteCaptions, everything else to captionObjects;
            // both lists are only filled here, with no rendering call.
            if (captionLiteObject.isAppliedByMask())
                labelLiteCaptions.add(captionLiteObject);
            else
                captionObjects.add(captionLiteObject);
        }
    }

    /**
     * 添加字幕
     *
     * @param captionObject 字幕对象
     */
    public BaseVirtual<E, X> addCaption(final CaptionObject captionObject)
    {

        // Unlike addSubTemplate, no duplicate check is made, so adding the same object twice
        // stores it twice in captionObjects.
        if (pipMode)
        {
            /**
             *  混合模式下，在画中画中设置蒙版
             */
            effectListHolder.add(captionObject);
        } else
            captionObjects.add(captionObject);
        return this;
    }

    /**
     * 删除字幕对象
     *
     * @param captionLiteObject 字幕对象
     */
    public void deleteSubtitleObject(CaptionLiteObject captionLiteObject)
    {
        // Uses the field virtualView; if it is null, the caption is still removed from the list
        // but its rendered form is left alone.
        deleteSubtitleObject(virtualView, captionLiteObject);
    }

    /**
     * 删除弹幕
     *
     * @param caption 字幕对象
     */
    public void deleteSubtitleObject(BaseVirtualView virtualView, CaptionLiteObject caption)
    {
        if (caption == null)
            return;

        if (pipMode)
            effectListHolder.remove(caption, true);
        else
        {
            captionObjects.remove(caption);
            // List removal happens first and unconditionally; the rendered caption and its
            // seoObjects entry are only dropped when a view is supplied.
            if (virtualView != null)
                extVirtual.removeCaption(virtualView.getExtVirtualView(), caption, seoObjects);
        }
    }

    /**
     * 删除图文弹幕
     *
     * @param captionObject 字幕对象
     */
    public void deleteCaption(BaseVirtualView virtualView, CaptionObject captionObject)
    {
        // Requires a view even in pip mode, where the view itself is never used.
        if (captionObject == null || virtualView == null)
            return;
        if (pipMode)
            effectListHolder.remove(captionObject, true);
        else
        {
            if (captionObjects.contains(captionObject))
                captionObjects.remove(captionObject);
            extVirtual.removeCaption(virtualView.getExtVirtualView(), captionObject, seoObjects);
        }
    }

    /**
     * 删除弹幕
     *
     * @param caption 字幕对象
     */
    public final void deleteSubtitleObject(CaptionExtObject caption)
    {
        // Checks the field virtualView even though the render target may come from the caption's
        // scene instead of the view.
        if (caption == null || virtualView == null)
            return;

        if (pipMode)
            effectListHolder.remove(caption, true);
        else
        {
            // Removes the rendered caption through the same target the caption was drawn into,
            // then drops it from captionObjects.
            extVirtual.removeCaption(getRenderTarget(caption), caption, seoObjects);
            captionObjects.remove(caption);
        }
    }

    /**
     * 更新字幕
     *
     * @param captionLiteObject 字幕对象
     */
    public void updateSubtitleObject(CaptionLiteObject captionLiteObject)
    {
        updateSubtitleObject(virtualView, captionLiteObject);
    }

    /**
     * 更新弹幕
     *
     * @param caption 字幕对象
     */
    public void updateSubtitleObject(BaseVirtualView view, CaptionLiteObject caption)
    {
        // Returns early when there is no caption or no view, so callers must pass a view even in
        // pip mode.
        if (caption == null || view == null)
            return;

        if (pipMode)
        {
            // The caption's position in effectListHolder, used to find the visual of the entry
            // after it, which serves as the insertion anchor.
            int index = effectListHolder.indexOf(caption);
            VisualM m = null;

            if (index >= 0)
                m = effectListHolder.getVisualAt(index + 1);

            // Falls back to the head of the first non-empty layer after the pip list, as
            // getInsertAt(4) resolves it.
            if (m == null)
                m = getInsertAt(4);

            // An existing entry is updated in place; an unknown caption is inserted with index -1
            // and the chosen anchor.
            if (index >= 0)
                effectListHolder.update(caption, m, true);
            else
                effectListHolder.insert(caption, m, -1, false, 0, true);
        } else
        {
            // Makes sure the caption is listed, then removes and re-adds its rendered form so it
            // is rebuilt at getInsertAt(5), the head of the first non-empty layer below the
            // caption layer.
            if (!captionObjects.contains(caption))
                captionObjects.add(caption);
            extVirtual.removeCaption(view.getExtVirtualView(), caption, seoObjects);
            extVirtual.addCaption(view.getExtVirtualView(), caption, seoObjects,
                getInsertAt(5));
        }
    }

    /**
     * Hands the caption straight to extVirtual's fast path with no pipMode or list handling, so
     * the caption is expected to be rendered already.
     */
    public void fastCaptionLite(CaptionLiteObject caption)
    {
        extVirtual.fastUpdate(caption);
    }

    /**
     * 字幕矩形更新，底层速度更快
     *
     * @param caption 字幕对象
     */
    public void fastCaptionLiteRect(CaptionLiteObject caption)
    {
        // Like fastCaptionLite, it bypasses the lists and pipMode and only refreshes the caption's
        // rectangle through extVirtual.
        extVirtual.fastUpdateRect(caption);
    }

    /**
     * 同步更新渲染数据
     *
     * @param caption    字幕
     * @param expectRect 手动指定矩形
     * @param alignment  对齐方式
     */
    public void syncRendererData(CaptionLiteObject caption, RectF expectRect, int alignment, float lineHeightdel)
    {
        // Forwards all arguments to extVirtual unchanged; expectRect and alignment are not checked
        // here.
        extVirtual.syncRendererData(caption, expectRect, alignment, lineHeightdel);
    }

    /**
     * 更新图文字幕
     *
     * @param captionObject 字幕对象
     */
    public void updateCaption(BaseVirtualView view, CaptionObject captionObject)
    {
        // Returns early when the caption or view is null.
        if (captionObject == null || view == null)
            return;

        // In pip mode the caption's layer is recomputed through pipController with no parent,
        // instead of being re-added to the view.
        if (pipMode)
            updatePIPInsertAt(captionObject, null, true);
        else
        {
            if (!captionObjects.contains(captionObject))
                captionObjects.add(captionObject);
            extVirtual.removeCaption(view.getExtVirtualView(), captionObject, seoObjects);
            extVirtual.addCaption(view.getExtVirtualView(), captionObject, seoObjects
                , getInsertAt(5));
        }
    }

    /**
     * 添加CaptionExtObject
     *
     * @param captionSTObject 字幕对象
     */
    public final BaseVirtual<E, X> addSubTemplate(CaptionExtObject captionSTObject)
    {
        // In pip mode the object goes to effectListHolder with no duplicate check; otherwise a
        // caption already in captionObjects is ignored.
        if (pipMode)
            effectListHolder.add(captionSTObject);
        else
        {
            /**
             * 防止字幕被重复添加
             */
            if (captionObjects.contains(captionSTObject))
                return this;
            // Transparent captions are placed just before the first non-transparent
            // CaptionExtObject. With [T1, N1, N2], adding T2 gives [T1, T2, N1, N2]; with only
            // transparent or other caption types, it is appended.
            if (captionSTObject.isTransparent())
            {
                /**
                 * 透明字幕放在第一个非透明字幕之前
                 */
                for (int i = 0; i < captionObjects.size(); i++)
                {
                    Object object = captionObjects.get(i);
                    if (object instanceof CaptionExtObject
                        && !((CaptionExtObject) object).isTransparent())
                    {
                        captionObjects.add(i, captionSTObject);
                        return this;
                    }
                }
                /**
                 * 说明所有都是隐身图文
                 */
                captionObjects.add(captionSTObject);
            } else
                captionObjects.add(captionSTObject);
        }
        return this;
    }

    /**
     * Passes the longer side and the width/height ratio; a 1280x720 preview gives 1280 and about
     * 1.778.
     */
    protected void applyPreviewSize(BaseVirtualView virtualView)
    {
        virtualView.updatePreviewSize(previewSize.max(),
            previewSize.width * 1.0f / previewSize.height, false);
    }

    /**
     * Builds from captionObjects alone; labelLiteCaptions is not included.
     */
    List<Object> buildCaptions(boolean add)
    {
        return BlendVisualFactory.build(captionObjects, previewSize, timeState, add);
    }

    /**
     * Outside pip mode it finds the CaptionSeo with the same id in seoObjects and updates only the
     * first match; in pip mode it uses the CaptionSeo bound to the caption. With no match, nothing
     * happens.
     */
    public final void updateCaptionMask(CaptionExtObject captionObject)
    {
        if (captionObject == null)
            return;

        RenderTarget renderTarget;
        VisualM visualM;
        if (!pipMode)
        {
            for (Object object : seoObjects)
            {
                if (object instanceof CaptionSeo)
                {
                    CaptionSeo captionSeo = (CaptionSeo) object;
                    // Calls equals on the caption's id, so a caption with a null id throws here
                    // once any CaptionSeo is present.
                    if (captionObject.getId().equals(captionSeo.getId()))
                    {
                        renderTarget = getRenderTarget(captionObject);
                        visualM = captionSeo.getInsertAt();
                        extVirtual.updateCaptionMask(renderTarget, captionObject,
                            captionSeo, visualM);
                        break;
                    }
                }
            }
        } else
        {
            CaptionSeo captionSeo = captionObject.getBindInternalObject();
            if (captionSeo != null)
            {
                renderTarget = getRenderTarget(captionObject);
                visualM = captionSeo.getInsertAt();
                extVirtual.updateCaptionMask(renderTarget, captionObject, captionSeo, visualM);
            }
        }
    }

    /**
     * Clears the mask reference on the matching CaptionSeo, then always asks extVirtual to delete
     * the mask, even when no CaptionSeo matched.
     */
    public final void deleteCaptionMask(CaptionExtObject captionObject)
    {
        if (captionObject == null)
            return;

        if (!pipMode)
        {
            for (Object object : seoObjects)
            {
                if (object instanceof CaptionSeo)
                {
                    CaptionSeo captionSeo = (CaptionSeo) object;
                    if (captionObject.getId().equals(captionSeo.getId()))
                    {
                        captionSeo.setMaskCaption(null);
                        break;
                    }
                }
            }
        } else
        {
            CaptionSeo captionSeo = captionObject.getBindInternalObject();
            if (captionSeo != null)
                captionSeo.setMaskCaption(null);
        }

        // Needs either a scene on the caption or a non-null virtualView, since getRenderTarget
        // dereferences the view otherwise.
        RenderTarget renderTarget = getRenderTarget(captionObject);
        extVirtual.deleteCaptionMask(renderTarget, captionObject);
    }

    /**
     * Returns the Pip's position in effectListHolder, the same kind of index
     * updateCaptionExtObject takes as level.
     */
    public int getPipLevel(Pip pip)
    {
        return effectListHolder.indexOf(pip);
    }

    /**
     * 添加或更新字幕特效
     *
     * @param captionSTObject 字幕对象
     */
    public final void updateCaptionExtObject(CaptionExtObject captionSTObject,
                                             boolean fast, int level)
    {
        // Returns early when there is no caption or virtualView is null.
        if (captionSTObject == null || virtualView == null)
            return;
        // In pip mode a negative level means the current position of the caption in
        // effectListHolder is used.
        if (this.pipMode && level < 0)
            level = this.effectListHolder.indexOf(captionSTObject);
        // Stores the caption first, in effectListHolder or in captionObjects with transparent
        // ordering, so the layer search below sees it already in place.
        addSubTemplate(captionSTObject);
        RenderTarget renderTarget = getRenderTarget(captionSTObject);
        VisualM visualM;
        if (pipMode)
        {
            // With a known level, the visual of the next entry is the anchor; if that is null, the
            // head of the layer after the pip list is used.
            if (level >= 0)
            {
                visualM = this.effectListHolder.getVisualAt(level + 1);
                if (visualM == null)
                    visualM = getInsertAt(4);
                this.effectListHolder.update(renderTarget, captionSTObject,
                    visualM, fast);
            } else
                this.effectListHolder.insert(captionSTObject, null, -1,
                    false, 0, fast);
        } else
        {
            visualM = null;
            // The full path removes the current rendering before choosing a new anchor; the fast
            // path keeps the anchor null and falls through to getInsertAt(5).
            if (!fast)
            {
                extVirtual.removeCaption(renderTarget, captionSTObject, seoObjects);
                // Counts the leading entries before the first non-transparent CaptionExtObject,
                // minus one. With [T1, T2, N1], index ends at 1 and the anchor is seoObjects[1];
                // if the first entry is non-transparent, index stays -1 and becomes 0.
                if (captionSTObject.isTransparent() && seoObjects.size() > 0)
                {
                    /**
                     * 寻找第一个非透明的字幕所在层级
                     */
                    int index = -1;
                    for (int i = 0; i < captionObjects.size(); i++)
                    {
                        Object object = captionObjects.get(i);
                        if (object instanceof CaptionExtObject
                            && !((CaptionExtObject) object).isTransparent())
                            break;
                        index++;
                    }
                    // Only indices inside seoObjects are used; a non-CaptionSeo entry there leaves
                    // visualM null so the default anchor applies.
                    if (index < seoObjects.size())
                    {
                        index = Math.max(0, index);
                        Object seo = seoObjects.get(index);
                        if (seo instanceof CaptionSeo)
                            visualM = ((CaptionSeo) seo).getInsertAt();
                    }
                }
            }

            // The default anchor is the head of the first non-empty layer below the caption layer.
            if (visualM == null)
                visualM = getInsertAt(5);
            extVirtual.updateCaptionExt(renderTarget, captionSTObject,
                seoObjects, visualM, fast);
        }
    }

    /**
     * Only acts outside pip mode; in pip mode the call does nothing.
     */
    public final void fastCaptionExtObject(CaptionExtObject captionSTObject)
    {
        if (!pipMode)
        {
            RenderTarget renderTarget = getRenderTarget(captionSTObject);
            extVirtual.fastCaptionExt(renderTarget, captionSTObject);
        }

    }

    /**
     * A caption bound to a scene renders into that scene's group; otherwise it renders into the
     * whole view, which must then be non-null.
     */
    private RenderTarget getRenderTarget(CaptionExtObject captionSTObject)
    {
        Scene scene = captionSTObject.getApplyScene();
        if (scene != null)
            return new GroupRenderTarget(scene.getExtScene().getMGroup());
        return virtualView.getExtVirtualView();
    }

    /**
     * Returns true only when the doodle was newly stored; outside pip mode a repeated doodle
     * returns false, and in pip mode the holder's result is returned.
     */
    public final boolean addDoodle(Doodle doodle)
    {
        if (pipMode)
            return effectListHolder.add(doodle);
        else if (!doodles.contains(doodle))
        {
            doodles.add(doodle);
            return true;
        }
        return false;

    }

    /**
     * 添加或更新涂鸦
     *
     * @param doodle 添加的涂鸦对象
     */
    public final void updateDoodle(Doodle doodle)
    {
        // Returns early when there is no doodle or no virtualView.
        if (doodle == null || virtualView == null)
            return;

        // The doodle is sized to the current preview before any refresh, so later refresh calls
        // use the current preview width and height.
        doodle.setPreviewSize(virtualView.getPreviewWidth(),
            virtualView.getPreviewHeight());
        // The doodle's visual is added to the view only on the first call; later calls only
        // refresh its config and content.
        if (addDoodle(doodle))
            virtualView.getExtVirtualView().addVisual(doodle.getDoodleObject(), false);
        doodle.refreshConfig(false);
        doodle.refresh(false, true);
        virtualView.refresh();
    }

    /**
     * 添加或更新 马赛克
     *
     * @param doodle 添加的涂鸦对象
     */
    @Deprecated
    public final void updateMosaic(Doodle doodle)
    {
        if (doodle == null || virtualView == null)
            return;

        doodle.setPreviewSize(virtualView.getPreviewWidth(),
            virtualView.getPreviewHeight());
        // A new mosaic doodle goes to index 0 of doodles and is inserted relative to the current
        // first doodle visual, so it sits at the start of the doodle layer.
        if (!doodles.contains(doodle))
        {
            /**
             * 获取一个有效的插入点
             */
            VisualM visual = findInsertAt(8, true);
            doodles.add(0, doodle);
            /**
             * 放置在其他涂鸦下面
             */
            virtualView.getExtVirtualView()
                .insertVisual(doodle.getDoodleObject(), visual, false, false);
        }
        doodle.refreshConfig(false);
        doodle.refresh(true, true);
        virtualView.refresh();
    }

    /**
     * 删除涂鸦
     *
     * @param doodle 删除的涂鸦对象
     */
    public final void deleteDoodle(Doodle doodle)
    {
        if (doodle == null || virtualView == null)
            return;

        // A doodle with no insertion visual is neither removed nor recycled and stays in the list;
        // the view is still refreshed.
        VisualM insertAt = doodle.getInsertAtImp();
        if (insertAt != null)
        {
            virtualView.getExtVirtualView().removeVisual(insertAt, false);
            doodle.recycle();
            doodles.remove(doodle);
        }
        virtualView.refresh();
    }

    /**
     * 删除去水印
     *
     * @param dewatermarkObject 去水印对象
     */
    public void deleteDewatermark(BaseVirtualView virtualView, DewatermarkObject dewatermarkObject)
    {
        // The view argument may be null; only the visual removal in removeDewatermarkBinding is
        // skipped then.
        if (dewatermarkObject == null)
            return;

        if (pipMode)
            effectListHolder.remove(dewatermarkObject, true);
        else
        {
            dewatermarks.remove(dewatermarkObject);
            removeDewatermarkBinding(virtualView, dewatermarkObject);
        }

    }

    /**
     * 添加去水印对象
     *
     * @param dewatermarkObject 去水印对象
     */
    public void addDewatermark(DewatermarkObject dewatermarkObject)
    {
        // No duplicate check here; updateDewatermark adds objects only when they are missing.
        if (pipMode)
            effectListHolder.add(dewatermarkObject);
        else
            dewatermarks.add(dewatermarkObject);
    }

    /**
     * 更新去水印对象
     *
     * @param dewatermarkObject 去水印对象
     */
    public void updateDewatermark(BaseVirtualView virtualView, DewatermarkObject dewatermarkObject)
    {
        if (dewatermarkObject == null || virtualView == null)
            return;
        // The index is read before the add below, so it tells whether the object was already in
        // effectListHolder.
        int index = -1;
        if (pipMode)
            index = effectListHolder.indexOf(dewatermarkObject);
        VisualM m = null;
        if (pipMode)
        {
            // In pip mode the object is added to effectListHolder even when index showed it was
            // already present.
            effectListHolder.add(dewatermarkObject);
            // A known object is updated anchored at the next entry's visual, else at
            // getInsertAt(4); a new one is inserted with index -1.
            if (index >= 0)
            {
                m = effectListHolder.getVisualAt(index + 1);
                if (m == null)
                    m = getInsertAt(4);
                effectListHolder.update(dewatermarkObject, m, true);
            } else
                effectListHolder.insert(dewatermarkObject, null, -1, false, 0, true);
        } else
        {
            // Drops the old binding and its visuals first, so repeated updates do not stack blend
            // visuals or animations in the view.
            removeDewatermarkBinding(virtualView, dewatermarkObject);
            if (!dewatermarks.contains(dewatermarkObject))
                dewatermarks.add(dewatermarkObject);
            // Binds the object for the current previewSize, so a later preview size change needs
            // another update.
            DewatermarkHelper.bind(dewatermarkObject, previewSize);
            Object object = dewatermarkObject.getBindObject();
            if (object instanceof DewatermarkBinding)
            {
                DewatermarkBinding binding = (DewatermarkBinding) object;
                blendVisuals.add(binding.getBlendVisual());
                SEO seo = binding.getSeo();
                // The blend visual is always recorded in blendVisuals but inserted into the view
                // only when its SEO's start time is before its end time.
                if (seo.getStartTime() < seo.getEndTime())
                    virtualView.insertVisual(binding.getBlendVisual(),
                        getInsertAt(7), false, false);
            } else if (object instanceof AnimationEffects)
            {
                // Animation-style bindings are tracked in dewatermarkAnimations and inserted into
                // the view at the head of the layer after blend visuals.
                AnimationEffects animationEffects = (AnimationEffects) object;
                dewatermarkAnimations.add(animationEffects);
                virtualView.insertVisual(animationEffects, getInsertAt(7), false, false);
            }
        }
    }

    /**
     * Unbinds the object before tearing down what it was bound to, so the object no longer refers
     * to the recycled visual.
     */
    private void removeDewatermarkBinding(BaseVirtualView virtualView, DewatermarkObject dewatermarkObject)
    {
        Object bindObject = dewatermarkObject.getBindObject();
        dewatermarkObject.bindInternalObject(null);
        if (bindObject instanceof AnimationEffects)
        {
            AnimationEffects info = (AnimationEffects) bindObject;
            dewatermarkAnimations.remove(info);

            // A null view only skips detaching from the view; the lists are still updated and the
            // bound object is still recycled.
            if (virtualView != null)
                virtualView.removeVisual(info, false);
            info.recycle();
        } else if (bindObject instanceof DewatermarkBinding)
        {
            DewatermarkBinding binding = (DewatermarkBinding) bindObject;
            if (virtualView != null)
                virtualView.removeVisual(binding.getBlendVisual(), false);
            blendVisuals.remove(binding.getBlendVisual());
            binding.recycle();
        }
    }

    /**
     * 恢复去水印滤镜
     *
     * @param blendVisuals     输出的混合滤镜
     * @param animationObjects 输出的动画
     */
    protected void restoreDewatermarks(List<BlendVisualM> blendVisuals
        , List<AnimationEffects> animationObjects)
    {
        // Rebinds every dewatermark against the current previewSize and appends the results to the
        // caller's lists; this object's own blendVisuals and dewatermarkAnimations are not
        // changed.
        DewatermarkObject dewatermarkObject;
        Object bindObject;
        for (int i = 0, size = dewatermarks.size(); i < size; i++)
        {
            dewatermarkObject = dewatermarks.get(i);
            DewatermarkHelper.bind(dewatermarkObject, previewSize);
            bindObject = dewatermarkObject.getBindObject();
            if (bindObject instanceof DewatermarkBinding)
            {
                blendVisuals.add(((DewatermarkBinding) bindObject).getBlendVisual());
            } else if (bindObject instanceof AnimationEffects)
            {
                AnimationEffects animationEffects = (AnimationEffects) bindObject;
                animationObjects.add(animationEffects);
            }
        }
    }

    /**
     * 新增画中画
     *
     * @param pip 画中画对象
     */
    public void addPip(Pip pip)
    {
        // Needs pipController to be assigned.
        pipController.addPip(pip);
    }

    /**
     * @param pip      画中画对象
     * @param parentPt 被嵌着的画中画
     * @return {@code true}:成功，{@code false}:失败。
     */
    public boolean addPip(final Pip pip, final Pip parentPt)
    {
        // Defaults change to true.
        return addPip(pip, parentPt, true);
    }

    /**
     * @param pip      画中画对象
     * @param parentPt 被嵌着的画中画
     * @return {@code true}:成功，{@code false}:失败。
     */
    public boolean addPip(Pip pip, Pip parentPt, boolean change)
    {
        return pipController.addPip(pip, parentPt, change);
    }

    /**
     * 更新画中画数据
     *
     * @param pip 画中画对象
     */
    public void updatePip(Pip pip)
    {
        pipController.updatePip(pip);
    }

    /**
     * 画中画特效应用
     *
     * @param pip   画中画对象
     * @param reset 是否需要重新设置参数选项
     */
    public void updatePip(Pip pip, boolean reset)
    {
        pipController.updatePip(pip, reset);
    }

    /**
     * 移除画中画
     *
     * @param pip 画中画对象
     */
    public void deletePIP(Pip pip, boolean calc)
    {
        pipController.deletePip(pip, calc);
    }

    /**
     * 更新画中画层级
     *
     * @param pip       画中画对象
     * @param parentPip 参照的画中画
     */
    public synchronized boolean updatePIPInsertAt(Pip pip, Pip parentPip, boolean type)
    {
        // Synchronized on this object, like the snapshot methods, so layer changes and snapshots
        // on the same object do not run at once.
        return pipController.updateInsertAt(pip, parentPip, type);
    }

    /**
     * Refreshes mvGroup, then detaches and recycles every existing head and tail effect before
     * rebuilding both lists from their templates. The view is refreshed once at the end.
     */
    public void updateEffects(BaseVirtualView virtualView)
    {

        mvGroup.refresh();
        for (AnimationEffects effectInfo : headEffects)
        {
            virtualView.removeVisual(effectInfo, false);
            effectInfo.recycle();
        }
        headEffects.clear();
        for (AnimationEffects effectInfo : tailEffects)
        {
            virtualView.removeVisual(effectInfo, false);
            effectInfo.recycle();
        }
        tailEffects.clear();

        // New head effects are anchored at getInsertAt(1), which skips the head list itself and
        // resolves to the next non-empty layer below it.
        List<AnimationEffects> effectInfos = createEffects(headTemplates);
        if (effectInfos.size() > 0)
        {
            headEffects.addAll(effectInfos);
            for (AnimationEffects effectInfo : effectInfos)
                virtualView.insertVisual(effectInfo, getInsertAt(1), false, false);
        }
        // New tail effects are anchored at getInsertAt(3), the next non-empty layer below the tail
        // list.
        effectInfos = createEffects(tailTemplates);
        if (effectInfos.size() > 0)
        {
            tailEffects.addAll(effectInfos);
            for (AnimationEffects effectInfo : effectInfos)
                virtualView.insertVisual(effectInfo, getInsertAt(3), false, false);
        }
        virtualView.refresh();
    }

    /**
     * Creates a fresh list of effects from the templates on every call.
     */
    private List<AnimationEffects> createEffects(List<EffectInfoWrapper> infos)
    {
        return EffectUtils.createEffects(infos);
    }

    /**
     * 获取插入对象，空代表在底层
     */
    @Override
    public final VisualM getInsertAt(int type)
    {
        // Calls with test false, so the requested layer's own list is skipped and the result is
        // the head of the next non-empty layer below it.
        return findInsertAt(type, false);
    }

    /**
     * Walks a fixed chain of layers and returns the first element of the first non-empty one, or
     * null when all are empty. Without the outer flag the order is 0, 1, 2, 3, 4, 5, 6, 7, 9, 10
     * and the doodle layer 8 is never reached. With the flag it is 0, 1, 2, 3, 4, 6, 7, 8, 5, 9,
     * 10. When test is false, only the starting layer is skipped.
     */
    final VisualM findInsertAt(int type, boolean test)
    {
        if (type == 0)
        {
            if (test && visualMs.size() > 0)
                return visualMs.get(0);
            else
                return findInsertAt(1, true);
        } else if (type == 1)
        {
            if (test && headEffects.size() > 0)
                return headEffects.get(0);
            else
                return findInsertAt(2, true);
        } else if (type == 2)
        {
            VisualM visualM = test ? mvGroup.getFirst() : null;
            if (visualM != null)
                return visualM;
            else
                return findInsertAt(3, true);
        } else if (type == 3)
        {
            if (test && tailEffects.size() > 0)
                return tailEffects.get(0);
            else
                return findInsertAt(4, true);
        } else if (type == 4)
        {
            VisualM visualM = test ? effectListHolder.getFirst() : null;
            if (visualM != null)
                return visualM;
            else
            {
                // The outer flag sends the pip layer to the media layer first; without it, the
                // caption layer comes next.
                if (enableTitlingAndSpEffectOuter)
                    return findInsertAt(6, true);
                else
                    return findInsertAt(5, true);
            }
        } else if (type == 6)
        {
            // Elements of mediaList are cast to VisualM here, which fails if another M type is
            // stored.
            if (test && mediaList != null && mediaList.size() > 0)
                return (VisualM) mediaList.get(0);
            else
                return findInsertAt(7, true);
        } else if (type == 7)
        {
            if (test && blendVisuals.size() > 0)
                return blendVisuals.get(0);
            else
            {
                if (enableTitlingAndSpEffectOuter)
                    return findInsertAt(8, true);
                return findInsertAt(9, true);
            }
        } else if (type == 8)
        {
            if (test && doodles.size() > 0)
                return doodles.get(0).getDoodleObject();
            else
            {
                if (enableTitlingAndSpEffectOuter)
                    return findInsertAt(5, true);
                return findInsertAt(9, true);
            }
        } else if (type == 5)
        {
            // A plain SEO is itself the anchor, and a CaptionSeo gives its own insertion visual.
            // Any other type, or an empty list, falls through to the next layer.
            if (test && seoObjects.size() > 0)
            {
                Object object = seoObjects.get(0);
                if (object instanceof SEO)
                    return (SEO) object;
                else if (object instanceof CaptionSeo)
                    return ((CaptionSeo) object).getInsertAt();
            }

            // The caption layer leads to the scene layer when the outer flag is on, otherwise to
            // the media layer.
            if (enableTitlingAndSpEffectOuter)
            {
                return findInsertAt(9, true);
            } else
            {
                return findInsertAt(6, true);
            }
        } else if (type == 9)
        {
            VisualM visualM = test ? sceneManager.getFirst() : null;
            if (visualM != null)
                return visualM;
            else
            {
                // The caught Throwable is rethrown unchanged, so behavior matches a direct call.
                try
                {
                    return findInsertAt(10, true);
                } catch (Throwable th)
                {
                    throw th;
                }
            }
        } else if (type == 10)
        {
            // The end layer is the last in the chain, so a null here means no visual exists
            // anywhere below.
            VisualM visualM = test ? endManager.getFirst() : null;
            if (visualM != null)
                return visualM;
            else
                return null;
        }
        // Any type outside 0 to 10 returns null.
        return null;
    }

    /**
     * 获取{@see type}后的插入对象，空代表在底层
     */
    public final VisualM getInsertAtAfter(int type)
    {
        // Returns the last element of the requested layer only, with no fallback to other layers.
        // Empty layers give null, and layers 2, 4, 9 and 10 return whatever their holder's getLast
        // returns.
        if (type == 0)
        {
            if (visualMs.size() > 0)
                return visualMs.get(visualMs.size() - 1);
        } else if (type == 1)
        {
            if (headEffects.size() > 0)
                return headEffects.get(headEffects.size() - 1);
        } else if (type == 2)
            return mvGroup.getLast();
        else if (type == 4)
        {
            return effectListHolder.getLast();
        } else if (type == 3)
        {
            if (tailEffects.size() > 0)
                return tailEffects.get(tailEffects.size() - 1);
        } else if (type == 6)
        {
            if (mediaList != null && mediaList.size() > 0)
                return (VisualM) mediaList.get(mediaList.size() - 1);
        } else if (type == 7)
        {
            if (blendVisuals.size() > 0)
                return blendVisuals.get(blendVisuals.size() - 1);
        } else if (type == 8)
        {
            if (doodles.size() > 0)
                return doodles.get(doodles.size() - 1).getDoodleObject();
        } else if (type == 5)
        {
            if (seoObjects.size() > 0)
            {
                Object object = seoObjects.get(seoObjects.size() - 1);
                if (object instanceof SEO)
                    return (SEO) object;
                else if (object instanceof CaptionSeo)
                    return ((CaptionSeo) object).getAfterInsertAt();
            }
        } else if (type == 10)
            return endManager.getLast();
        else if (type == 9)
            return sceneManager.getLast();
        return null;
    }

    public static boolean getSnapShot(String videoFile, float timeSecond, Bitmap dstImage)
    {
        // Seconds are converted to whole milliseconds by truncation, so 1.2345 s becomes 1234 ms;
        // accurate defaults to false.
        return EnhanceVideoEditor.getSnapShot(videoFile, dstImage, (int) (timeSecond * 1000), false);
    }

    /**
     * @param videoFile  视频路径
     * @param timeSecond 截图的时间点
     * @param dstImage   输出对象
     * @param accurate   是否精准。
     */
    public static boolean getSnapShot(String videoFile, float timeSecond, Bitmap dstImage, boolean accurate)
    {
        return EnhanceVideoEditor.getSnapShot(videoFile, dstImage, (int) (timeSecond * 1000), accurate);
    }

    /**
     * 获取视频某一帧图像
     *
     * @param videoFile  视频文件
     * @param outFile    输出文件
     * @param timeSecond 获取帧时间位置
     * @param width      大小
     * @param height     大小
     */
    public static boolean getSnapShot(String videoFile, String outFile, float timeSecond, int width, int height)
    {
        // Writes the frame to outFile at the requested size through EffectUtils, not into a
        // Bitmap.
        return EffectUtils.getSnapShot(videoFile, outFile, timeSecond,
            width, height);
    }

    /**
     * 截取当前画面缩略图。带字幕和滤镜效果
     *
     * @param context    上下文
     * @param timeSecond 需要截取的时间点，单位:秒
     * @param outBitmap  输出数据位图对象
     * @return 是否成功
     */
    public boolean getSnapshot(Context context, float timeSecond, Bitmap outBitmap)
    {
        // Defaults origin to false.
        return getSnapshot(context, timeSecond, outBitmap, false);
    }

    public synchronized boolean getSnapshot(Context context, float timeSecond,
                                            Bitmap outBitmap, boolean origin)
    {
        // Defaults the background to black.
        return getSnapshot(context, timeSecond, outBitmap, origin, Color.BLACK);
    }

    /**
     * @param bgColor 背景颜色
     */
    public synchronized boolean getSnapshot(Context context, float timeSecond,
                                            Bitmap outBitmap, boolean origin, int bgColor)
    {
        // The abstract method takes fitToView before origin, so this overload passes false for
        // fitToView and moves origin after it.
        return getSnapshot(context, timeSecond, outBitmap, false, origin, bgColor);
    }

    /**
     * 获取时间轴上实际画面截图。
     *
     * @param timeSecond 需要截取的时间点，单位:秒
     * @param outBitmap  输出数据位图对象
     */
    public synchronized boolean getSnapshot(Context context, float timeSecond,
                                            Bitmap outBitmap, boolean origin,
                                            boolean fitToView)
    {
        // Reorders the arguments for the abstract method, which expects fitToView before origin.
        return getSnapshot(context, timeSecond, outBitmap, fitToView, origin, Color.BLACK);
    }

    /**
     * 取消导出
     */
    public void cancelExport()
    {
        // Reads the field once into a local variable, so a concurrent releaseExportEditor setting
        // it to null cannot cause a NullPointerException between the check and cancel.
        EnhanceVideoEditor editor = exportEditor;
        if (editor != null)
            editor.cancel();
    }

    /* package */void releaseExportEditor()
    {
        // Releases and clears the export editor; calling it again or with no editor does nothing.
        EnhanceVideoEditor editor = exportEditor;
        if (editor != null)
        {
            editor.release();
            exportEditor = null;
        }
    }

    /**
     * 释放资源，和{@link #reset() }作用一样。
     */
    public void release()
    {
        // Release work is defined entirely by the subclass's reset.
        reset();
    }

    public abstract void reset();

    /**
     * 清空所有的资源
     */
    void clearResources()
    {
        // Clears effectListHolder, then recycles and empties every local list. Captions are
        // unbound before captionObjects is cleared, and a CaptionExtObject unbinds each of its
        // lite captions rather than itself.
        effectListHolder.clear();
        if (visualList != null)
            visualList.clear();
        filterConfigs.clear();
        if (mediaList != null)
            mediaList.clear();
        for (Doodle item : doodles)
            item.recycle();
        doodles.clear();
        for (AnimationEffects item : dewatermarkAnimations)
            item.recycle();
        dewatermarkAnimations.clear();
        for (DewatermarkObject item : dewatermarks)
            item.recycle();
        dewatermarks.clear();
        for (BlendVisualM item : blendVisuals)
            item.recycle();
        blendVisuals.clear();
        // Unbinding here means the caption objects no longer refer to internal objects, and the
        // SEO loop below then recycles those internal objects.
        for (CaptionItem2 caption : captionObjects)
        {
            if (caption instanceof CaptionLiteObject)
                ((CaptionLiteObject) caption).bindInternalObject(null);
            else if (caption instanceof CaptionObject)
                ((CaptionObject) caption).bindInternalObject(null);
            else if (caption instanceof CaptionExtObject)
            {
                List<CaptionLiteObject> captionLiteList = ((CaptionExtObject) caption).getCaptionLiteList();
                for (CaptionLiteObject captionLiteObject : captionLiteList)
                    captionLiteObject.bindInternalObject(null);
            }
        }
        captionObjects.clear();
        // Entries that are neither SEO nor CaptionSeo are dropped without recycling.
        for (Object item : seoObjects)
            recycleSeo(item);
        seoObjects.clear();

        for (CaptionLiteObject caption : labelLiteCaptions)
            caption.bindInternalObject(null);
        labelLiteCaptions.clear();
        for (Particle particle : particles) particle.recycle();
        particles.clear();
    }

    /**
     * Recycles only the two known internal caption types.
     */
    private void recycleSeo(Object item)
    {
        if (item instanceof SEO)
            ((SEO) item).recycle();
        else if (item instanceof CaptionSeo)
            ((CaptionSeo) item).recycle();
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // The release runs through the subclass's reset, and super.finalize runs even if reset
            // throws.
            release();
        } finally
        {
            super.finalize();
        }
    }

    /**
     * 获取媒体文件信息，包括视频文件或音频文件
     *
     * @param path 文件路径
     * @param opt  输出的媒体信息
     * @return 返回文件总时长
     */
    public static float getMediaInfo(String path, VideoConfig opt)
    {
        // Orientation precision defaults to false.
        return getMediaInfo(path, opt, false);
    }

    public static float getMediaInfo(String path, VideoConfig opt, boolean orientationPrecise)
    {
        return ExportUtils2.getMediaInfo(path, opt, orientationPrecise);
    }

    /**
     * @param scenes       场景列表
     * @param fps          帧率
     * @param outVideoSize 导出分辩率，宽或高为0时按较大边的16:9折算宽度
     */
    public static float getMediaObjectOutSize(List<Scene> scenes, float fps, Size outVideoSize)
    {
        // When either side is 0, the larger side is scaled by 9/16 into width and height is set to
        // 0. For example, 1280x0 becomes width 720, height 0. The argument object is changed in
        // place.
        if (outVideoSize.width == 0 || outVideoSize.height == 0)
        {
            int x = Math.max(outVideoSize.width, outVideoSize.height);
            x = Math.round((x / 16.0f * 9));
            outVideoSize.width = x;
            outVideoSize.height = 0;
        }
        return getMediaObjectOutSize(scenes, fps, outVideoSize, false, false);
    }

    /**
     * @param scenes             场景列表
     * @param fps                帧率
     * @param optVideoSize       导出分辩率
     * @param orientationPrecise 是否进行方向校正
     */
    public static float getMediaObjectOutSize(List<Scene> scenes, float fps, Size optVideoSize,
                                              boolean orientationPrecise, boolean fixToMaxDuration)
    {
        // Only scenes, fps, optVideoSize and orientationPrecise are forwarded to ExportUtils2.
        return ExportUtils2.getMediaObjectOutSize(scenes, fps, optVideoSize, orientationPrecise);
    }

    /*
     * 设置填充背景
     */
    public final void setBGFame(BaseVirtualView virtualView, Size outVideoSize)
    {
        // Does nothing when no background path is configured or the view has the background holder
        // disabled.
        String blurredPath = AppContextProvider.getBackgroundPath();
        if (TextUtils.isEmpty(blurredPath))
            return;
        if (!virtualView.isEnableViewBGHolder())
            return;
        try
        {
            MediaObject fillBg = new MediaObject(virtualView.getContext(), blurredPath);
            fillBg.setClearImageDefaultAnimation(true);
            // The source and show bounds both start as the full output size before the show rect
            // is recomputed below.
            Rect bound = new Rect(0, 0, outVideoSize.width, outVideoSize.height);
            ImageObject imageObject = ImageObjectFactory
                .create(false, fillBg, bound, new Rect(bound), 0, false);
            RectF rectF = new RectF();
            // 按图片比例扩展铺满输出区域
            MiscUtils.fixShowRectByExpanding(
                imageObject.getWidth() * 1.0f / imageObject.getHeight(),
                outVideoSize.width, outVideoSize.height, rectF);
            imageObject.setShowRect(rectF);
            imageObject.setFillBackground(true);
            virtualView.getExtVirtualView().setBackground(imageObject);
        } catch (InvalidArgumentException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parameter order is fitToView, then origin, then bgColor; the public overloads reorder their
     * arguments to match.
     */
    abstract boolean getSnapshot(Context context, float timeSecond, Bitmap outBitmap, boolean fitToView, boolean origin, int bgColor);

    /**
     * Implemented by subclasses, which receive the editor to apply the watermark to.
     */
    abstract void applyWatermark(Watermark wartermark, EnhanceVideoEditor editor);

    // >>> added for callers: BaseVirtual
    void applyFilterList(List<VisualFilterConfig> list, boolean used) throws com.alvaza.exception.InvalidArgumentException {}
    void applyFilters(List<VisualFilterConfig> list, boolean enable) throws com.alvaza.exception.InvalidArgumentException {}
    public void changeFilter(VisualFilterConfig filterConfig) throws com.alvaza.exception.InvalidArgumentException {}
    public void changeFilter(int filterId, float... values) throws com.alvaza.exception.InvalidArgumentException {}
    public void changeFilterList(List<VisualFilterConfig> list) throws com.alvaza.exception.InvalidArgumentException {}
    /**
     * Returns the live filterConfigs list, not a copy.
     */
    public List<VisualFilterConfig> getFilterList() { return filterConfigs; }
    public float getPreviewAspectRatio() { return previewAspectRatio; }
    /**
     * May return null until the view field is assigned.
     */
    public BaseVirtualView<?> getVirtualView() { return virtualView; }
    // <<< added for callers: BaseVirtual
}
