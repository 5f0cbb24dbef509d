/*
 * Wraps a MediaObject that holds the image's data and edit state, and nearly every public method
 * forwards straight to it; only the caller's tag is kept here. The public constructors build the
 * MediaObject from a path or a Bitmap, turn off its default image animation and give it a 0 to 3
 * second timeline range. The path constructors also enable high quality with a 1920 long-side
 * limit. Parceling writes a header string, a version number, an empty Doodle slot, the MediaObject
 * and then the tag. copy() and the copy constructor duplicate the MediaObject, so the new object
 * does not share edits with this one.
 */
package com.alvaza.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.doodle.Doodle;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.internal.ExtMediaObject;
import com.alvaza.utils.internal.AppContextProvider;

import java.util.List;

/**
 * 图片
 * <p>
 *
 * @brief 包含了图片的各种信息，包括路径，编辑信息等
 * @see Pip
 */
public class PEImageObject implements Parcelable, Pip {

    /**
     * Backing object for every getter and setter. It is null only inside the no-argument
     * constructor, until moveToDraft assigns it.
     */
    private MediaObject mediaObject;
    /**
     * Stored only here and not in the MediaObject, so copy(), the copy constructor and moveToDraft
     * all return objects with a null tag. It survives parceling only when it implements
     * Parcelable.
     */
    private Object tag = null;

    /**
     * 根据图片路径新建实例
     *
     * @param imgPath 图片路径
     * @throws InvalidArgumentException 传入非法参数异常
     */
    public PEImageObject(String imgPath) throws InvalidArgumentException {
        // Uses the app-wide context from AppContextProvider, so the result is the same as calling
        // the two-argument constructor with that context.
        this(AppContextProvider.getContext(), imgPath);

    }

    /**
     * 构造函数 应用的环境 {@link Context} 此对象提供对{@link AssetManager}的访问具有任意路径帮助
     *
     * @param filePath 图片文件的路径
     * @throws InvalidArgumentException 传入非法参数异常
     */
    public PEImageObject(Context context, String filePath) throws InvalidArgumentException {
        mediaObject = new MediaObject(context, filePath);
        // The three setup calls put a new image into the same starting state: no default
        // animation, a 3 second timeline, and high quality with a long side of at most 1920.
        mediaObject.setClearImageDefaultAnimation(true);
        mediaObject.setTimelineRange(0, 3.0f);
        enableHighQuality(true);
    }


    /**
     * 根据Bitmap新建实例
     *
     * @param bitmap 图片
     * @throws InvalidArgumentException 传入非法参数异常
     */
    public PEImageObject(Bitmap bitmap) throws InvalidArgumentException {
        // Unlike the path constructor, this one does not call enableHighQuality, so the quality
        // flag and side limit are left as MediaObject sets them.
        mediaObject = new MediaObject(bitmap);
        mediaObject.setClearImageDefaultAnimation(true);
        mediaObject.setTimelineRange(0, 3.0f);
    }


    /**
     * Used only by moveToDraft, which sets mediaObject right after construction.
     */
    private PEImageObject() {

    }

    /**
     * Keeps the given MediaObject as it is, without another copy. copy() passes it an object that
     * it has already copied.
     */
    private PEImageObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * 复制一个对象，否则引用同一个MediaObject
     *
     * @param other 图片对象
     */
    public PEImageObject(PEImageObject other) {
        // Copies the MediaObject so later edits to either object do not reach the other. The tag
        // is not carried over.
        mediaObject = other.mediaObject.copy();
    }

    /**
     * 数据支持
     */
    protected PEImageObject(Parcel in) {
        // Saves the read position so that, when the header string is missing, the read can rewind
        // and start at the MediaObject. Data written without the header then still loads.
        int read = in.dataPosition();
        if (Version.equals(in.readString())) {
            int version = in.readInt();
            // Version 0 data has no Doodle slot, so nothing is skipped for it.
            if (version >= SUPPORT_VERSION) {
                // version 1 writes a (null) Doodle slot, read and discarded
                in.readParcelable(Doodle.class.getClassLoader());
            }
        } else
            in.setDataPosition(read);
        // These reads must follow the order used in writeToParcel: MediaObject first, then the
        // tag.
        mediaObject = in.readParcelable(MediaObject.class.getClassLoader());
        tag = in.readParcelable(getClass().getClassLoader());
    }

    // region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Header string that the Parcel constructor compares against. If it changes, parcels written
     * with the old string take the no-header path and their version fields are misread as the
     * MediaObject.
     */
    private final static String Version = "220926PEImageObject";
    private final static int SUPPORT_VERSION = 1;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written order is header, version, empty Doodle slot, MediaObject, tag, and the Parcel
        // constructor reads them back in that same order.
        dest.writeString(Version);
        dest.writeInt(SUPPORT_VERSION);
        //version 1
        dest.writeParcelable(null, flags);
        dest.writeParcelable(mediaObject, flags);
        // A tag that is not Parcelable, a plain String for example, is written as null and comes
        // back as null.
        if (tag instanceof Parcelable) {
            dest.writeParcelable((Parcelable) tag, flags);
        } else {
            dest.writeParcelable(null, flags);
        }

    }


    /**
     * Android uses this to rebuild instances from a Parcel through the versioned constructor.
     */
    public static final Creator<PEImageObject> CREATOR = new Creator<PEImageObject>() {
        @Override
        public PEImageObject createFromParcel(Parcel in) {
            return new PEImageObject(in);
        }

        @Override
        public PEImageObject[] newArray(int size) {
            return new PEImageObject[size];
        }
    };
    //endregion

    /**
     * 设置图片的额外画面监听
     *
     * @param listener 额外画面帧回调
     */
    public void setExtraDrawListener(ExtraDrawFrameListener listener) {
        mediaObject.setExtraDrawListener(listener);
    }


    /**
     * 设置此图片独有的标识信息，主要用来保存业务相关信息
     *
     * @param tag 标识信息
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 返回图片的标识
     *
     * @return 标识
     */
    public Object getTag() {
        return tag;
    }


    /**
     * @hide
     * @nodoc
     * 对象下边
     */
    public MediaObject getInternal() {
        return mediaObject;
    }

    /**
     * 获取图片的宽度
     *
     * @return 当前图片对象的宽度
     */
    public int getWidth() {
        return mediaObject.getWidth();
    }

    /**
     * 获取图片的高度
     *
     * @return 当前图片对象的高度
     */
    public int getHeight() {
        return mediaObject.getHeight();
    }

    /**
     * 设置图片显示的相对区域
     *
     * @param rectF rect 显示区域
     */
    public void setShowRectF(RectF rectF) {
        mediaObject.setShowRectF(rectF);
    }


    /**
     * Asks the MediaObject to refresh with its default refresh type. The overload below takes an
     * explicit type.
     */
    public void refresh() {
        mediaObject.refresh();
    }

    public void refresh(MediaRefreshType type) {
        mediaObject.refresh(type);
    }

    public void changeFilterList(List<VisualFilterConfig> mFilterConfig) throws InvalidArgumentException {
        mediaObject.changeFilterList(mFilterConfig);
    }

    /**
     * 重新new复制一个新的图片。这个复制的效果图片对象已经催化到@link{MediaObject}
     */
    public PEImageObject copy() {
        // Gives the same result as the copy constructor: a new wrapper around a copied
        // MediaObject, with no tag.
        return new PEImageObject(mediaObject.copy());
    }

    /**
     * 获取剪切区域
     *
     * @return 返回剪切区域，范围是0 - 1
     */
    public RectF getClipRectF() {
        return mediaObject.getClipRectF();
    }


    /**
     * 获取当前图片对象的路径
     *
     * @return 图片存放的路径
     */
    public String getMediaPath() {
        return mediaObject.getMediaPath();
    }


    /**
     * 获取当前蒙版对象
     *
     * @return 蒙版对象
     */

    public MaskObject getMaskObject() {
        return mediaObject.getMaskObject();
    }

    /**
     * 设置蒙版对象
     *
     * @param maskObject 蒙版
     */

    public void setMaskObject(MaskObject maskObject) {
        mediaObject.setMaskObject(maskObject);
    }


    /**
     * 获取显示区域
     *
     * @return 返回显示区域的RectF，参考屏幕的综合， 范围是0~100
     */
    public RectF getShowRectF() {
        return mediaObject.getShowRectF();
    }

    /**
     * 获取Angle;返回 -360;360;
     */
    public int getShowAngle() {
        return mediaObject.getShowAngle();
    }

    /**
     * 获取Angle;返回 -360;360;
     */
    public int getAngle() {
        return mediaObject.getAngle();
    }


    /**
     * 设置摆动
     */
    public void setShowAngle(int angle) {
        mediaObject.setShowAngle(angle);
    }

    /**
     * 获取翻转
     */
    public FlipType getFlipType() {
        return mediaObject.getFlipType();
    }

    /**
     * 获取剪切区域
     *
     * @return 剪切区域
     */
    public Rect getClipRect() {
        return mediaObject.getClipRect();
    }


    public void setFlipType(FlipType flipType) {
        mediaObject.setFlipType(flipType);
    }

    public void setAspectRatioFitMode(AspectRatioFitMode aspectRatioFitMode) {
        mediaObject.setAspectRatioFitMode(aspectRatioFitMode);
    }


    /**
     * 设置剪切区域
     *
     * @param clipRect 剪切区域
     */

    public void setClipRect(Rect clipRect) {
        mediaObject.setClipRect(clipRect);
    }


    public void setBlendEnabled(boolean enable) {
        mediaObject.setBlendEnabled(enable);
    }

    /**
     * 获取当前的滤镜列表, 动画图片不支持滤镜
     *
     * @return 返回滤镜列表
     */
    public List<VisualFilterConfig> getFilterList() {
        return mediaObject.getFilterList();
    }


    /**
     * 设置不透明效果
     *
     * @param alpha :透明度。取值从 0.0 到 1.0
     */
    public void setAlpha(float alpha) {
        mediaObject.setAlpha(alpha);
    }


    /**
     * 设置旋转度
     *
     * @param angle:内部换算 范围取值[ -360,360]
     */
    public void setAngle(int angle) {
        mediaObject.setAngle(angle);
    }

    /**
     * 返回不透明度
     *
     * @return 透明度
     */
    public float getAlpha() {
        return mediaObject.getAlpha();
    }


    /**
     * 返回宽度
     *
     * @Return 宽度
     */
    public int getWidthInternal() {
        return mediaObject.getWidthInternal();
    }


    /**
     * @return 高度
     */

    public int getHeightInternal() {
        return mediaObject.getHeightInternal();
    }


    /**
     * 是否需要旋转90度
     */
    public boolean checkIsLandRotate() {
        return mediaObject.checkIsLandRotate();
    }


    /**
     * 设置剪切区域，不包括边框大小
     *
     * @param clipRectF 显示区域，全部显示是
     *                  [0.0f,0.0f, <p>1.0f,1.0f]
     *                  表示所显示区域坐标的百分比
     *                  Left:(0~1)
     *                  Top:(0~1)
     *                  Right:(0~1)
     *                  Bottom:(0~1)
     */

    public void setClipRectF(RectF clipRectF) {
        mediaObject.setClipRectF(clipRectF);
    }


    /**
     * @return 内核Object，防止多次new创建
     * @nodoc
     * @hide
     */
    public ExtMediaObject getInternalObj() {
        return mediaObject.getInternalObj();
    }


    /**
     * 提取草稿箱
     *
     * @param filePath 文件地址
     */
    public PEImageObject moveToDraft(String filePath) {
        // MediaObject does the draft move. The wrapper is rebuilt without the tag.
        MediaObject object = mediaObject.moveToDraft(filePath);
        PEImageObject obj = new PEImageObject();
        obj.mediaObject = object;
        return obj;
    }

    @Override
    public String toString() {
        // The output includes the identity hash, so two wrappers around equal media can still be
        // told apart.
        return "PEImageObject{" +
                ", hash=" + hashCode() +
                ", mMediaObject=" + mediaObject +
                ", mTag=" + tag +
                '}';
    }

    /**
     * 返回当前媒体的Mime
     *
     * @return 当前文件的Mime
     */
    public String getMime() {
        return mediaObject.getMime();
    }

    /**
     * 获取源文件角度
     *
     * @return 返回源文件的角度
     */
    public int getOriginalAngle() {
        return mediaObject.getOriginalAngle();
    }


    /**
     * 是否进行混合模式参数设置
     *
     * @param blendParameters 参数值
     */
    public void setBlendParameters(BlendParameters blendParameters) {
        mediaObject.setBlendParameters(blendParameters);
    }


    /**
     * 返回当前模式参数
     *
     * @return 获取 混合模式参数对象
     */
    public BlendParameters getBlendParameters() {
        return mediaObject.getBlendParameters();
    }

    /**
     * 获取当前绿盒参数信息
     */
    public VisualFilterConfig.ChromaKey getChromaKey() {
        return mediaObject.getChromaKey();
    }

    /**
     * 设置绿盒参数信息
     *
     * @param chromaKey 绿幕信息对象
     */
    public void setChromaKey(VisualFilterConfig.ChromaKey chromaKey) {
        mediaObject.setChromaKey(chromaKey);
    }

    /**
     * 返回媒体类型，区分是文件、特效
     *
     * @return 当前MediaType, {@link MediaType}
     */
    public MediaType getMediaType() {
        return mediaObject.getMediaType();
    }


    /**
     * 返回当前混合开关状态
     *
     * @return 是否开启混合模式
     */
    public boolean isBlendEnabled() {
        return mediaObject.isBlendEnabled();
    }

    /**
     * 获取模糊参数
     */
    public VisualFilterConfig.BlurConfig getBlurConfig() {
        return mediaObject.getBlurConfig();
    }

    /**
     * @hide
     * @nodoc
     * Doodle
     */

    public Doodle getDoodle() {
        return mediaObject.getDoodle();
    }

    /**
     * @hide
     * @nodoc
     * Doodle
     */
    public void setDoodle(Doodle doodle) {
        mediaObject.setDoodle(doodle);
    }

    /**
     * 设置模糊参数
     */
    public void setBlurConfig(VisualFilterConfig.BlurConfig blurConfig) {
        mediaObject.setBlurConfig(blurConfig);
    }

    /**
     * HDR滤镜
     */
    public void setHDR(final String name, final float level) {
        mediaObject.setHDR(name, level);

    }

    /**
     * 开关是否高清，进行判断 ，修改后需要重新应用
     */
    public boolean isHighQualityEnabled() {
        return mediaObject.isHighQualityEnabled();
    }


    /**
     * 开关是否高清，进行判断 ，修改后需要重新应用
     */
    public void enableHighQuality(boolean enableHighQuality) {
        // Uses the default long-side limit of 1920.
        enableHighQuality(enableHighQuality, 1920);
    }


    /**
     * 开关是否高清，进行判断 ，修改后需要重新应用
     */
    public void enableHighQuality(boolean enableHighQuality, int maxLongSide) {
        // Both the quality flag and the side limit are always set together. The limit is stored
        // even when high quality is being turned off.
        mediaObject.enableHighQuality(enableHighQuality);
        // Caps the long side at 8192. For example, a request of 10000 stores 8192, while 1920 is
        // stored as 1920.
        mediaObject.setMaxSideLimited(Math.min(8192, maxLongSide));
    }

    /**
     * 获取最大的边
     */
    public int getMaxSideLimited() {
        return mediaObject.getMaxSideLimited();
    }


    /**
     * @hide
     * @nodoc
     */
    @Override
    public VisualM getInsertAtImp() {
        // Pip implementation that returns the MediaObject's own insert target.
        return mediaObject.getInsertAtImp();
    }

    /**
     * @hide
     * @nodoc
     */
    @Override
    public Object getBindObject() {
        // Returns whatever object the MediaObject is bound to.
        return mediaObject.getBindObject();
    }

}
