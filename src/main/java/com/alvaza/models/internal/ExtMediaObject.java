/*
 * Wraps one MediaObject with the editor-side state needed to place it on a timeline: its virtual
 * line span, show and scene rectangles, groups, animation effects and attached audio objects.
 * setVirtualLine and setEffects turn the media's EffectInfo list into EffectInfoWrapper segments
 * stored in effectSegments, shifted onto the virtual line. setDrawFrameListener and
 * refreshReceivers enable extra drawing on the bound image object or on the group's children and
 * register this receiver for their actions. onReceive then forwards each ExtraDrawIntent frame to
 * the listener and writes the listener's answer back into the intent. reset drops the groups,
 * extra effects and extra image object and unregisters the receiver.
 */
package com.alvaza.models.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alvaza.Music;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.doodle.Doodle;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.DoodleObject;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.FlipType;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.internal.ExportUtils2;
import com.alvaza.utils.internal.LocalBroadcastHelper;
import com.alvaza.utils.internal.MixFactorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExtMediaObject extends BroadcastReceiver {
    /**
     * Created lazily by addAudioObject and set back to null by clearAudioObjects, so readers must
     * check for null.
     */
    private transient List<AudioObject> audioObjects;
    /**
     * Start of this media's span on the output line; createEffectSegment adds it to every effect
     * time it shifts.
     */
    private float virtualLineStart;
    /**
     * End of the span; when above 0 it caps shifted effect end times, and 0 means no cap.
     */
    private float virtualLineEnd;
    private final MediaObject mediaObject;
    private MGroup group;
    /**
     * Defaults to the whole unit rectangle, 0 to 1 on both axes.
     */
    private RectF coreShowRect = new RectF(0f, 0f, 1f, 1f);
    private RectF showRectF;
    private boolean locked = false;
    private boolean dimmed = false;
    private ExtraDrawFrameListener drawFrameListener;
    private Rect sceneRect = new Rect();
    private Rect showRect = new Rect();
    private boolean ready = false;
    /**
     * Keyed by the EffectInfo taken from the media, so rebuilding one effect replaces only that
     * effect's segment.
     */
    private Map<EffectInfo, EffectInfoWrapper> effectSegments = new HashMap<EffectInfo, EffectInfoWrapper>();
    private MGroup childGroup;
    private int mediaType = 0;
    private List<AnimationEffects> animationEffects;
    private List<AnimationEffects> extraEffects;
    /**
     * Keyed by the hash code of each child's extra-draw action, so onReceive can find the child
     * behind an incoming intent.
     */
    private SparseArray<VisualM> visualMap = new SparseArray<>();
    /**
     * Only written by setRegistered and reset; this class never reads it itself.
     */
    private boolean registered = false;
    private transient ImageObject extraImageObject;
    private Scene scene;

    public void setSceneRect(Rect sceneRect) {
        // Stores a copy, so later changes to the caller's Rect do not move this object;
        // setShowRect, by contrast, keeps the caller's instance.
        this.sceneRect = new Rect(sceneRect);
    }

    public Rect getSceneRect() {
        return sceneRect;
    }

    public ExtMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setShowRectF(RectF showRectF) {
        this.showRectF = showRectF;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public void clearDimmed() {
        this.dimmed = false;
    }

    public RectF getCoreShowRectF() {
        return coreShowRect;
    }

    public void setCoreShowRectF(RectF coreShowRect) {
        // Copied like the scene rect, so the default unit rectangle is never shared with callers.
        this.coreShowRect = new RectF(coreShowRect);
    }

    @Override
    public String toString() {
        return "ExtMediaObject{" +
                "mCoreShowRectF=" + coreShowRect +
                ", mShowRectF=" + showRectF +
                ", mSceneRect=" + sceneRect +
                ", mMediaObject=" + mediaObject +
                ", nLineFromForVirtual=" + virtualLineStart +
                ", nLineToForVirtaul=" + virtualLineEnd +
                ", mMGroup=" + group +
                ", childGroup=" + childGroup +
                ", nMediaType=" + mediaType +
                '}';
    }

    public Rect getShowRect() {
        return showRect;
    }

    public void setShowRect(Rect showRect) {
        this.showRect = showRect;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public MGroup getGroup() {
        return group;
    }

    public void setGroup(MGroup group) {
        this.group = group;
    }

    public int getVirtualLineDuration() {
        // The span is end minus start, passed through MiscUtils.s2ms; an end below the start gives
        // a negative result.
        return MiscUtils.s2ms(virtualLineEnd - virtualLineStart);
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public MGroup getChildGroup() {
        return childGroup;
    }

    public void setChildGroup(MGroup group) {
        // The group is stored even when no media object exists; the steps below only push it into
        // the media's doodle and mask caption.
        this.childGroup = group;
        if (mediaObject == null) return;
        final Doodle doodle = mediaObject.getDoodle();
        if (doodle != null) {
            if (doodle.getImage() != null) {
                doodle.getImage().setGroup(group);
            }
            // The brush mask source is reset to this media every time a child group is set,
            // whether or not the doodle has an image.
            doodle.setBrushMaskSource(mediaObject);
        }
        MaskObject maskObject = mediaObject.getMaskObject();
        if (maskObject != null && maskObject.getCaption() != null) {
            // A mask caption takes the same child group, so it is placed together with the media
            // it masks.
            maskObject.getCaption().setChildGroup(group);
        }
    }

    public List<AnimationEffects> getAnimationEffects() {
        return animationEffects;
    }

    public void setAnimationEffects(List<AnimationEffects> animationEffects) {
        this.animationEffects = animationEffects;
    }

    /**
     * The list is created on first use; a null argument is added as is.
     */
    public void addExtraEffect(AnimationEffects animationEffects) {
        if (this.extraEffects == null) {
            this.extraEffects = new ArrayList<>();
        }
        this.extraEffects.add(animationEffects);
    }

    public void clearExtraEffects() {
        if (extraEffects != null) {
            extraEffects.clear();
            // Set to null rather than left empty, so getExtraEffects returns null after a clear.
            extraEffects = null;
        }
    }

    public List<AnimationEffects> getExtraEffects() {
        return extraEffects;
    }

    /**
     * True only for a plain video with no visible edits: mix factor 100, audio not muted, no
     * effects, no flip, an empty or absent clip rect, speed 1, duration equal to the intrinsic
     * duration, angle 0, keep-aspect fit, no animation groups and no usable filter.
     */
    public boolean isUnmodified() {
        if (mediaObject.getMediaType() != MediaType.MEDIA_VIDEO_TYPE//纯视频
                || mediaObject.getMixFactor() != 100//未调节混音因子
                || mediaObject.isAudioMute() //未静音
                ) {
            return false;
        }

        //未使用效果
        final ArrayList<EffectInfo> effectInfos = mediaObject.getEffectInfos();
        if (effectInfos != null && effectInfos.size() != 0) {
            return false;
        }

        //未使用镜像
        FlipType flipType = mediaObject.getFlipType();
        if (flipType != null && flipType != FlipType.FLIP_TYPE_NONE) {
            return false;
        }
        //未裁剪
        RectF clipRectF = mediaObject.getClipRectF();
        if (clipRectF != null && !clipRectF.isEmpty()) {
            return false;
        }
        //倍速未调节，并且时长未改变
        if (mediaObject.getSpeed() != 1
                || (mediaObject.getDuration() != mediaObject.getIntrinsicDuration())) {
            return false;
        }
        //未内部旋转
        if (mediaObject.getAngle() != 0) {
            return false;
        }
        //未适应模式
        AspectRatioFitMode aspectRatioFitMode = mediaObject.getAspectRatioFitMode();
        if (aspectRatioFitMode != null && aspectRatioFitMode != AspectRatioFitMode.KEEP_ASPECTRATIO) {
            return false;
        }
        //没有云特效
        if (mediaObject.getAnimGroupList() != null && mediaObject.getAnimGroupList().size() != 0) {
            return false;
        }

        //没有滤镜
        List<VisualFilterConfig> filterList = mediaObject.getFilterList();
        // An absent or empty filter list counts as unmodified.
        if (filterList == null || filterList.size() == 0) {
            return true;
        }
        if (filterList != null) {
            // A single filter that reports itself invalid still counts as unmodified; one valid
            // filter or several filters do not.
            if ((filterList.size() == 1) && !filterList.get(0).isValid()) {
                return true;
            } else if (filterList.size() > 0) {
                return false;
            }
        }

        return false;
    }

    /**
     * Returns null rather than an empty list when there are no segments; null wrapper values are
     * skipped.
     */
    public List<EffectInfoWrapper> getEffectSegmentList() {
        List<EffectInfoWrapper> l = null;
        if (effectSegments != null && effectSegments.size() > 0) {
            l = new ArrayList<EffectInfoWrapper>();
            for (Map.Entry<EffectInfo, EffectInfoWrapper> entry : effectSegments.entrySet()) {
                if (entry != null) {
                    final EffectInfoWrapper value = entry.getValue();
                    if (value != null) {
                        l.add(value);
                    }
                }
            }
        }
        return l;
    }

    /**
     * Storing the new span first matters, because rebuildEffectSegments reads both fields to shift
     * and clip every segment.
     */
    public void setVirtualLine(float nLineFrom, float nLineTo) {
        this.virtualLineStart = nLineFrom;
        this.virtualLineEnd = nLineTo;
        if (mediaObject != null) {
            rebuildEffectSegments();
        }
    }

    /**
     * Rebuilds a segment for each effect in the media's own list; a segment cut down to nothing is
     * removed from that list, and i is stepped back so the element that slides into its slot is
     * not skipped.
     */
    private void rebuildEffectSegments() {
        final ArrayList<EffectInfo> effectInfos = mediaObject.getEffectInfos();
        if (effectInfos != null) {
            for (int i = 0; i < effectInfos.size(); i++) {
                EffectInfo effectInfo = effectInfos.get(i);
                effectSegments.remove(effectInfo);
                final EffectType effectType = effectInfo.getEffectType();
                EffectInfoWrapper e;
                // 变速类效果（SLOW 到 REVERSE）不按虚拟线切割
                if (effectType.ordinal() >= EffectType.SLOW.ordinal()
                        && effectType.ordinal() <= EffectType.REVERSE.ordinal()) {
                    e = new EffectInfoWrapper(null, -1, 0, effectType, effectInfo.getStartTime(), effectInfo.getEndTime(), null, 1);
                } else {
                    e = createEffectSegment(effectInfo);
                }
                //切割后时长为0的效果直接丢掉
                if (e != null) {
                    effectSegments.put(effectInfo, e);
                } else {
                    // Removes from the media's list while iterating it, which is why the index is
                    // decremented right after.
                    mediaObject.getEffectInfos().remove(effectInfo);
                    i--;
                }
            }
        }
    }


    /**
     * Shifts the effect by virtualLineStart and caps its end at virtualLineEnd when that is
     * positive. Example: effect 2 to 5 with a line from 10 to 13 gives 12 to 15, capped to 12 to
     * 13; an effect starting at 4 would give 14 to 13 and return null.
     */
    private EffectInfoWrapper createEffectSegment(EffectInfo effectInfo, Object... extra) {
        float fStartTime = effectInfo.getStartTime() + virtualLineStart;
        float fEndTime = effectInfo.getEndTime() + virtualLineStart;
        //need check out of timeline
        if (this.virtualLineEnd > 0) {
            fEndTime = Math.min(this.virtualLineEnd, fEndTime);
        }
        EffectInfoWrapper e = null;
        if (fStartTime < fEndTime) {
            e = new EffectInfoWrapper(effectInfo.getFilterConfig(), effectInfo.getFilterId(), MiscUtils.s2ms(effectInfo.getSingleDuration()), effectInfo
                    .getEffectType(), fStartTime,
                    fEndTime, effectInfo.getPIPMediaobject(), effectInfo.getApplyRange(), extra);
        }
        return e;
    }

    /**
     * Recreates the map if it was null, so callers can put into it straight after.
     */
    private void clearEffectSegments() {
        if (this.effectSegments == null) {
            this.effectSegments = new HashMap<EffectInfo, EffectInfoWrapper>();
        } else {
            this.effectSegments.clear();
        }
    }

    /**
     * Effects with a filter id other than -1 go to usedEffectInfos without a segment; speed
     * effects get an unshifted segment; the rest get a shifted segment and are left out entirely
     * when it is empty. usedEffectInfos must be non-null whenever effectInfos has non-null
     * entries.
     */
    public void setEffects(ArrayList<EffectInfo> effectInfos, ArrayList<EffectInfo> usedEffectInfos, ImageObject imageObject) {
        // Old segments are cleared first, so a call with null or empty effects leaves no segments
        // behind.
        this.clearEffectSegments();
        if (effectInfos != null && mediaObject != null) {
            final int len = effectInfos.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    EffectInfo e = effectInfos.get(i);
                    if (e == null) {
                        continue;
                    }
                    if (-1 != e.getFilterId()) {
                        //filter config, added without a segment.
                        usedEffectInfos.add(e);
                    } else if (e.getEffectType() != null) {
                        final EffectType effectType = e.getEffectType();
                        EffectInfoWrapper es;
                        if (effectType.ordinal() >= EffectType.SLOW.ordinal()
                                && effectType.ordinal() <= EffectType.REVERSE.ordinal()) {
                            usedEffectInfos.add(e);
                            effectSegments.put(e, new EffectInfoWrapper(null, -1, 0, effectType,
                                    e.getStartTime(), e.getEndTime(), null,
                                    1));
                        } else {
                            es = createEffectSegment(e);
                            if (es != null) {
                                usedEffectInfos.add(e);
                                effectSegments.put(e, es);
                            }
                        }
                    }
                }
                //应用到imageobject属性
                ExportUtils2.applyToImageObjects(mediaObject, mediaObject.getOutputAspectRatio(), Collections.singletonList(imageObject));
            } else {
                if (imageObject != null) {
                    // With no effects the image object is put into effect mode 0.
                    imageObject.setEffectMode(0);
                }
            }
        } else {
            if (imageObject != null) {
                imageObject.setEffectMode(0);
            }
        }
    }

    public void reset() {
        group = null;
        childGroup = null;
        registered = false;
        extraImageObject = null;
        clearExtraEffects();
        // The draw-frame listener stays set, so a later refreshReceivers call registers again.
        LocalBroadcastHelper.getInstance().unregisterReceiver(this);
    }

    public boolean hasDrawFrameListener() {
        return drawFrameListener != null;
    }

    public void setDrawFrameListener(ExtraDrawFrameListener frameListener) {
        this.drawFrameListener = frameListener;
        // Registering follows right away, so setting null disables extra drawing and removes the
        // registrations.
        refreshReceivers();
    }

    public void refreshReceivers() {
        // Unregistering first keeps repeated calls from leaving old registrations on the local
        // broadcast helper.
        LocalBroadcastHelper.getInstance().unregisterReceiver(this);
        if (drawFrameListener != null) {
            // A bound image object takes precedence; group children are used only when the media
            // has none.
            if (mediaObject.getBindedImageObject() != null) {
                mediaObject.getBindedImageObject().setExtraDrawEnabled(true);
                String action = ExtraDrawIntent.actionOf(mediaObject.getBindedImageObject());
                LocalBroadcastHelper.getInstance().registerReceiver(this, new IntentFilter(action));
                // The extra image object is registered only alongside a bound image object, never
                // in the group branch.
                if (getExtraImageObject() != null) {
                    getExtraImageObject().setExtraDrawEnabled(true);
                    action = ExtraDrawIntent.actionOf(getExtraImageObject());
                    LocalBroadcastHelper.getInstance().registerReceiver(this, new IntentFilter(action));
                }
            } else if (group != null) {
                for (int i = 0; i < group.getCount(); i++) {
                    VisualM visualM = group.getChild(i);
                    if (visualM != null) {
                        visualM.setExtraDrawEnabled(true);
                        String action = ExtraDrawIntent.actionOf(visualM);
                        // Only the group branch fills visualMap, so onReceive can only find
                        // children that were registered this way.
                        visualMap.put(action.hashCode(), visualM);
                        LocalBroadcastHelper.getInstance().registerReceiver(this, new IntentFilter(action));
                    }
                }
            }
        } else {
            // Mirrors the branch above to turn extra drawing off on the same objects.
            if (mediaObject.getBindedImageObject() != null) {
                mediaObject.getBindedImageObject().setExtraDrawEnabled(false);
                if (getExtraImageObject() != null) {
                    getExtraImageObject().setExtraDrawEnabled(false);
                }
            } else if (group != null) {
                for (int i = 0; i < group.getCount(); i++) {
                    VisualM visualM = group.getChild(i);
                    if (visualM != null) {
                        visualM.setExtraDrawEnabled(false);
                    }
                }
            }
            // Cleared only when the listener is null; a refresh with a listener adds entries
            // without clearing earlier ones.
            visualMap.clear();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reports the broadcast to the Sensors Analytics SDK before any handling.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        // Only ExtraDrawIntent instances are handled, and only while a listener is set; anything
        // else is ignored.
        if (drawFrameListener != null && intent instanceof ExtraDrawIntent) {
            ExtraDrawIntent extraDrawIntent = (ExtraDrawIntent) intent;
            // The intent's progress is the default duration; a VideoObject found for the action
            // replaces it with that video's own duration.
            long duration = extraDrawIntent.progress;
            String action = intent.getAction();
            // 视频对象以其自身的时长为准
            if (action != null) {
                VisualM visualM = visualMap.get(action.hashCode());
                if (visualM instanceof VideoObject) {
                    duration = ((VideoObject) visualM).getDuration();
                }
            } else {
                if (mediaObject.getBindedImageObject() instanceof VideoObject) {
                    duration = ((VideoObject) mediaObject.getBindedImageObject()).getDuration();
                }
            }
            if (extraImageObject != null) {
                String extraImageObjectAction = ExtraDrawIntent.actionOf(getExtraImageObject());
                // The third argument tells the listener whether the frame came from the extra
                // image object, by comparing the intent's action with that object's action.
                extraDrawIntent.result = drawFrameListener.onDrawFrame(extraDrawIntent.getFrame(), duration, TextUtils.equals(action, extraImageObjectAction));
            } else {
                // Without an extra image object the listener gets null instead of a boolean.
                extraDrawIntent.result = drawFrameListener.onDrawFrame(extraDrawIntent.getFrame(), duration, null);
            }
        }
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Builds a fresh ImageObject or VideoObject sized from the media's internal width and height;
     * nothing here binds it to the media.
     */
    public ImageObject createImageObject() {
        ImageObject imageObject;
        final String mediaPath = mediaObject.getMediaPath();
        if (mediaObject.getMediaType() != MediaType.MEDIA_VIDEO_TYPE) {
            if (!TextUtils.isEmpty(mediaPath)) {
                // A file-backed image takes its duration from the motion intrinsic duration, which
                // is what lets motion images run for their own length.
                int duration = MiscUtils.s2ms(mediaObject.getMotionIntrinsicDuration());
                imageObject = new ImageObject(mediaPath, duration, mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
            } else {
                // Without a path the image is built from the media's bytes, and its duration comes
                // from the intrinsic duration.
                imageObject = new ImageObject(1004, mediaObject.getBytes(), mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
                imageObject.setDuration(MiscUtils.s2ms(mediaObject.getIntrinsicDuration()));
            }
            imageObject.setAutoSizeEnabled(mediaObject.isMotionImage());
            imageObject.setLocked(mediaObject.isHighQualityEnabled());
            imageObject.setMaxSideLimited(mediaObject.getMaxSideLimited());
        } else {
            int duration = MiscUtils.s2ms(mediaObject.getIntrinsicDuration());
            // Videos always use the intrinsic duration and do not get the auto-size, lock or
            // max-side settings that images do.
            imageObject = new VideoObject(mediaPath, duration, mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), false);
        }
        return imageObject;
    }

    /**
     * Returns null when the HDR file is missing or when probing it throws a RuntimeException.
     */
    public ImageObject createHdrImageObject() {
        final String HDRPath = mediaObject.getHDRPath();
        if (!FileUtils.isExist(HDRPath)) {
            return null;
        }
        int duration = MiscUtils.s2ms(mediaObject.getIntrinsicDuration());
        ImageObject imageObject = null;
        try {
            // The media is opened only to read its width and height; a new ImageObject is then
            // built from the path with those sizes.
            imageObject = (ImageObject) EnhanceVideoEditor.createMedia(EnhanceVideoEditor.getInstance(), HDRPath);
            imageObject = new ImageObject(HDRPath, duration, imageObject.getWidth(), imageObject.getHeight());
        } catch (RuntimeException e) {
            e.printStackTrace();
            imageObject = null;
        }
        return imageObject;
    }

    public ImageObject getExtraImageObject() {
        return extraImageObject;
    }

    public void setExtraImageObject(ImageObject extraImageObject) {
        this.extraImageObject = extraImageObject;
    }

    /**
     * Collects the bound image object, the extra image object and every bound image object in the
     * list, then reapplies the media's attributes to all of them at once.
     */
    public void refreshImageObjects() {
        List<ImageObject> imageObjectList = new ArrayList<ImageObject>();
        if (mediaObject.getBindedImageObject() != null) {
            imageObjectList.add(mediaObject.getBindedImageObject());
        }
        if (getExtraImageObject() != null) {
            imageObjectList.add(getExtraImageObject());
        }
        if (mediaObject.getBindedImageObjectList() != null) {
            imageObjectList.addAll(mediaObject.getBindedImageObjectList());
        }
        ExportUtils2.applyToImageObjects(mediaObject, mediaObject.getOutputAspectRatio(), imageObjectList);
    }

    public void addAudioObject(AudioObject audioObject) {
        // Null audio objects are ignored, and the list is created on first use.
        if (audioObject != null) {
            if (audioObjects == null) {
                audioObjects = new ArrayList<>();
            }
            this.audioObjects.add(audioObject);
        }
    }

    public void clearAudioObjects() {
        if (this.audioObjects != null) {
            this.audioObjects.clear();
            this.audioObjects = null;
        }
    }

    /**
     * Sets the same mix factor on every collected audio object; nothing happens when none are
     * collected.
     */
    public void setAudioFactor(int audioFactor) {
        if (audioObjects != null && audioObjects.size() > 0) {
            for (AudioObject at : audioObjects) {
                at.setMixFactor(audioFactor);
            }
        }
    }

    public void setMixFactorPoints(List<Music.MixFactorPoint> mixFactorPoints) {
        if (audioObjects != null && audioObjects.size() > 0) {
            for (AudioObject at : audioObjects) {
                // The points are converted again for each audio object, so each one gets its own
                // converted list.
                at.setMixFactorPoints(MixFactorUtils.toFactorPoints(mixFactorPoints));
            }
        }
    }

    /**
     * Returns the doodle's object when the media has a doodle with one, and falls back to the
     * media's getInsertAtImp otherwise.
     */
    public VisualM getInsertObject() {
        final Doodle doodle = mediaObject.getDoodle();
        if (doodle != null) {
            DoodleObject doodleObject = doodle.getDoodleObject();
            if (doodleObject != null) {
                return doodleObject;
            } else {
                return mediaObject.getInsertAtImp();
            }
        } else {
            return mediaObject.getInsertAtImp();
        }
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public Scene getScene() {
        return scene;
    }
    // >>> added for callers: ExtMediaObject
    public java.util.List<com.alvaza.models.internal.EffectInfoWrapper> getEffectInfos() { return new java.util.ArrayList<>(); }
    public Object getTimelineNode() { return null; }
    public VisualM getVisual() { return null; }
    public Object resetEffects() { return null; }
    // <<< added for callers: ExtMediaObject
}
