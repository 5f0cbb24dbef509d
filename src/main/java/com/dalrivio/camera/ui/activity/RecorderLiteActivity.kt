/*
 * Runs a camera screen that takes photos and records video through RecorderCore, with a menu
 * fragment, a filter panel, pinch and tap zoom, a format popup and an album picker. init installs
 * the touch and zoom handlers and the menu, then initViewCamera sizes the preview and calls
 * initCamera, which configures RecorderCore and posts prepare once. RecorderCallBack's onPrepared
 * then marks the camera ready and applies filter, beauty, tone and zoom. The flags mCameraPrepared
 * and mRecordPrepared gate focus and re-preparing, and onRatio clears both to force a new setup. A
 * capture goes onRecorder, then countdown, then startRecorder, and onScreenShot stores paths
 * before onNext.
 */
package com.dalrivio.camera.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.activity.result.ActivityResultLauncher

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.alvaza.base.lib.utils.LogUtil
import com.alvaza.models.Watermark
import com.alvaza.recorder.api.IRecorderCallBackShot
import com.alvaza.recorder.api.RecorderConfig
import com.alvaza.recorder.api.RecorderCore
import com.dalrivio.camera.R
import com.dalrivio.camera.handler.CameraZoomHandler
import com.dalrivio.camera.helper.SdkHelper
import com.dalrivio.camera.listener.OnCameraViewListener
import com.dalrivio.camera.listener.OnRecorderMenuLevelTwoListener
import com.dalrivio.camera.ui.fragment.FilterParentFragment
import com.dalrivio.camera.ui.lite.MenuFragment
import com.dalrivio.camera.ui.lite.RecorderMenuListener
import com.dalrivio.camera.ui.lite.popwind.PopWindFormat
import com.dalrivio.camera.utils.CameraConfiguration
import com.dalrivio.camera.utils.CameraUtils
import com.dalrivio.common.base.BaseFragment

import kotlinx.android.synthetic.main.camera_activity_recorder_lite.*

class RecorderLiteActivity : AbstractRecordActivity(), RecorderMenuListener,
        OnRecorderMenuLevelTwoListener {
    override fun getLayoutId(): Int {
        return R.layout.camera_activity_recorder_lite
    }

    // Second-level fragment shown inside menuLevelTwo, or null while that panel is hidden;
    // onBackPressed hands back presses to it first.
    private var mCurrentFragment: BaseFragment? = null
    // Placed in R.id.menuFragment by init; it supplies the countdown delay, shows the flash
    // enabled state and gets a turn at back presses.
    private var mMenuFragment: MenuFragment = MenuFragment.newInstance()
    // Created once and reused, so after it is added changeFragment only has to show it again.
    private val mFilterFragment = FilterParentFragment.newInstance()

    // Set in initRegisterContract only when SdkHelper returns a contract; while it is null,
    // onAlbum does nothing.
    private var mAlbumContracts: ActivityResultLauncher<Void>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //返回键
        menuCancel.setOnClickListener { v: View? ->
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        //初始化比例
        mViewModel.onRatio(4)

        // Shows the zoom with an X suffix; a Float of 2f prints as "2.0X".
        mViewModel.zoomLiveData.observe(this) {
            tvZoom?.let { tv ->
                tv.text = "${it}X"
            }
        }

        // Toggles between 1x and 2x: any zoom below 2 jumps to 2, and 2 or more returns to 1, so
        // 1.5 becomes 2 and 3.0 becomes 1. Nothing happens until zoomLiveData has a value and
        // mCameraZoom exists.
        tvZoom.setOnClickListener {
            mViewModel.zoomLiveData.value?.let { zoom ->
                if (zoom < 2f) {
                    mCameraZoom?.let {
                        it.setZoom(2f)
                    }
                } else {
                    mCameraZoom?.let {
                        it.setZoom(1f)
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        //开启一级美颜
        beauty(true)
    }

    // Cached copy of RecorderCore.isFaceFront, refreshed by checkFlashMode and onCamera; while it
    // is true, flash is kept off.
    private var mIsFrontCamera: Boolean = true

    override fun init() {
        mPermissionGranted = true

        gl_touch?.let {
            it.setViewHandler(object :
                    OnCameraViewListener {
                // Tap-to-focus works only after onPrepared reported success and only on the rear
                // camera.
                override fun onSingleTapUp(x: Int, y: Int) {
                    if (mCameraPrepared && !RecorderCore.isFaceFront()) {
                        RecorderCore.cameraFocus(x, y, null)
                    }
                }
            })
        }

        // One handler is shared: gl_touch pinches drive it, updateZoom publishes the level to
        // zoomLiveData, prepare passes it to RecorderCore and onPrepared resets it to 1.
        mCameraZoom = CameraZoomHandler(this, null)
        gl_touch?.let { view ->
            view.setZoomHandler(mCameraZoom) {
                mViewModel.updateZoom(it)
            }
        }

        tvFormat.setOnClickListener {
            PopWindFormat()
                    .show(this, it, mViewModel)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // commitAllowingStateLoss keeps the commit from throwing if the activity state was already
        // saved.
        supportFragmentManager.beginTransaction()?.apply {
            replace(R.id.menuFragment, mMenuFragment)
            commitAllowingStateLoss()
        }

        //相机设置
        initViewCamera()
    }

    // Aspect type 0 follows the preview parent's own size, which is known only after layout, so
    // the ratio and initCamera are posted; a 1080x1920 parent gives 0.5625. Other types use a
    // fixed proportion and run at once.
    private fun initViewCamera() {
        initAI()
        if (0 == mViewModel.nRecordAspType) {
            val viewParent = camera_preview.parent as ViewGroup
            viewParent.post {
                camera_preview.setAspectRatio(viewParent.width * 1.0 / viewParent.height)
                initCamera()
            }
        } else {
            camera_preview.setAspectRatio(CameraConfiguration.getProportion(mViewModel.nRecordAspType))
            initCamera()
        }
    }

    // A non-empty album result keeps only the first path and moves on through onNext. An empty or
    // null result re-runs onRatio with the current ratio, which prepares the camera again.
    override fun initRegisterContract() {
        super.initRegisterContract()
        SdkHelper.getAlbumContracts()?.let {
            mAlbumContracts = registerForActivityResult(it) { list ->
                list?.let {
                    if (it.size > 0) {
                        mViewModel.addCameraPath(it[0], null)
                        onNext()
                    } else {
                        onRatio(mViewModel.nRecordAspType)
                    }
                } ?: onRatio(mViewModel.nRecordAspType)
            }
        }
    }

    /**
     *切换前后置摄像头
     */
    private fun onSwitchCameraButtonClick() {
        // Read before switchCamera, so !value is the new facing; it goes to cameraFront, which
        // initCamera reads.
        val value = RecorderCore.isFaceFront()

        // Turns the flash off before leaving the rear camera, using the cached flag.
        if (!mIsFrontCamera) {
            RecorderCore.setFlashMode(false)
        }
        RecorderCore.switchCamera()

        mViewModel.cameraFront.postValue(!value)

        checkFlashMode()

        gl_touch.updateFocus()
    }

    /**
     * 闪光灯
     */
    private fun onFlashModeClick() {
        // On the front camera flash is always forced off; on the rear camera it toggles.
        if (mIsFrontCamera)
            RecorderCore.setFlashMode(false)
        else
            RecorderCore.setFlashMode(!RecorderCore.getFlashMode())

        checkFlashMode()
    }

    // Refreshes the cached facing and enables the flash item only for the rear camera.
    private fun checkFlashMode() {
        mIsFrontCamera = RecorderCore.isFaceFront()
        mMenuFragment.setEnabledFlash(!mIsFrontCamera)
    }

    /**
     * 初始化相机
     */
    override fun initCamera() {
        // Config built from the aspect type at a fixed 24 fps, with the configured bitrate
        // multiplied by 1000 (2000 becomes 2,000,000). cameraFront is read with !!, so it must
        // hold a value first.
        val recorderSize = CameraConfiguration.getRecorderSize(mViewModel.nRecordAspType)
        val recorderConfig = RecorderConfig()
                .setVideoSize(recorderSize.width, recorderSize.height)
                .setVideoFrameRate(24)
                .setVideoBitrate(CameraConfiguration.getRecorderBitrate() * 1000)
                .setEnableFront(mViewModel.cameraFront.value!!)
                .setKeyFrameTime(mCameraConfig.keyFrameTime)
        //设置相机配置
        RecorderCore.setRecorderConfig(recorderConfig)
        //麦克风音量大小设置
        RecorderCore.setMicFactor(CameraConfiguration.getRecordMicFactor())

        // Only one prepare is posted until onRatio clears mRecordPrepared; posting waits for
        // cameraParent's layout, so the size logged in prepare is real.
        if (!mRecordPrepared) {
            //防止重复设置
            mRecordPrepared = true
            cameraParent.post {
                prepare()
            }
        }
    }

    /**
     * 准备相机界面
     */
    private fun prepare() {
        LogUtil.i(
                TAG,
                "prepare：" + cameraParent.width.toString() + "*" + cameraParent.height.toString()
        )
        // A new callback is made for each prepare and kept in a field; onDestroy clears it.
        mRecorderCallBack = RecorderCallBack()
        RecorderCore.prepare(cameraParent, mRecorderCallBack)
        //关闭美颜(如需使用美颜,请自行添加该部分代码)
        RecorderCore.enableBeauty(false)
        //设置mCameraZoomHandler
        RecorderCore.setCameraZoomHandler(mCameraZoom)
        //设置静音开关
        RecorderCore.setMute(false)

        //水印
        if (mCameraConfig.enabledWatermark && "" != mCameraConfig.watermarkPath) {
            val watermark = Watermark(mCameraConfig.watermarkPath)
            watermark.setGravity(mCameraConfig.watermarkGravity)
            watermark.setXAdj(mCameraConfig.watermarkAdjX)
            watermark.setYAdj(mCameraConfig.watermarkAdjY)
            RecorderCore.setWatermark(watermark)
        } else {
            RecorderCore.setWatermark(null)
        }
    }

    override fun enableOriginal(): Boolean {
        // Format 1 is the only value that enables the original.
        return mViewModel.nFormat == 1
    }

    private var mCameraZoom: CameraZoomHandler? = null

    override fun onDestroy() {
        super.onDestroy()
        // Detaches both handlers so gl_touch stops calling into the destroyed activity.
        gl_touch?.let {
            it.setViewHandler(null)
        }
        gl_touch?.let {
            it.setZoomHandler(null, null)
        }
        mCameraZoom = null

        mRecorderCallBack = null
    }

    private var mIsPhoto: Boolean = true

    override fun onRecorder(photo: Boolean) {
        //录制
        mIsPhoto = photo
        // The same entry toggles: while recording it stops; otherwise it starts, after a countdown
        // if one is set.
        if (RecorderCore.isRecording()) {
            stopRecorder()
        } else {
            //开启了倒计时
            countdown()
        }
    }

    private fun countdown() {
        val delayTime = mMenuFragment.getDelayTime()
        // A delay of 0 or less starts at once. A delay of 3 runs a 3000 ms timer ticking every
        // second, showing the seconds left through CameraUtils.ms2s, then starts.
        if (delayTime <= 0) {
            tvWaiting.visibility = View.GONE
            startRecorder(mIsPhoto)
            return
        }
        tvWaiting.visibility = View.VISIBLE
        val time2 = delayTime * 1000
        // Cancels any earlier timer, so two countdowns never run together.
        mCountDownTimer?.cancel()
        mCountDownTimer = object : CountDownTimer(time2.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvWaiting.text = CameraUtils.ms2s(millisUntilFinished).toInt().toString()
            }

            override fun onFinish() {
                tvWaiting.visibility = View.GONE
                startRecorder(mIsPhoto)
            }
        }
        mCountDownTimer?.start()
    }

    override fun onFlash() {
        onFlashModeClick()
    }

    override fun onSwitch() {
        onSwitchCameraButtonClick()
    }

    override fun onFilter() {
        changeFragment(mFilterFragment)
    }

    // Clears both prepared flags and RecorderCore's prepared state, so initViewCamera and
    // initCamera post a fresh prepare at the new size.
    override fun onRatio(mode: Int) {
        mViewModel.onRatio(mode)
        mCameraPrepared = false
        mRecordPrepared = false
        RecorderCore.resetPrepared()
        initViewCamera()
    }

    override fun enableLine(enable: Boolean) {
        gl_touch.isEnableLine = enable
    }

    override fun isEnableLine(): Boolean {
        return gl_touch.isEnableLine
    }

    private fun beauty(enable: Boolean) {
        // Enabling sets all three beauty values to 0.5 and disabling sets them to 0; only the view
        // model is written here.
        var value = if (enable) 0.5f else 0f
        var value2 = if (enable) 0.5F else 0f
        var value3 = if (enable) 0.5F else 0f
        mViewModel.beauty.defaultValue = value
        mViewModel.beauty.ruddy = value3
        mViewModel.beauty.whitening = value2
    }

    override fun onBeauty(enable: Boolean) {
        beauty(enable)
        mViewModel.freshBeauty()

        // Any pending fade is removed first, so quick toggles do not hide the tip early; when
        // enabled, the tip shows for 1 second and then alphaOut fades it.
        tvCameraTip.removeCallbacks(alphaOut)
        if (enable) {
            tvCameraTip.visibility = View.VISIBLE
            tvCameraTip.postDelayed(alphaOut, 1000)
        } else {
            tvCameraTip.visibility = View.GONE
        }
    }

    override fun hide() {
        hideFragment()
    }

    override fun onAlbum() {
        mAlbumContracts?.launch(null)
    }

    override fun onBackPressed() {
        //二级菜单显示时交给当前页面处理
        if (menuLevelTwo.visibility == View.VISIBLE) {
            mCurrentFragment?.let {
                it.onBackPressed()
                return
            }
        }

        //倒计时中取消倒计时
        if (tvWaiting.visibility == View.VISIBLE) {
            tvWaiting.visibility = View.GONE
            mCountDownTimer?.cancel()
            return
        }

        if (mMenuFragment.onBackPressed() != -1) {
            return
        }

        //正常按键返回
        if (mViewModel.recorderList.size > 0) {
            //有视频返回
            onGiveUpAlert()
        } else {
            finishCamera()
        }
    }

    // Receives RecorderCore events; the checks here treat a result of 1 as success.
    inner class RecorderCallBack : IRecorderCallBackShot {
        override fun onPrepared(result: Int, message: String) {
            // The filter, beauty and tone can only be applied after resources load, and zoom is
            // reset to 1 at that point.
            if (result == 1) {
                mCameraPrepared = true
                setFilter()//相机资源加载完成后可以设置滤镜
                mViewModel.freshBeauty()//刷新美颜

                //调色参数设置
                mToneViewModel.updateAdjustConfig()

                mCameraZoom?.let {
                    it.setZoom(1F)
                }
            }
        }

        override fun onCamera(result: Int, message: String) {
            // A result of -2 clears mCameraPrepared, which blocks tap focus until the next
            // successful onPrepared.
            if (result == -2) {
                //相机资源不可在使用
                mCameraPrepared = false
            } else if (result >= 1) {
                mIsFrontCamera = RecorderCore.isFaceFront()
            }
        }

        /**
         * Set by onRecordFailed and cleared by the next onRecordBegin.
         */
        private var mIsFailed = false
        override fun onRecordFailed(result: Int, message: String) {
            mIsFailed = true
        }

        override fun onPermissionFailed(result: Int, message: String) {
        }

        override fun onRecordBegin(result: Int, message: String) {
            if (mIsFailed || result != 1) {
                mIsFailed = false
            }
        }

        override fun onGetRecordStatus(time: Int, recordFPS: Int, audioTrackIndex: Int) {
            // Adds the current segment's time to mRecordTotalTime.
            mCurrentTotalTime = mRecordTotalTime + time
        }

        override fun onRecordEnd(result: Int, message: String) {
            //录制结束如果自动动化，则重置相机
            if (mRecycleCamera) {
                mRecycleCamera = false
                RecorderCore.resetPrepared()
            }
        }

        override fun onScreenShot(result: Int, path: String?) {
            // On success both the captured path and mSaveOriginalFilePath, if set, are stored
            // before onNext; on failure the result is only logged.
            if (result == 1) {
                //拍照成功
                shootSound()
                path?.let {
                    mViewModel.addCameraPath(it, contentResolver)
                }

                mSaveOriginalFilePath?.let {
                    mViewModel.addCameraPath(it, contentResolver)
                }
                onNext()
            } else {
                Log.e(TAG, "onScreenShot:$result $path")
            }
        }
    }

    // Fades the tip out, then hides it.
    private val alphaOut = Runnable {
        tvCameraTip.startAnimation(AnimationUtils.loadAnimation(this, com.lannovo.R.anim.alpha_out))
        tvCameraTip.visibility = View.GONE
    }

    private var mRecorderCallBack: RecorderCallBack? = null

    private var mCurrentTotalTime = 0

    private var mRecordTotalTime = 0

    private fun onNext() {
        // With nothing stored the camera finishes; otherwise onNextImp gets mIsPhoto.
        if (mViewModel.recorderList.isEmpty()) {
            finishCamera()
        } else {
            onNextImp(mIsPhoto)
        }
    }

    private fun changeFragment(fragment: BaseFragment) {
        // Hides the previous second-level fragment, adds the target to R.id.fragment if it is not
        // yet added (removing a stale entry first), otherwise shows it, then slides menuLevelTwo
        // in and hides the main menu and top buttons.
        mCurrentFragment?.let {
            supportFragmentManager.beginTransaction().apply {
                hide(it)
                commitAllowingStateLoss()
            }
        }

        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().apply {
                remove(fragment)
                commitAllowingStateLoss()
            }
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment, fragment)
                show(fragment)
                commitAllowingStateLoss()
            }
        } else {
            supportFragmentManager.beginTransaction().apply {
                show(fragment)
                commitAllowingStateLoss()
            }
        }

        menuLevelTwo.isClickable = true
        menuLevelTwo.visibility = View.VISIBLE

        menuLevelTwo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.camera_slide_in))
        mCurrentFragment = fragment

        menuFragment?.visibility = View.GONE
        menuShow(true)
    }

    private fun menuShow(isChildFragment: Boolean) {
        //显示menuFragment
        menuCancel?.visibility = if (isChildFragment) View.GONE else View.VISIBLE
        tvFormat?.visibility = if (isChildFragment) View.GONE else View.VISIBLE
    }

    private fun hideFragment() {
        // Undoes changeFragment: hides the fragment but leaves it added, clears mCurrentFragment
        // and restores the main menu.
        mCurrentFragment?.let {
            supportFragmentManager.beginTransaction().apply {
                hide(it)
                commitAllowingStateLoss()
            }
        }

        mCurrentFragment = null
        menuLevelTwo.visibility = View.GONE
        menuFragment?.visibility = View.VISIBLE
        menuShow(false)
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context): Intent {
            // Builds the Intent that opens this screen, with no extras.
            return Intent(context, RecorderLiteActivity::class.java)
        }
    }
}
