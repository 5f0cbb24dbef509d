/*
 * Runs matting on video frames, one at a time. init sizes the canvas, the target texture and the
 * external texture wrapper from the first frame it sees. onDrawFrame copies each frame into a
 * fresh render target and gets a mask, either from a stored mask file or from a SegmentRunnable on
 * a one-thread executor while the caller blocks on the runnable's lock. It then composites frame
 * and mask into mRawTexture. A repeated pts reuses the cached mask and original texture. release()
 * sets bRelease, wakes any blocked caller and frees textures and bitmaps.
 */
package com.lannovo.uisdk.analyzer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannovo.uisdk.analyzer.internal.Callback;
import com.lannovo.uisdk.analyzer.internal.MattingEngine;
import com.lannovo.uisdk.analyzer.internal.ResultListener;
import com.lannovo.uisdk.analyzer.internal.SegmentRunnable;
import com.lannovo.uisdk.analyzer.internal.Util;
import com.lannovo.uisdk.analyzer.internal.paddle.visual.Visualize;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.gles.BitmapTexture;
import com.alvaza.gles.ExtTexture;
import com.alvaza.gles.GLES20Canvas;
import com.alvaza.gles.RawTexture;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.ExtraDrawMaskFilterConfig;
import com.alvaza.models.ExtraDrawMaskFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * 实时抠图
 *  */
public class SegmentationImp {
    /**
     * Static, yet each constructor overwrites it with this.toString(), so every instance logs
     * under the tag of the last one constructed.
     */
    private static String TAG = "SegmentationImp";
    private int mWidth;
    private int mHeight;

    /**
     * The frame bitmap is taken at this size. It stays 0 until init runs and is computed only
     * once.
     */
    private int mZoomWidth;
    private int mZoomHeight;
    private GLES20Canvas mGLES20Canvas;
    private ExtTexture mExtTexture;
    private ByteBuffer mByteBuffer;

    private final ExtraDrawMaskFilterConfig mConfig = new ExtraDrawMaskFilterConfig();
    private Bitmap mMaskBitmap;
    /**
     * Holds the mask that was just replaced, until the next composite or release recycles it.
     */
    private Bitmap mLastMask;
    /**
     * The pts of the previous onDrawFrame call, compared against the next one to detect a repeated
     * frame.
     */
    long mPts;
    private RawTexture mOriginalTexture;
    private RawTexture mRawTexture;

    private Context mContext;
    /**
     * True while a segmentation runs. In preview (non-export) mode a call arriving then skips
     * starting another.
     */
    private boolean mIsSegmentIng = false;
    private boolean mIsExport = false;

    private ThreadPoolExecutor mExecutor;
    private SegmentRunnable runnable;
    /**
     * Once true, the wait loop exits and drawFrame is no longer reached.
     */
    private boolean bRelease = false;

    private final AtomicInteger integer = new AtomicInteger();

    public SegmentationImp(Context context) {
        TAG = this.toString();
        mContext = context;
        mConfig.sigmaSpace = 0.01f;

        //用来优化效果。
        mConfig.lightWrapping = 0.01f;

        // One worker with a 100-slot queue. When the queue is full, DiscardOldestPolicy drops the
        // oldest queued task to admit the new one. Thread names take their suffix from the counter
        // in integer.
        mExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(100), runnable -> new Thread(runnable,
                "SegmentationImp thread pool-" + integer.getAndIncrement()),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    private void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /*
     * 初始化
     * */
    public void init(ExtraDrawFrame frame) {
        //获取图片宽高
        if (mZoomWidth <= 0 || mZoomHeight <= 0) {
            //90与270度需要进行宽高交换，才能找到正确宽高
            if (frame.degress % 180 == 90) {
                // For a 1920x1080 frame rotated 90 or 270 degrees (both give 90 after % 180),
                // mWidth becomes 1080 and mHeight 1920.
                setSize(frame.height, frame.width);
            } else {
                setSize(frame.width, frame.height);
            }
            // Computed only while the zoom size is unset, so later frames of a different size keep
            // the first frame's values.
            int[] size = Util.initZoomSize(mWidth, mHeight);
            mZoomWidth = size[0];
            mZoomHeight = size[1];
        }

        // Canvas and target texture are created once, at the size chosen above.
        if (mGLES20Canvas == null) {
            mGLES20Canvas = new GLES20Canvas();
            mGLES20Canvas.setSize(mWidth, mHeight);
            mRawTexture = new RawTexture(mWidth, mHeight, false);
        }

        if (mByteBuffer == null) {
            // 4 bytes per pixel. A 1080x1920 size gives 8,294,400 bytes.
            mByteBuffer = ByteBuffer.allocateDirect(mWidth * 4 * mHeight).order(ByteOrder.LITTLE_ENDIAN);
        }

        // The frame texture is rewrapped whenever its id changes. flags == 1 selects the external
        // OES target, anything else plain 2D.
        if (mExtTexture == null || mExtTexture.getId() != frame.textureId) {
            mExtTexture = new ExtTexture(mGLES20Canvas,
                    frame.flags == 1 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                            : GLES20.GL_TEXTURE_2D, frame.textureId);
            GLES20.glFinish();
            mExtTexture.setOpaque(false);
            mExtTexture.setFlipperVertically(false);
        }
    }

    private void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /*
     * 预览或渲染
     * 返回合成后的纹理id；未合成时返回原帧纹理id，frame为空时返回0
     * */
    public long onDrawFrame(boolean isExport, ExtraDrawFrame frame, long pts,
                            boolean isPlay, ImageOb imageOb, Callback callback, ResultListener listener) {
        // A null frame returns 0 without touching mPts or any other state.
        if (frame == null)
            return 0;
        mIsExport = isExport;
        // isSamePts is evaluated before mPts is overwritten. Two calls with the same pts therefore
        // see true on the second.
        boolean isSuccess = realTimeSegmentation(frame, mRawTexture, mPts == pts, isPlay, imageOb, callback, listener);
        mPts = pts;
        // Returns the composite when drawFrame succeeded, otherwise the untouched input texture.
        return isSuccess ? mRawTexture.getId() : frame.textureId;
    }


    /**
     * 时间戳-1。表示强制更新
     */
    public void force() {
        // The next onDrawFrame then sees a differing pts, unless that pts is itself -1.
        mPts = -1;
    }

    /*
     * 实时分割
     * */
    private boolean realTimeSegmentation(ExtraDrawFrame frame, RawTexture raw, boolean isSamePts,
                                         boolean isPlay, ImageOb imageOb, Callback callback, ResultListener listener) {
        // With segmentation off for this image, the caller falls back to the frame's own texture.
        if (!imageOb.isSegment()) {
            return false;
        }
        //视频帧转Bitmap
        Bitmap frameBitmap = getBitmap(frame, mZoomWidth, mZoomHeight);

        // Reruns unless this is the same pts, a segmentation already ran and an original texture
        // exists. Export always proceeds past the busy check; preview does not.
        if (!(isSamePts && isSegmented && mOriginalTexture != null) //不是同一帧
                && (mIsExport || !mIsSegmentIng)) {
            if (mExtTexture != null) {
                mIsSegmentIng = true;
                RawTexture previous = mOriginalTexture;
                // Each run renders into a new texture. The old one, kept in previous, is recycled
                // below once it is replaced.
                RawTexture rt = new RawTexture(mWidth, mHeight, false);
                mGLES20Canvas.beginRenderTarget(rt);
                // Resets transforms so the copy is unrotated. drawFrame rotates by degress later.
                Matrix.setIdentityM(frame.transforms, 0);
                mGLES20Canvas.drawTexture(mExtTexture, frame.transforms, 0, 0, mWidth, mHeight);
                mGLES20Canvas.endRenderTarget();
                mGLES20Canvas.deleteRecycledResources();
                //缓存上一次结果，在下次合成后回收。
                mLastMask = mMaskBitmap;
                // When not playing and a mask file is stored, that file is decoded instead of
                // running the model, and success is broadcast at once.
                if (!isPlay && !TextUtils.isEmpty(imageOb.getMaskPath())) {
                    mMaskBitmap = BitmapFactory.decodeFile(imageOb.getMaskPath());
                    mOriginalTexture = rt;
                    notifyComplete(imageOb.getSegmentType(), true);
                } else {
                    // The callback stores the texture, then treats a null mask, a missing engine
                    // or a mask that Util.hasSegment rejects as failure. Outside playback it
                    // reports the outcome by broadcast and listener. On failure it also sets the
                    // image's segment value to 0; on success it binds the mask to the image on
                    // another pool.
                    runnable = new SegmentRunnable(rt, frameBitmap,
                            (texture, mask) -> {
                                mOriginalTexture = texture;
                                MattingEngine engine = callback.getEngine();
                                Log.e(TAG, "realTimeSegmentation: " + isPlay + " > " + mask);
                                if (null == mask || engine == null
                                        || !Util.hasSegment(mask, engine.getSegmentType())) {
                                    LogUtil.i(TAG, "realTimeSegmentation: mask: " + mask + " " + listener);
                                    //失败
                                    if (!isPlay) {
                                        int type = engine != null
                                                ? engine.getSegmentType() : imageOb.getSegmentType();
                                        notifyComplete(type, false);
                                        if (listener != null) {
                                            listener.onResult(false);
                                        }
                                        imageOb.setSegment(0);
                                    }
                                } else {
                                    mMaskBitmap = mask;//保持当前蒙版
                                    if (!isPlay) { //非播放
                                        notifyComplete(engine.getSegmentType(), true);
                                        //回写蒙版
                                        ThreadPoolUtils.executeEx(() -> {
                                            ExtraPreviewFrameListener.bindMask(mask, imageOb, engine.getSegmentType());
                                        });
                                        if (listener != null) {
                                            listener.onResult(true);
                                        }
                                    }
                                }
                            }, callback.getEngine());
                    SegmentRunnable task = runnable;
                    // The lock is held from submission until wait releases it. The loop rechecks
                    // done and bRelease after every wakeup, so release() can end the wait through
                    // notifyAll on this same lock.
                    synchronized (task.lock) {
                        //分割任务开始...
                        execute(task);
                        try {
                            //等待分割结束
                            while (!task.done && !bRelease) {
                                task.lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Frees the previous copy only if the callback installed a different texture.
                if (previous != null && previous != mOriginalTexture) {
                    previous.recycle();
                }
                mIsSegmentIng = false;
                // Set even when segmentation failed, so a repeated pts will not retry.
                isSegmented = true;
            }
        }
        // Skips compositing after release, since the textures may already be freed.
        if (!bRelease && mGLES20Canvas != null)
           return drawFrame(frame, mGLES20Canvas, raw, mMaskBitmap, frameBitmap, imageOb.isPersonSegment());
        return false;
    }

    private long nTime;

    /**
     * 通知完成。
     */
    private void notifyComplete(int type, boolean result) {
        // Export runs suppress the broadcast.
        if (mIsExport) {
            return;
        }
        // Sent through LocalBroadcastManager, so it is delivered only to receivers inside this app
        // process.
        Intent intent = new Intent("_action_segment_complete");
        intent.putExtra("_type", type);
        intent.putExtra("_result", result);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /*
     * 合成
     * @param frame 原图
     * @param canvas 画布
     * @param raw 目标纹理
     * @param mask 蒙版位图
     * @param frameBitmap 视频帧数据位图
     * @param isPerson 是否为人像分割
     *
     * */
    private boolean drawFrame(ExtraDrawFrame frame, GLES20Canvas canvas, RawTexture raw, Bitmap mask, Bitmap frameBitmap, boolean isPerson) {
        // Without a usable mask, onDrawFrame returns the original frame texture.
        if (mask == null || mask.isRecycled() || canvas == null) {
            return false;
        }
        // The CPU path runs only for person segmentation and only when the mask matches the frame
        // bitmap's zoomed size. The result is uploaded and blended with premultiplied alpha.
        if (frameBitmap != null && isPerson && frameBitmap.getWidth() == mask.getWidth() && frameBitmap.getHeight() == mask.getHeight()) {
            nTime = System.currentTimeMillis();
            Bitmap tmp = Visualize.synthetizeBitmap(frameBitmap, mask);
            LogUtil.i(TAG, "drawFrame: " + tmp + " tmp:" + tmp.getWidth() + "*" + tmp.getHeight() + " ," + (System.currentTimeMillis() - nTime) + " ms");
            // Applies the frame rotation that was reset to identity when the copy was made.
            GLES20Canvas.rotateTextureMatrix(frame.transforms, frame.degress);
            canvas.beginRenderTarget(raw);
            BitmapTexture tex = new BitmapTexture(tmp);
            tex.setFlipperVertically(false);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            canvas.drawTexture(tex, frame.transforms, 0, 0, mWidth, mHeight);
            canvas.endRenderTarget();
            canvas.deleteRecycledResources();
            tex.recycle();
            // The frame bitmap is recycled only on this branch.
            frameBitmap.recycle();
            tmp.recycle();
        } else { //蒙版滤镜合成
            mGLES20Canvas.beginRenderTarget(mRawTexture);
            // Points the frame at the unrotated 2D copy so drawFrameWithMask applies the mask with
            // mConfig into mRawTexture. It uses the fields, not canvas and raw, which are the same
            // objects in the single call shown.
            frame.textureId = mOriginalTexture.getId();
            frame.flags = 0;
            frame.drawFrameWithMask(new ExtraDrawMaskFrame(mask), mConfig);
            mGLES20Canvas.endRenderTarget();
            mGLES20Canvas.deleteRecycledResources();
        }
        // Only after a successful composite is the replaced mask freed.
        recycleLastMask();
        return true;
    }

    private Bitmap getBitmap(ExtraDrawFrame frame, int width, int height) {
        // Allocated per call at the zoomed size and filled by asBitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.asBitmap(bitmap);
        return bitmap;
    }

    /*
     * 清理
     * */
    public synchronized void release() {
        // Set before notifyAll so the woken caller sees it and leaves its wait loop.
        bRelease = true;
        if (runnable != null) {
            synchronized (runnable.lock) {
                runnable.lock.notifyAll(); //唤醒等待线程
            }
            runnable = null;
        }
        if (mExecutor != null) {
            // Interrupts the worker and drops queued tasks.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        if (mExtTexture != null) {
            mExtTexture.recycle();
            mExtTexture = null;
        }


        if (mByteBuffer != null) {
            mByteBuffer.clear();
            mByteBuffer = null;
        }

        if (mRawTexture != null) {
            mRawTexture.recycle();
            mRawTexture = null;
        }
        if (mOriginalTexture != null) {
            mOriginalTexture.recycle();
            mOriginalTexture = null;
        }
        mGLES20Canvas = null;
        mIsSegmentIng = false;
        if (mMaskBitmap != null) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }
        isSegmented = false;
        // mMaskBitmap is null by now, so any leftover previous mask passes the check and is
        // recycled.
        recycleLastMask();
    }

    /**
     * 回收上一次的蒙版
     */
    private void recycleLastMask(){
        // Skipped when the old mask is still the current one, so the live mask is never freed
        // here.
        if (mLastMask != null && mLastMask != mMaskBitmap && !mLastMask.isRecycled()) {
            mLastMask.recycle();
        }
        mLastMask = null;
    }

    boolean isSegmented = false;
}
