/*
 * Base camera screen that gathers runtime permissions, routes beauty, face, filter and tone
 * settings from view models into RecorderCore, and shoots photos or records video clips into the
 * view model's recorder list. It also hands those files back to the caller. onCreate wires
 * LiveData observers, permissionsSuccess starts init, and startRecorder/stopRecorder drive
 * capture. onNextImp then either finishes empty-handed or builds the result list, first merging
 * clips and copying files into the gallery where CameraConfig asks. Lifecycle callbacks reset the
 * recorder's prepared state on stop and call initCamera again on the next resume.
 */
package com.dalrivio.camera.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
import com.lannovo.utils.PathUtils
import com.alvaza.BaseVirtual
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.base.lib.utils.InsertToGalleryUtils
import com.alvaza.base.lib.utils.LogUtil
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.listener.ExportListener
import com.alvaza.models.MediaObject
import com.alvaza.models.VisualFilterConfig
import com.alvaza.recorder.api.RecorderCore
import com.alvaza.utils.ExportUtils
import com.dalrivio.camera.R
import com.dalrivio.camera.entry.CameraConfig
import com.dalrivio.camera.entry.CameraSdkInit
import com.dalrivio.camera.utils.CameraConfiguration
import com.dalrivio.camera.utils.CameraPathUtils
import com.dalrivio.camera.viewmodel.CameraViewModel
import com.dalrivio.camera.viewmodel.ToneViewModel
import com.dalrivio.common.base.BaseActivity
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.engine.EngineManager
import com.dalrivio.engine.MNNImageDetector
import com.dalrivio.engine.bean.BeautyFaceInfo
import com.dalrivio.engine.listener.CameraExtraListener
import com.dalrivio.engine.listener.OnEngineFaceListener
import java.io.File

/**
 * @Description: 权限提供和基础封装
 */
abstract class AbstractRecordActivity : BaseActivity() {
    //录制参数配置
    lateinit var mCameraConfig: CameraConfig

    //viewmodel
    val mViewModel by lazy {
        // Shared holder for the beauty, face and filter state, the camera-front flag, the aspect
        // type and the list of captured file paths that the result methods read.
        ViewModelProvider(this)[CameraViewModel::class.java]
    }

    //倒计时
    var mCountDownTimer: CountDownTimer? = null

    //拍照原图存储路径
    var mSaveOriginalFilePath: String? = null

    //存储路径
    var mSaveFilePath: String? = null

    //录制是可重置Recorder片段
    var mRecordPrepared = false

    //相机已经初始化就绪
    var mCameraPrepared = false

    //资源回收
    var mRecycleCamera = false

    //检测是否授权
    var mPermissionGranted = false

    /**
     * Created by initAI and told in the beauty observer whether face adjustment is on; it stays
     * null until initAI runs, so the safe calls skip it before then, and onDestroy releases it.
     */
    private var mExtraDrawListener: CameraExtraListener? = null

    val mToneViewModel by lazy { ViewModelProvider(this)[ToneViewModel::class.java] }

    //拍照开始时间
    var st: Long = 0

    /**
     * Built lazily on the first photo and reused for later shots, so its setup cost is paid once;
     * onDestroy releases it and sets it to null.
     */
    private var mnnImageDetector: MNNImageDetector? = null


    /**
     * mCameraConfig is lateinit and read by initPermissions and the result paths, so it is
     * assigned here before anything else touches it; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        CoreUtils.hideVirtualBar(this)
        mCameraConfig = CameraSdkInit.getCameraConfig()
        mViewModel.getCameraFront().setValue(mCameraConfig.isFaceFront)

        super.onCreate(savedInstanceState)
        //保证每次都是最新的
        mViewModel.getBeautyLiveData().observe(this) {
            // Beauty is reapplied on every change; face adjustment is switched on only while the
            // view model reports face mode, and passing null to both adjustment setters turns them
            // off.
            RecorderCore.enableBeauty(mViewModel.getBeauty())
            if (mViewModel.isFace()) {
                mExtraDrawListener?.setFace(true)
                RecorderCore.enableFaceAdjustment(mViewModel.getFace())
                RecorderCore.enableFaceAdjustmentExtra(mViewModel.getFaceAdjust())
            } else {
                mExtraDrawListener?.setFace(false)
                RecorderCore.enableFaceAdjustment(null)
                RecorderCore.enableFaceAdjustmentExtra(null)
            }
        }
        mViewModel.getFilterLiveData().observe(this) { setFilter() }
        mViewModel.resetBeauty()
        mToneViewModel.getToneLiveData().observe(this) { setToneList(it) }
    }

    /**
     * Each permission is added only when CommonUtils.getPermission returns non-null, and it is
     * given its icon first. Audio is requested only when cameraSupport is not 1, while camera is
     * always considered. The list then goes through checkExternalPermission before it is returned.
     */
    override suspend fun initPermissions(): MutableList<Permission> {
        val permissions: MutableList<Permission> = ArrayList()
        //仅拍照时不需要录音权限
        if (mCameraConfig.cameraSupport != 1) {
            var mPermission =
                CommonUtils.getPermission(this@AbstractRecordActivity, Manifest.permission.RECORD_AUDIO)
            if (mPermission != null) {
                mPermission.icon = com.lannovo.R.drawable.common_ic_permission_audio
                permissions.add(mPermission)
            }
        }
        var mPermission =
            CommonUtils.getPermission(this@AbstractRecordActivity, Manifest.permission.CAMERA)
        if (mPermission != null) {
            mPermission.icon = com.lannovo.R.drawable.common_ic_permission_camera
            permissions.add(mPermission)
        }
        CommonUtils.checkExternalPermission(this@AbstractRecordActivity, permissions)
        return permissions
    }

    /**
     * Called once the requested permissions are granted, so camera setup in init waits for the
     * user's consent.
     */
    override fun permissionsSuccess() {
        init()
    }

    //是否保存原图
    abstract fun enableOriginal(): Boolean

    abstract fun initCamera()

    /**
     * A null filter clears the lookup filter; otherwise the filter is applied at its own
     * defaultValue strength, so a filter change never keeps the previous intensity.
     */
    fun setFilter() {
        val filter = mViewModel.getFilter()
        if (null == filter) {
            RecorderCore.setLookupFilter(null)
        } else {
            RecorderCore.setFilter(filter)
            //设置强度
            RecorderCore.setFilterValue(filter.defaultValue)
        }
    }

    /**
     * AI
     */
    fun initAI() {
        // Keeps only the first detected face in the view model, and sets it to null for an empty
        // list or a failure, so stale face data does not survive a frame without a face; the
        // point-array callback is ignored.
        mExtraDrawListener =
            EngineManager.getCameraExtraListener(this, object : OnEngineFaceListener {
                override fun onSuccess(beautyFaceInfoList: List<BeautyFaceInfo>) {
                    if (beautyFaceInfoList.isNotEmpty()) {
                        mViewModel.setFace(beautyFaceInfoList[0])
                    } else {
                        mViewModel.setFace(null)
                    }
                }

                override fun onSuccess(
                    facePointF: Array<PointF>?,
                    fivePointF: Array<PointF>?,
                    asp: Float
                ) {
                }

                override fun onFail(code: Int, msg: String) {
                    mViewModel.setFace(null)
                }
            })
        // Hands the listener to RecorderCore so face detection runs on camera frames.
        RecorderCore.setCameraExtraDrawListener(mExtraDrawListener, false)
    }

    /**
     * Resets the prepared state and destroys RecorderCore before the activity finishes, so the
     * recorder is not left holding the camera.
     */
    fun finishCamera() {
        RecorderCore.resetPrepared()
        RecorderCore.onDestory()
        finish()
    }

    private fun setToneList(toneList: List<VisualFilterConfig>) {
        RecorderCore.setToneList(toneList)
    }

    /**
     * Stays silent when the notification stream volume is 0, and returns quietly if
     * MediaPlayer.create gives null. Each player releases itself on completion, and any exception
     * is only printed, so a failed sound never blocks the shot.
     */
    fun shootSound() {
        try {
            //静音处理
            val mgr = getSystemService(AUDIO_SERVICE) as AudioManager
            val streamVolume = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
            if (streamVolume == 0) {
                return
            }
            val player: MediaPlayer = MediaPlayer.create(
                this,
                Uri.parse("file:///system/media/audio/ui/camera_click.ogg")
            ) ?: return
            player.setOnCompletionListener { it.release() }
            player.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A photo gets a fresh jpg path, plus a second original path only when enableOriginal() is
     * true, so mSaveOriginalFilePath is null otherwise. The detector is created before shotPicture
     * so the processing callback finds it. A video gets a fresh mp4 path and records at the
     * current nSpeed.
     */
    fun startRecorder(isPhoto: Boolean) {
        if (isPhoto) {
            //图片（自定义）
            val name = PathUtils.getDisplayName("camera", "jpg")
            mSaveFilePath = CameraPathUtils.getImagePath(name)
            mSaveOriginalFilePath = if (enableOriginal()) {
                CameraPathUtils.getImagePath(PathUtils.getDisplayName("camera_original", "jpg"))
            } else {
                null
            }
            st = System.currentTimeMillis()

            //提前初始化MNN的资源加速
            if (mnnImageDetector == null) {
                mnnImageDetector = MNNImageDetector(this)
            }
            // When the size mode equals 6 only the paths are passed; any other mode passes an
            // explicit width and height taken from the view model's aspect type.
            if (CameraConfiguration.getRecorderSizeMode() == 6) {
                RecorderCore.shotPicture(mSaveFilePath, mSaveOriginalFilePath, 100) {
                    mnnImageDetector?.syncProcess(it)
                }
            } else {
                val size = CameraConfiguration.getRecorderSize(mViewModel.nRecordAspType)
                RecorderCore.shotPicture(
                    mSaveFilePath,
                    mSaveOriginalFilePath,
                    size.width,
                    size.height,
                    100
                ) { mnnImageDetector?.syncProcess(it) }
            }
        } else {
            //视频（自定义）
            val name = PathUtils.getDisplayName("camera", "mp4")
            mSaveFilePath = CameraPathUtils.getVideoPath(name)
            RecorderCore.startRecord(mSaveFilePath, null, nSpeed)
        }
    }

    /**
     * Calls stopRecord only while a recording is in progress, so calling this when idle does
     * nothing.
     */
    fun stopRecorder() {
        if (RecorderCore.isRecording()) {
            RecorderCore.stopRecord()
        }
    }

    /**
     * Playback speed passed to startRecord; 1.0 unless a subclass changes it before recording.
     */
    var nSpeed = 1.0

    /**
     * With no captured files the camera just finishes and sets no result. Photos go into the
     * gallery when insertGallery is set, otherwise the raw paths are returned. Videos are merged
     * first when mergeMedia is set, then take the same gallery-or-raw route.
     */
    fun onNextImp(isPhoto: Boolean) {
        if (mViewModel.getRecorderList().isNotEmpty()) {
            if (isPhoto) {
                if (mCameraConfig.insertGallery) {
                    //成功回调
                    onResult(insert2Gallery(mViewModel.getRecorderList()))
                    return
                }
                onResultList()
            } else {
                //视频
                if (mCameraConfig.mergeMedia) {
                    mergeMedia(object : ExportListener {
                        override fun onExportStart() {}
                        override fun onExporting(progress: Int, max: Int): Boolean {
                            return true
                        }

                        // onVideoList runs whatever result the merge reports, so the unmerged
                        // clips are returned when the export does not succeed.
                        override fun onExportEnd(result: Int, errorCode: Int, info: String?) {
                            onVideoList()
                        }
                    })
                    return
                }
                onVideoList()
            }
        } else {
            finishCamera()
        }
    }


    /**
     * Confirming clears every captured file before going back; cancelling leaves them in place.
     */
    fun onGiveUpAlert() {
        OptionsDialog.create(
            this,
            getString(R.string.camera_exit),
            getString(R.string.camera_dialog_message_give_up),
            true, true,
            object : PopupDialogListener {
                override fun onDialogSure() {
                    mViewModel.clearAll()
                    onBackPressed()
                }

                override fun onDialogCancel() {}
            }
        )!!.show()
    }

    /**
     * The activity finishes on either button, so it never stays open without permission;
     * confirming first opens this app's system settings page.
     */
    fun onPermissionsAlert() {
        OptionsDialog.create(
            this,
            getString(R.string.camera_dialog_title),
            getString(R.string.camera_dialog_message_permission),
            getString(R.string.camera_authorization),
            getString(R.string.camera_exit),
            false,
            false,
            object : PopupDialogListener {
                override fun onDialogSure() {
                    val localIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    localIntent.data = Uri.fromParts("package", packageName, null)
                    startActivity(localIntent)
                    finish()
                }

                override fun onDialogCancel() {
                    finish()
                }
            },
            null
        )!!.show()
    }

    /**
     * Each start marks the recorder segment as not prepared, so the next capture prepares it
     * again.
     */
    override fun onStart() {
        super.onStart()
        mRecordPrepared = false
    }


    /**
     * mRecycleCamera is set only in onStop, so the first resume after onCreate skips initCamera,
     * while a resume after a stop rebuilds the camera if permission was granted; the flag is then
     * cleared.
     */
    override fun onResume() {
        super.onResume()
        if (mRecycleCamera && mPermissionGranted) {
            initCamera()
        }
        mRecycleCamera = false
    }


    /**
     * Stops any recording in progress as the screen loses focus, so the clip is closed before the
     * camera is released.
     */
    override fun onPause() {
        super.onPause()
        //强制停止
        if (RecorderCore.isRecording()) {
            stopRecorder()
        }
    }


    /**
     * Marks the camera for rebuilding on the next resume and drops the recorder's prepared state.
     */
    override fun onStop() {
        super.onStop()
        mRecycleCamera = true
        RecorderCore.resetPrepared()
    }


    /**
     * Frees the face listener and the detector.
     */
    override fun onDestroy() {
        super.onDestroy()
        mExtraDrawListener?.release()
        mnnImageDetector?.release()
        mnnImageDetector = null
    }

    /**
     * 结果回调（唯一）
     */
    private fun onResult(resultList: ArrayList<String>) {
        // Returns the paths under the "media_list" key with RESULT_OK, then releases the recorder
        // and finishes.
        val intent = Intent()
        intent.putStringArrayListExtra("media_list", resultList)
        setResult(RESULT_OK, intent)
        //释放资源
        finishCamera()
    }

    /**
     * Produces one entry per captured path, in the same order; each file is first passed through
     * cutFile2DCIM and then inserted with the shared artist and relative path.
     */
    private fun insert2Gallery(recorderList: List<String>): ArrayList<String> {
        val pathList = ArrayList<String>()
        val artist = artist()
        val relativePath = relativePath()
        for (path in recorderList) {
            pathList.add(
                InsertToGalleryUtils.insert2Gallery(
                    this,
                    cutFile2DCIM(this, path),
                    artist,
                    relativePath
                )
            )
        }
        return pathList
    }

    /**
     * 录制的文件移动至DCIM（10.0以下）
     */
    open fun cutFile2DCIM(context: Context, path: String): String {
        // From SDK 29 on, paths are returned unchanged and only the gallery insert handles them.
        if (Build.VERSION.SDK_INT >= 29) { //10.0之上不做操作
            return path
        }
        try {
            // Only files under the parent of the external cache dir or of filesDir are moved; for
            // example, with a cache parent of /x/Android/data/app, the path
            // /x/Android/data/app/cache/a.jpg is moved and any other path is returned as is.
            val cacheDir = context.externalCacheDir!!.parent
            //不是源文件移动至DCIM中
            if (!path.startsWith(cacheDir) && !path.startsWith(context.filesDir.parent)) {
                return path
            }
            val file = File(path)
            // The destination is external storage joined with relativePath(), by default
            // DCIM/Camera, and the folder is created when missing.
            val desFile = File(Environment.getExternalStorageDirectory(), relativePath())
            if (!desFile.exists()) {
                desFile.mkdirs()
            }
            // The copy keeps the file name; the source is deleted only after the copy, and the new
            // absolute path is returned.
            val desPath = File(desFile, file.name)
            //从缓存文件夹复制然后移动
            FileUtils.syncCopyFile(file, desPath, null)
            //移动完成后删除原文件
            FileUtils.deleteAll(path)
            LogUtil.d(TAG, "cutFile2DCIM:$path > ${desPath.absolutePath}")
            return desPath.absolutePath
        } catch (e: java.lang.RuntimeException) {
            e.printStackTrace()
        }
        // Reached only when a RuntimeException is caught, so the original path is returned.
        return path
    }

    /**
     * Falls back to the app name when the config sets no artist.
     */
    private fun artist(): String {
        //可自己提供 ，未配置提供默认
        return mCameraConfig.artists ?: getString(com.lannovo.R.string.app_name)
    }

    /**
     * Falls back to Environment.DIRECTORY_DCIM plus "/Camera" when the config sets no relative
     * path.
     */
    private fun relativePath(): String {
        //可自己提供 ，未配置提供默认
        return mCameraConfig.relativePath ?: "${Environment.DIRECTORY_DCIM}/Camera"
    }

    /**
     * With two or more clips, paths that MediaObject rejects are skipped, and the rest are
     * exported in order into one new mp4. A successful export replaces the recorder list with that
     * single file. A single clip reports success at once without exporting.
     */
    private fun mergeMedia(listener: ExportListener) {
        val recorderList = mViewModel.getRecorderList()
        if (recorderList.size > 1) {
            val mEditList = ArrayList<MediaObject>()
            for (editPath in recorderList) {
                try {
                    mEditList.add(
                        MediaObject(editPath)
                    )
                } catch (e: InvalidArgumentException) {
                    e.printStackTrace()
                }
            }
            val displayName = PathUtils.getDisplayName("camera", "mp4")
            val savePath = CameraPathUtils.getVideoPath(displayName)
            ExportUtils.fastExport(this@AbstractRecordActivity,
                mEditList,
                null,
                savePath,
                object : ExportListener {
                    override fun onExportStart() {
                        showLoading()
                    }
                    override fun onExporting(progress: Int, max: Int): Boolean {
                        return true
                    }
                    override fun onExportEnd(result: Int, errorCode: Int, info: String) {
                        // A result at or above RESULT_SUCCESS counts as success; on any other
                        // result the list keeps the separate clips.
                        if (result >= BaseVirtual.RESULT_SUCCESS) {
                            mViewModel.clearAll()
                            mViewModel.addCameraPath(savePath, contentResolver)
                        }
                        listener.onExportEnd(result, 0, "")
                    }
                })
        } else {
            listener.onExportEnd(BaseVirtual.RESULT_SUCCESS, 0, "")
        }
    }

    /**
     * Sends the videos to the gallery when insertGallery is set; otherwise it returns the raw
     * paths.
     */
    private fun onVideoList() {
        if (mCameraConfig.insertGallery) {
            //成功回调,外部管理
            onResult(insert2Gallery(mViewModel.getRecorderList()))
            return
        }
        onResultList()
    }

    /**
     * Copies the view model list into a fresh ArrayList, since onResult needs that type for
     * putStringArrayListExtra.
     */
    private fun onResultList() {
        val tempRecorder = mViewModel.getRecorderList()
        val resultList = ArrayList<String>()
        resultList.addAll(tempRecorder)
        //成功回调,外部管理
        onResult(resultList)
    }
}
