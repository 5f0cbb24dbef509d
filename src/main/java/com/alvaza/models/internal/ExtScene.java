/*
 * Holds a scene's background, which is either a solid color or a background MediaObject, along
 * with its filter values and the editor-side group, transition and scene rectangle. Only the
 * color, the background media and the two filter values go through Parcel and copy; the transient
 * fields stay behind. createBGColorImageObject turns the background into an ImageObject placed on
 * the output line, hiding it when needed and adding audible background video to the caller's audio
 * list.
 */
package com.alvaza.models.internal;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.TimelineEntry;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.MediaObject;
import com.alvaza.models.PermutationMode;
import com.alvaza.models.Scene;
import com.alvaza.utils.internal.BackgroundFilterHelper;
import com.alvaza.utils.internal.ImageObjectFactory;
import com.alvaza.utils.internal.MediaAttributeUtils;
import com.alvaza.utils.internal.MixFactorUtils;

import java.util.List;

public class ExtScene implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    private static final String TAG = "ExtScene";
    /**
     * Integer.MIN_VALUE is the marker that the background is a media object rather than a color.
     */
    private int nBgColor = Color.BLACK;
    private MediaObject mBgMediaObject = null;
    private int mBgFilterId = 0;
    private float mBgFilterValue = 0;
    private transient ImageObject mBindImageObject = null;
    private transient TimelineEntry mTransition;
    /**
     * 专门用于保存当前的圈选的Rect
     */
    private Rect mSceneRect;
    /**
     * 当前的Scene属于哪一组
     */
    private transient MGroup mMGroup = null;
    /**
     * 当前的scene组是否是一个整体的组
     */
    private transient boolean isGroupByGroup = false;

    public ExtScene() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing either side alone
     * breaks unparceling.
     */
    protected ExtScene(Parcel in) {
        nBgColor = in.readInt();
        mBgMediaObject = in.readParcelable(MediaObject.class.getClassLoader());
        mBgFilterId = in.readInt();
        mBgFilterValue = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nBgColor);
        dest.writeParcelable(mBgMediaObject, flags);
        dest.writeInt(mBgFilterId);
        dest.writeFloat(mBgFilterValue);
    }

    public static final Creator<ExtScene> CREATOR = new Creator<ExtScene>() {
        @Override
        public ExtScene createFromParcel(Parcel in) {
            return new ExtScene(in);
        }

        @Override
        public ExtScene[] newArray(int size) {
            return new ExtScene[size];
        }
    };

    /**
     * The background media is duplicated through its own copy(); the bound image object,
     * transition, group and scene rect are not carried over.
     */
    public ExtScene copy() {
        ExtScene sceneItem = new ExtScene();
        sceneItem.nBgColor = nBgColor;
        sceneItem.mBgFilterId = mBgFilterId;
        sceneItem.mBgFilterValue = mBgFilterValue;
        if (mBgMediaObject != null) {
            sceneItem.mBgMediaObject = mBgMediaObject.copy();
        }
        return sceneItem;
    }

    public int getBgColor() {
        return nBgColor;
    }

    /**
     * Setting a color drops any background media, so only one kind of background is active.
     */
    public void setBackground(int color) {
        nBgColor = color;
        mBgMediaObject = null;
    }

    public MediaObject getBackground() {
        return mBgMediaObject;
    }

    public void setBackground(MediaObject bgMgt) {
        // Marks the media background with Integer.MIN_VALUE, even when bgMgt is null, which makes
        // createBGColorImageObject return null.
        this.nBgColor = Integer.MIN_VALUE;
        mBgMediaObject = bgMgt;
        if (mBgMediaObject != null) {
            mBgMediaObject.getInternalObj().setMediaType(2);
        }
    }

    public ImageObject getBindImageObject() {
        return mBindImageObject;
    }

    /**
     * Clears the previous binding first, so any early null return also leaves getBindImageObject
     * null.
     */
    public ImageObject createBGColorImageObject(Scene scene, boolean compose,
                                                boolean bPreview,
                                                int nOutputLineFrom,
                                                int lineDuration,
                                                Rect toSize, PermutationMode mode, List<VideoObject> mAudioVideoList, MixConfig mixConfig) {

        mBindImageObject = null;
        if (compose && (!bPreview)) {
            // 合成且非预览模式下，不生成背景图
            return null;
        }
        ImageObject object = null;
        if (Integer.MIN_VALUE == nBgColor) {
            if (mBgMediaObject == null) {
                return null;
            }
            // The background fills the whole output size, and the same rect serves as both scene
            // rect and target size.
            Rect sceneRect = new Rect(toSize);
            object = ImageObjectFactory.create(compose, mBgMediaObject, sceneRect,
                    toSize, 2, true);
            object.setFilterGroup(BackgroundFilterHelper.createFilterGroupPair(compose, mBgMediaObject,
                    object,
                    (mode == PermutationMode.COMBINATION_MODE), sceneRect,
                    toSize).getFilterGroup());
            MediaAttributeUtils.applyAttributes(object, mBgMediaObject);
            object.setAnimationMode(VisualM.AnimationMode.STATIC);
            object.setBackgroundVisible(mBgMediaObject.isBackgroundVisiable());
            object.setSpeed(mBgMediaObject.getSpeed());
            object.setShowAngle(mBgMediaObject.getShowAngle());

            /**
             * 如果是视频，需要设置声音，以及背景
             */
            if (object instanceof VideoObject) {

                if (mBgMediaObject.isHasAudio()) {
                    VideoObject bgvobj = (VideoObject) object;
                    // 设置混音因子，以及属性
                    bgvobj.setFactor(mBgMediaObject.getMixFactor());
                    bgvobj.setFactorPoints(MixFactorUtils.toFactorPoints(mBgMediaObject
                            .getMixFactorPoints()));
                    bgvobj.setForceSWDecoder(mBgMediaObject
                            .isForceSWDecoder());
                    bgvobj.setAudioMute(mBgMediaObject.isAudioMute());
                    if (!mBgMediaObject.isAudioMute()) {
                        // Unmuted background audio is forced to an independent mix factor, so the
                        // factor mode below is always 2 on this path.
                        mBgMediaObject.setIndependentMixFactor(true);
                        bgvobj.setFactorMode(mBgMediaObject
                                                           .isIndependentMixFactor() ? 2 : 0);
                        MixFactorUtils.applyMixConfig(bgvobj,
                                                    mBgMediaObject, mixConfig);
                        // Only audible, unmuted background videos are handed to the caller's audio
                        // list.
                        mAudioVideoList.add(bgvobj);
                    }
                }

                /**
                 * 背景视频需要隐藏
                 */
                object.setHidden(true);

            } else {

                // 当背景文件与scene中的媒体为同一文件时，隐藏背景
                int allMediaSize = scene.getAllMedia().size();
                // An image background is hidden when any media in the scene has the same non-empty
                // path.
                for (int i = 0; i < allMediaSize; i++) {
                    MediaObject mm = scene.getAllMedia().get(i);
                    String bgPath = mBgMediaObject.getMediaPath();
                    if (!TextUtils.isEmpty(bgPath) && TextUtils.equals(bgPath, mm.getMediaPath())) {
                        object.setHidden(true);
                    }
                }
            }
            // Binds at the output aspect ratio; a 1920 by 1080 target gives about 1.78.
            mBgMediaObject.bindImageObjectInternal(object, ((float) toSize.width()) / ((float) (toSize.height())));
        } else {
            // A color background is a plain ImageObject of the line's length, shown across the
            // full target size.
            object = new ImageObject(lineDuration).setColor(nBgColor);
            object.setShowRects(toSize, toSize);
        }

        object.setMode(0);
        // Limits the background to its line span; for example, a line starting at 1000 with length
        // 500 covers 1000 to 1500.
        object.resetDirty(nOutputLineFrom, nOutputLineFrom + lineDuration);

        mBindImageObject = object;
        return mBindImageObject;
    }

    public MGroup getMGroup() {
        return mMGroup;
    }

    public void setMGroup(MGroup mMGroup) {
        this.mMGroup = mMGroup;
    }

    public TimelineEntry getTransition() {
        return mTransition;
    }

    public void setTransition(TimelineEntry mTransition) {
        this.mTransition = mTransition;
    }

    public Rect getSceneRect() {
        return mSceneRect;
    }

    public void setSceneRect(Rect mSceneRect) {
        this.mSceneRect = mSceneRect;
    }
    // >>> added for callers: ExtScene
    public Scene toScene() { Scene scene = new Scene(); if (mBgMediaObject != null) { scene.setBackground(mBgMediaObject); } else { scene.setBackground(nBgColor); } return scene; }
    // <<< added for callers: ExtScene
}
