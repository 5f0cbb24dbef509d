/*
 * Restores a template into a VirtualIImageInfo, putting user-chosen media into the template's
 * background scene and picture-in-picture slots. The constructor takes the template info and the
 * full replaceable-media list. process then reads the saved scene, gathers unlocked media and
 * subtitles into the exposed lists, and swaps each unlocked media into its target. Finally it lets
 * the template's IVirtualmp fill the result. Each swap copies display settings from the template
 * object onto the new one: alpha, angle, flip, mask, blend, blur, show and crop rects, and the
 * tag. For pip images with beauty settings, faces are detected on a pool thread while the caller
 * blocks.
 */
package com.lannovo.uisdk.ui.template.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.image.RestoreHelper;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateInfo;
import com.lannovo.uisdk.beauty.analyzer.MNNKitFaceManager;
import com.lannovo.uisdk.beauty.bean.BeautyFaceInfo;
import com.lannovo.uisdk.util.helper.BitmapUtil;
import com.lannovo.uisdk.util.helper.FilterUtil;
import com.lannovo.uisdk.util.helper.HDRHelper;
import com.lannovo.uisdk.util.helper.PEHelper;
import com.lannovo.uisdk.util.helper.ResultHelper;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 充当数据模型处理
 */
public class RestoreModel {
    private static final String TAG = "RestoreModel";
    /**
     * 保存svg的tag，放在desc字段中
     */
    private static final String SVG_TAG = "svg生成";

    /**
     * Unlocked, non-null media in the order left by processImpl, with watermarks last. Entries are
     * appended without clearing the list first.
     */
    private final ArrayList<ReplaceMedia> mMediaList = new ArrayList<>();
    private final ArrayList<WordInfoExt> mSubList = new ArrayList<>();
    /**
     * The full list from TemplateData, including locked entries. replace walks this list, not
     * mMediaList.
     */
    private ArrayList<ReplaceMedia> mReplaceList;
    private TemplateInfo info;
    /**
     * Starts as the template's saved scene. The private replaceScene swaps it for a rebuilt scene.
     */
    private PEScene mPEScene;
    private float mAspectRatio;
    /**
     * Monitor for handing face-detection results from the pool thread back to the waiting caller.
     */
    private Object mLock = new Object();

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public ArrayList<ReplaceMedia> getMediaList() {
        return mMediaList;
    }

    public ArrayList<WordInfoExt> getSubList() {
        return mSubList;
    }

    public RestoreModel(TemplateData data) {
        info = data.getTemplateInfo();
        // For example, a 1080x1920 template gives 0.5625. A height of 0 makes this float division
        // yield Infinity or NaN.
        mAspectRatio = info.getWidth() * 1.0f / info.getHeight();
        mReplaceList = data.getAllMediaList();
    }

    public VirtualIImageInfo process(Context context) {
        // Must run before replace, because the private replaceScene reads mPEScene.
        initData(info);
        List<WordInfoExt> mSubInfo = info.getShortInfoImp().getWordInfoExts();
        List<CollageInfo> pipList = info.getShortInfoImp().getPipList();
        processImpl(mSubInfo);
        replace(context, pipList);
        VirtualIImageInfo msg = new VirtualIImageInfo();
        // Passes the image of mPEScene, which is the rebuilt scene if a background was replaced.
        // The template's bgColor takes priority in toInfo unless it is Integer.MIN_VALUE.
        info.getShortInfoImp().toInfo(msg, mPEScene != null ? mPEScene.getPEImageObject() : null, info.getBGColor());
        // The template ratio is given both as the proportion and as the original proportion.
        msg.setProportionMode(1, mAspectRatio);
        msg.setOriginalProportion(mAspectRatio);
        msg.setTemplateTextRestored(false);
        // True only when the description equals SVG_TAG exactly.
        msg.setSvg(TextUtils.equals(SVG_TAG, info.getBase().mDescription));
        // Both helpers run after toInfo has set the pip list on msg.
        RestoreHelper.upgradePipList(msg);
        RestoreHelper.toPipSortList(msg);
        return msg;
    }


    /**
     * 收集可替换的媒体（水印排在最后）和字幕
     */
    public void processImpl(List<WordInfoExt> sub) {
        for (ReplaceMedia replace : mReplaceList) {
            if (replace != null) {
                if (replace.getMediaObject() != null) {
                    // The cover is set for every media with an object, including locked ones that
                    // are not collected below.
                    replace.setCover(replace.getMediaObject().getMediaPath());
                }
                if (!replace.isLocking()) {
                    mMediaList.add(replace);
                }
            }
        }
        // Moves watermarks after all other media. Collections.sort is stable, so each group keeps
        // its order; for example, [W, A, B] becomes [A, B, W].
        Collections.sort(mMediaList, (o1, o2) -> {
            if (o1 != null && o2 != null) {
                boolean w1 = o1.getMediaType() == ReplaceType.TypeWater;
                boolean w2 = o2.getMediaType() == ReplaceType.TypeWater;
                if (w1 && !w2) {
                    // 水印放后面
                    return 1;
                } else if (w2 && !w1) {
                    return -1;
                }
            }
            return 0;
        });

        if (sub != null && sub.size() > 0) {
            mSubList.addAll(sub);
        }

        // The comparator always returns 0 and the sort is stable, so the subtitle order is left
        // unchanged.
        Collections.sort(mSubList, (o1, o2) -> 0);
    }

    private void initData(TemplateInfo info) {
        mPEScene = info.getShortInfoImp().getPEScene();
    }

    private void replace(Context context, List<CollageInfo> pipList) {
        // The analyzer is created before the loop because resetFacePoint uses it for each pip, and
        // it is released after the loop.
        MNNKitFaceManager.getInstance().createFaceAnalyzer(context);    //只创建一次

        for (ReplaceMedia media : mReplaceList) {
            PEImageObject peImageObject = media.getMediaObject();
            if (peImageObject != null && !media.isLocking()) {
                int index = media.getPosition();
                if (media.getMediaType() == ReplaceType.TypeBG) {
                    // Backgrounds get automatic cropping only when the template has no frames;
                    // otherwise replaceMedia fits the show rect instead.
                    boolean isAutoClipRect = info.getShortInfoImp().getFrameList().size() == 0;
                    replaceScene(context, media.getMediaObject(), index, isAutoClipRect);
                } else if (media.getMediaType() == ReplaceType.TypeWater) {
                    //水印不做替换
                } else if (media.getMediaType() == ReplaceType.TypePip) {
                    // Pip positions outside the template's pip list are skipped without error.
                    if (index >= 0 && index < pipList.size()) {
                        replaceCollage(context, media.getMediaObject(), pipList.get(index));
                    }
                }
            }
        }

        MNNKitFaceManager.getInstance().release();
    }


    private void replaceScene(Context context, PEImageObject quoteObject, int index, boolean isAutoClipRect) {
        if (quoteObject == null || index < 0) {
            return;
        }

        PEImageObject destObject = mPEScene.getPEImageObject();
        replaceMedia(quoteObject, destObject, isAutoClipRect);
        if (quoteObject != null && destObject != null) {
            List<VisualFilterConfig> fl = destObject.getFilterList();
            try {
                // If the filter list is rejected, the replacement keeps its own filters and the
                // swap still continues.
                quoteObject.changeFilterList(fl);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }

        //将使用过的替换信息，重新定义到 mPEScene 对象中去
        PEScene peScene = mPEScene;
        // The rebuilt scene keeps only the template background (a copy of its image, or else its
        // color) and a copy of the replacement as its main image.
        PEScene p = new PEScene();
        PEImageObject background = peScene.getBackground();
        int backgroundColor = peScene.getBackgroundColor();
        if (background != null) {
            p.setBackground(background.copy());
        } else {
            p.setBackground(backgroundColor);
        }
        p.setPEImage(quoteObject.copy());
        mPEScene = p;

    }


    /**
     * 同步初始化人脸的信息
     */
    private void resetFacePoint(Context context, ImageOb ob, String path) {
        // Face detection runs only when the image carries beauty settings.
        FilterInfo filter = ob.getBeauty();
        if (filter == null || filter.getBeauty() == null) {
            return;
        }
        final ArrayList<BeautyFaceInfo> faceList = new ArrayList<>();
        // Held in a one-element array so the lambda can set it.
        final boolean[] done = {false};
        try {
            final Bitmap bitmap = BitmapUtil.getBitmap(context, new PEImageObject(context, path), 640);
            // The finally block sets done even if inference throws, so the waiting caller is
            // released.
            ThreadPoolUtils.executeEx(() -> {
                try {
                FaceDetectionReport[] faceReports = MNNKitFaceManager.getInstance().inference(bitmap);
                if (faceReports != null && faceReports.length > 0) {
                    for (FaceDetectionReport faceReport : faceReports) {
                        boolean exist = false;
                        for (int i = 0; i < faceList.size(); i++) {
                            // Faces whose ID is already collected are skipped.
                            if (faceList.get(i).getFaceId() == faceReport.faceID) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            PointF[] pointF = MNNKitFaceManager.getInstance().getPointFList(faceReport, bitmap.getWidth(), bitmap.getHeight());
                            if (pointF != null) {
                                // Width-to-height ratio of the analysed bitmap; for example,
                                // 640x480 gives about 1.333.
                                float scaleW = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                                // The face box is normalised to 0..1; for example, a left edge of
                                // 160 on a 640-wide bitmap becomes 0.25.
                                RectF faceRect = new RectF(
                                        faceReport.rect.left * 1.0f / bitmap.getWidth(),
                                        faceReport.rect.top * 1.0f / bitmap.getHeight(),
                                        faceReport.rect.right * 1.0f / bitmap.getWidth(),
                                        faceReport.rect.bottom * 1.0f / bitmap.getHeight());
                                faceList.add(new BeautyFaceInfo(faceReport.faceID, scaleW, faceRect, pointF));
                            }
                        }
                    }
                }

                } finally {
                    synchronized (mLock) {
                        done[0] = true;
                        mLock.notifyAll();
                    }
                }
            });

            synchronized (mLock) {
                try {
                    // The loop re-checks done, so a wakeup before the worker finishes goes back to
                    // waiting.
                    while (!done[0]) {
                        mLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            bitmap.recycle();

        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        // Only the first detected face rebases the first saved beauty face; any other faces are
        // ignored.
        if (faceList.size() > 0) {
            List<BeautyFaceInfo> beautyFaceInfoList = filter.getBeauty().getFaceList();
            if (beautyFaceInfoList != null && beautyFaceInfoList.size() > 0) {
                beautyFaceInfoList.get(0).restoreBaseParam(faceList.get(0));
            }
        }
    }

    private void replaceCollage(Context context, PEImageObject quoteObject, CollageInfo info) {
        if (quoteObject == null || info == null)
            return;

        PEImageObject destObject = info.getImageObject();
        replaceMedia(quoteObject, destObject, true);

        // Built after replaceMedia, so the replacement already carries a copy of the template's
        // tag.
        ImageOb imageOb = PEHelper.initImageOb(quoteObject);
        resetFacePoint(context, imageOb, quoteObject.getMediaPath());
        // The face-updated ImageOb is stored as a copy before the filters are applied from the
        // object.
        quoteObject.setTag(imageOb.copy());
        FilterUtil.applyFilter(quoteObject);

        info.setMedia(quoteObject);

        ImageOb ob = PEHelper.initImageOb(quoteObject);
        // If HDR output is not produced on disk, HDR is switched off on this ImageOb rather than
        // pointing at a missing file.
        if (ob.getHDR() > 0) {
            String filterPath = HDRHelper.processHDR(quoteObject.getMediaPath());
            if (!FileUtils.isExist(filterPath)) {
                ob.setHDR(0);//设不了，就不要了
            } else {
                ob.setHDRPath(filterPath);
                quoteObject.setHDR(filterPath, ob.getHDR());
            }
        }
    }


    private void replaceMedia(PEImageObject src, PEImageObject target, boolean isAutoClipRect) {
        if (src == null || target == null)
            return;

        src.setAlpha(target.getAlpha());
        src.setShowAngle(target.getShowAngle());
        src.setFlipType(target.getFlipType());
        src.setMaskObject(target.getMaskObject());
        src.setBlendParameters(target.getBlendParameters());
        src.setChromaKey(target.getChromaKey());
        src.setBlendEnabled(target.isBlendEnabled());
        src.setBlurConfig(target.getBlurConfig());

        // Crop the source to match the template's crop or show shape, then take the template's
        // show rect unchanged.
        if (isAutoClipRect) {
            RectF rectF = getClipRectF(
                    src.getWidth(), src.getHeight() , target.getClipRectF(), target.getShowRectF());
            src.setClipRectF(rectF);

            RectF f = new RectF(target.getShowRectF());
            src.setShowRectF(f);
        } else {
            // The show rect is fitted on a canvas 1080 wide, with the height taken from the
            // template ratio. For example, a 1080x1920 template gives h = 1920, and a square
            // template gives 1080.
            int w, h;   //实际的宽高
            float scaleW = src.getWidth() * 1.0f / src.getHeight();
            w = 1080;
            h = (int) (1080 / (info.getWidth() * 1.0f / info.getHeight()));
            src.setShowRectF(ResultHelper.fixMainTrackShowRectF(target.getShowRectF(), scaleW, w, h));
        }

        // The tag is copied so that source and target do not share one ImageOb.
        ImageOb ob = (ImageOb) target.getTag();
        if (ob != null) {
            src.setTag(ob.copy());
        }
    }

    /**
     * 获取裁剪区域
     */
    private RectF getClipRectF(int bitmapWidth, int bitmapHeight, RectF recommendClipRectF, RectF showRectF) {
        RectF clipRectF;
        //先用当前的图片，抠取出参考的图片来
        float sourceW = bitmapWidth * 1.0f / bitmapHeight;
        if (recommendClipRectF != null && !recommendClipRectF.isEmpty()) {
            float aspectRatio = recommendClipRectF.width() / recommendClipRectF.height();
            // Reference wider than the bitmap: full width, trimmed height. For example, a 500x1000
            // bitmap with ratio 1 gives (0, 250, 500, 750).
            if (aspectRatio > sourceW) {
                float h = bitmapWidth / aspectRatio;
                float t = (bitmapHeight - h) / 2;
                clipRectF = new RectF(0, t, bitmapWidth, t + h);
            } else {
                //宽
                float w = bitmapHeight * aspectRatio;
                float l = (bitmapWidth - w) / 2;
                clipRectF = new RectF(l, 0, l + w, bitmapHeight);
            }
        } else {
            //按模板比例与显示区域比例计算
            float w = mAspectRatio;
            if (showRectF != null && !showRectF.isEmpty()) {
                float ratio = showRectF.width() / showRectF.height();
                w = w * ratio;
            }
            if (w > 0) {
                if (w > sourceW) {
                    float h = bitmapWidth / w;
                    float c = (bitmapHeight - h) / 2;
                    clipRectF = new RectF(0, c, bitmapWidth, bitmapHeight - c);
                } else {
                    float c = (bitmapWidth - w * bitmapHeight) / 2;
                    clipRectF = new RectF(c, 0, bitmapWidth - c, bitmapHeight);
                }
            } else {
                // A ratio of zero or below, or NaN, yields an empty rect.
                clipRectF = new RectF();
            }

        }

        return clipRectF;
    }


    /**
     * @param quoteObject 用于替换的PEImageObject
     * @param destObject  模板中被替换的PEImageObject
     */
    public void replaceScene(PEImageObject quoteObject, PEImageObject destObject) {
        // Unlike the private overload, this one neither copies filters nor rebuilds mPEScene. The
        // frame list is read before the null check.
        boolean isAutoClipRect = this.info.getShortInfoImp().getFrameList().size() == 0;
        if (quoteObject == null)
            return;
        replaceMedia(quoteObject, destObject, isAutoClipRect);

        if (destObject.getTag() != null) {
            quoteObject.setTag(((ImageOb) destObject.getTag()).copy());
        }

    }

    /**
     * @param quoteObject 用于替换的PEImageObject
     * @param pipObject   模板中被替换的CollageInfo
     */
    public void replaceCollage(PEImageObject quoteObject, CollageInfo pipObject) {
        // A lighter swap than the private overload, with no face detection, filter application or
        // HDR step.
        if (quoteObject == null || pipObject == null)
            return;
        PEImageObject imageObject = pipObject.getImageObject();
        replaceMedia(quoteObject, imageObject, true);
        if (imageObject.getTag() != null) {
            ImageOb imageOb = ((ImageOb) imageObject.getTag()).copy();
            // The mask path is cleared on the copied tag, so the replacement does not take over
            // the template's mask path.
            imageOb.setMaskPath(null);
            quoteObject.setTag(imageOb);
        }

        pipObject.setMedia(quoteObject);
    }
}
