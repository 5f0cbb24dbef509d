/*
 * Keeps one face-detection manager and one person-segmentation (matting) manager for the whole
 * process, and passes every public call to one of the two. Face detection must be set up with
 * initFaceMnnConfig or initFaceMlConfig before asyncFace does anything, because until then no
 * engine is held and the request is dropped. release tears down both managers, while releaseFace,
 * releaseSegmentation and releaseExtra act on one side only. Results come back through the
 * listener objects callers pass in, not as return values.
 */
package com.dalrivio.engine

import android.content.Context
import android.graphics.Bitmap
import com.alvaza.models.MediaObject
import com.dalrivio.engine.bean.base.BaseSegmentationConfig
import com.dalrivio.engine.listener.CameraExtraListener
import com.dalrivio.engine.listener.OnEngineExtraListener
import com.dalrivio.engine.listener.OnEngineFaceListener
import com.dalrivio.engine.listener.OnEngineInitListener
import com.dalrivio.engine.listener.OnEngineSegmentationListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 人体分割识别 ，人脸识别 引擎管理类
 */
object EngineManager {
    /**
     * 图片最小边
     */
    const val MIN_BITMAP = 256

    /**人脸识别 引擎管理类 */
    private val mFaceEngineManager = FaceEngineManager()

    /**人体分割识别 引擎管理类 */
    private val mSegmentationEngineManager = SegmentationEngineManager()

    /**
     * 释放引擎
     */
    fun release() {
        // Releasing the face side clears its engine, so any asyncFace call made before the next
        // init is ignored.
        mFaceEngineManager.release()
        mSegmentationEngineManager.release()
    }

    /**==========================================人脸识别=================================================== */
    /**
     * 获取相机人脸识别相关配置
     */
    fun getCameraExtraListener(
        context: Context, face: OnEngineFaceListener
    ): CameraExtraListener {
        // A new CameraExtraListener is built on each call, and the manager keeps no reference to
        // it.
        return CameraExtraListener(context, face)
    }

    /**
     * 释放 人脸识别配置
     */
    fun releaseFace() {
        // Only the face engine is dropped; segmentation and matting state is left as it is.
        mFaceEngineManager.release()
    }

    /**
     * 初始化 mnn 人脸识别库 配置
     *
     * @param context
     * @return 是否初始化成功
     */
    suspend fun initFaceMnnConfig(context: Context, mode: Int = 1): Boolean {
        // Turns the listener-based init into a suspend call: the coroutine resumes with whatever
        // flag the engine reports. When the current MNN engine already has a matching config, the
        // listener fires at once with true and no new engine is created.
        return suspendCancellableCoroutine { result ->
            mFaceEngineManager.initMNNFaceConfig(context, mode, object : OnEngineInitListener {
                override fun init(init: Boolean) {
                    result.resume(init)
                }
            })
        }
    }

    /**
     * 初始化 google 人脸识别库 配置
     */
    fun initFaceMlConfig() {
        // Only one face engine is held, so this replaces a loaded MNN engine, and
        // initFaceMnnConfig replaces an ML Kit one in the same way.
        mFaceEngineManager.initMLFaceConfig()
    }

    /**
     * 异步分析人脸
     *
     * @param bitmap
     * @param listener
     */
    fun asyncFace(
        bitmap: Bitmap, listener: OnEngineFaceListener
    ) {
        // Has no effect before either init has run or after releaseFace.
        mFaceEngineManager.asyncFace(bitmap, listener)
    }

    /**===================================分割识别================================================= */
    /***
     * 释放分割识别引擎
     */
    fun releaseSegmentation() {
        mSegmentationEngineManager.releaseSegmentation()
    }

    /**
     * 释放背景视频抠图
     */
    fun releaseExtra() {
        mSegmentationEngineManager.releaseExtra()
    }

    /**
     * 莫种媒体 不再进行抠背
     *
     * @param media
     */
    fun releaseExtra(media: MediaObject) {
        // Unlike the overload without arguments, this stops matting only for the given media.
        mSegmentationEngineManager.releaseExtra(media)
    }

    /**
     * 背景抠图
     *
     * @param media
     * @param segmentation
     * @param config
     * @param listener
     */
    fun extraMedia(
        media: MediaObject, segmentation: Boolean,
        config: BaseSegmentationConfig, listener: OnEngineExtraListener
    ) {
        mSegmentationEngineManager.extraMedia(media, segmentation, config, listener)
    }

    /**
     * 修改背景视频抠图参数
     *
     * @param media
     * @param segmentation
     */
    fun modifyExtra(media: MediaObject, segmentation: Boolean) {
        mSegmentationEngineManager.modifyExtra(media, segmentation)
    }

    /**
     * 异步分割识别人像
     *
     * @param bitmap
     * @param mode
     * @param listener
     */
    fun asyncSegmentation(bitmap: Bitmap, mode: Int, listener: OnEngineSegmentationListener) {
        mSegmentationEngineManager.asyncSegmentation(bitmap, mode, listener)
    }

    /**
     * 获取背景视频抠图配置
     *
     * @return
     */
    fun getMattingConfig(mode: Int = 1): BaseSegmentationConfig {
        return mSegmentationEngineManager.getMattingConfig(mode)
    }
}
