/*
 * Builds the configuration objects handed to the export, UI, album, flow, camera, doodle and
 * puzzle SDKs, running each builder anew on every call. Shared values come from the companion
 * object and relativePath: the server address, project id, watermark path and gallery folder. As a
 * result, every SDK that takes one of them gets the same value.
 */
package com.selledex.palmpuzzle.configs

import android.os.Environment

import com.lannovo.album.api.AlbumConfig
import com.lannovo.api.manager.ExportConfiguration
import com.lannovo.api.manager.UIConfiguration
import com.lannovo.doodle.entry.DoodleConfig
import com.lannovo.puzzle.entry.PuzzleConfig
import com.dalrivio.camera.entry.CameraConfig
import com.dalrivio.veflow.entry.FlowConfig

import java.io.File

class Configuration {
    /**
     * Computed on each read rather than stored. The export config joins it to the external storage
     * root for the save path and also passes it as the album relative path, and the camera config
     * passes it when inserting into the gallery, so changing it moves all of these together.
     */
    val relativePath: String
        get() = Environment.DIRECTORY_DCIM + "/palmpuzzle"

    /**
     * 导出配置
     */
    fun initExportConfiguration(): ExportConfiguration {
        // Both the absolute save path and the relative album path derive from relativePath, so the
        // file on disk and the gallery entry name the same folder.
        return ExportConfiguration.Builder()
            //保存路径，并保存到相册
            .setSavePath(File(Environment.getExternalStorageDirectory(), relativePath).absolutePath)
            .saveToAlbum(true)
            //设置相册目录信息
            .setRelativePath(artist, relativePath)
            //导出最小边长
            .setMinSide(MIN_SIDE)
            .get()
    }

    /**
     * 初始化UI配置
     */
    fun initUIConfiguration(): UIConfiguration {
        // The upload address resolves to the same value as BASE_URL.
        return UIConfiguration.Builder()
            //设置服务器URL地址
            .setBaseUrl(BASE_URL)
            .setBaseUploadUrl(BASE_UPLOAD_URL)
            //设置UUID
            .setUUID(UUID)
            .get()
    }

    /**
     * 相册配置
     * @return AlbumConfig
     */
    fun initAlbumConfig(): AlbumConfig {
        // Selection is limited to exactly one item. PuzzleCustomizeCallBack keeps a single
        // instance from this method and widens its limit at runtime, while the doodle and flow
        // callbacks rebuild it on each album launch.
        return AlbumConfig.Builder()
            //设置服务器URL地址
            .setBaseUrl(BASE_URL)
            //相册支持的媒体类型
            .setAlbumSupport(2)
            //隐藏文字
            .setHideText(true)
            //隐藏拍摄
            .setHideCamera(false)
            //隐藏编辑按钮
            .setHideEdit(false)
            //隐藏素材tab
            .setHideMaterial(true)
            //隐藏翻转按钮
            .setHideCameraSwitch(true)
            //视频最小时长
            .setLimitMinTime(.0f)
            //限制选择
            .setLimitNum(1, 1)
            //默认选中
            .setFirstShow(0).get()
    }

    fun initFlowConfig(): FlowConfig {
        return FlowConfig.Builder()
            //设置服务器URL地址
            .setBaseUrl(BASE_URL)
            //设置上传服务器的URL地址
            .setBaseUploadUrl(BASE_UPLOAD_URL)
            //设置UUID
            .setUUID(UUID)
            //设置水印路径
            .setWatermark(EDIT_WATERMARK_PATH)
            .setVipFunction(false)
            //是否保存到相册
            .saveToAlbum(true)
            .get()
    }

    /**
     * 初始化相机配置参数
     */
    fun initCameraConfig(): CameraConfig {
        // Gallery insertion reuses UUID and relativePath, the same values the export config uses
        // for its album folder.
        return CameraConfig.Builder()
            //设置服务器URL地址
            .setBaseUrl(BASE_URL) //相机支持的拍摄类型
            .setCameraSupport(1) //默认拍摄模式
            .setFirst(0) //时间范围
            .setLimitTime(.0f, .0f) //是否插入媒体库
            .setInsertGallery(true, UUID, relativePath) //是否多段拍摄
            .setMultiSHoot(false) //是否支持分段操作
            .setMergeMedia(false) //隐藏美颜页面
            .setHideBeauty(false) //隐藏滤镜页面
            .setHideFilter(false) //隐藏音乐
            .setHideMusic(true) //隐藏变速
            .setHideSpeed(true) //启用水印
            .enabledWatermark(true) //水印路径
            .setWatermark("") //拍照关键帧时长
            .setKeyFrameTime(1) //帧率
            .setFrameRate(24) //默认前置
            .setFaceFront(true).get()
    }

    /**
     * Takes the same server, upload, id, watermark and VIP values as initFlowConfig, but has no
     * saveToAlbum call.
     */
    fun initDoodleConfig(): DoodleConfig {
        return DoodleConfig.Builder()
            //设置服务器URL地址
            .setBaseUrl(BASE_URL) //设置上传服务器的URL地址
            .setBaseUploadUrl(BASE_UPLOAD_URL)
            //设置UUID
            .setUUID(UUID)
            //设置水印路径
            .setWatermark(EDIT_WATERMARK_PATH)
            .setVipFunction(false).get()
    }

    /**
     * 拼图页面配置
     * @return PuzzleConfig
     */
    fun initPuzzleConfig(): PuzzleConfig {
        return PuzzleConfig.Builder()
            //设置服务器URL地址
            .setBaseUrl(BASE_URL) //设置上传服务器的URL地址
            .setBaseUploadUrl(BASE_UPLOAD_URL)
            //设置UUID
            .setUUID(UUID)
            //设置水印路径
            .setWatermark(EDIT_WATERMARK_PATH)
            .setVipFunction(false)
            .saveToAlbum(true).get()
    }

    /**
     * Initialised once, when the companion is first used. BASE_URL reads the system property at
     * that moment, so setting the property later has no effect, and BASE_UPLOAD_URL copies
     * whatever BASE_URL resolved to.
     */
    companion object {
        /**
         * 服务器地址（系统属性 palmpuzzle.material.server 可改指，测试与启动命令指向本机服务）
         */
        val BASE_URL = System.getProperty("palmpuzzle.material.server") ?: "http://pesystem.pptbest.com"

        /**
         * 上传服务器地址
         */
        private val BASE_UPLOAD_URL = BASE_URL

        /**
         * 水印文件路径
         * asset://：表示asset目录(assets/watermark.png)
         */
        private const val EDIT_WATERMARK_PATH = "asset://watermark.png"

        /**
         * 导出最小边长
         */
        private const val MIN_SIDE = 960

        /**
         * 项目唯一ID
         */
        const val UUID = "LannoVoDemo"

        /**
         * An alias of UUID, passed as the first argument of setRelativePath, so both always hold
         * the same text.
         */
        private const val artist: String = UUID
    }
}
