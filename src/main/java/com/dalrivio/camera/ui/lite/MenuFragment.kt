/*
 * Builds the camera's shooting menu: button taps are forwarded to the host activity as a
 * RecorderMenuListener, while state is read from and written to a CameraViewModel and
 * ToneViewModel shared at activity scope. onViewCreated subscribes to tone, tone-reset and aspect
 * LiveData so that every change redraws the buttons through initUI, and it routes gallery updates
 * to the thumbnail. init wires the click handlers, draws the initial state and starts loading the
 * newest gallery item. The countdown value is kept only in this fragment, and the host reads it
 * through getDelayTime.
 */
package com.dalrivio.camera.ui.lite

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.lannovo.utils.glide.GlideUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.recorder.api.RecorderCore
import com.dalrivio.camera.R
import com.dalrivio.camera.ui.lite.popwind.PopWindCameraKeli
import com.dalrivio.camera.ui.lite.popwind.PopWindCameraProportion
import com.dalrivio.camera.viewmodel.CameraViewModel
import com.dalrivio.camera.viewmodel.ToneViewModel
import com.dalrivio.common.base.BaseFragment
import kotlinx.android.synthetic.main.camera_fragment_recorder_shoot_menu_layout.*

class MenuFragment : BaseFragment(), MenuListener {
    // Assigned in onAttach by a plain cast, so attaching to a host that does not implement
    // RecorderMenuListener throws ClassCastException.
    private var mMenuListener: RecorderMenuListener? = null
    // Scoped to the activity, so this fragment and the activity share the same view model
    // instances; lazy defers the lookup until first use, because requireActivity throws before
    // attach.
    private val mCameraViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CameraViewModel::class.java)
    }
    private val toneViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ToneViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mMenuListener = context as RecorderMenuListener
    }

    override fun getLayoutId(): Int {
        return R.layout.camera_fragment_recorder_shoot_menu_layout
    }

    override fun setEnabledFlash(enable: Boolean) {
        // The safe call skips the update whenever the synthetic view is unavailable, for example
        // before the view exists.
        menu_flash?.isEnabled = enable
    }

    val TAG = "MenuFragment"
    // Cycles 0, 3, 5, 7, then back to 0 seconds on each press of btnDelay.
    private var mDelayTime = 0 //倒计时

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every observer simply reruns initUI, and viewLifecycleOwner stops delivery once the view
        // is destroyed.
        toneViewModel.toneLiveData.observe(viewLifecycleOwner) {
            initUI()
        }
        toneViewModel.toneResetLiveData.observe(viewLifecycleOwner) {
            initUI()
        }
        mCameraViewModel.biliLiveData.observe(viewLifecycleOwner) {
            initUI()
        }
        mCameraViewModel.galleryLiveData.observe(viewLifecycleOwner) {
            GlideUtils.setCover(
                Glide.with(this), ivGallery, it
            )
        }
        initLayout()
    }

    /**
     * 初始化布局
     */
    private fun initLayout() {
        // Each menu child's width becomes the screen width divided by 5.6, e.g. 1080 px gives 192
        // px, about five and a half items per screen width; the params are reassigned so the view
        // applies the new width.
        val size5 = (CoreUtils.getMetrics().widthPixels / 5.6).toInt()
        for (i in 0 until groupMenu.childCount) {
            groupMenu.getChildAt(i).apply {
                (this.layoutParams as LinearLayout.LayoutParams).run {
                    width = size5
                    this@apply.layoutParams = this
                }
            }
        }
    }

    fun getDelayTime(): Int {
        return mDelayTime
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun init() {
        //设置闪光灯
        menu_flash.setOnClickListener {
            mMenuListener?.onFlash()
        }
        //切换镜头
        menu_switch.setOnClickListener {
            mMenuListener?.onSwitch()
        }
        //滤镜
        ivFilter.setOnClickListener {
            mMenuListener?.onFilter()
        }
        //美颜
        menu_beauty.setOnCheckedChangeListener { buttonView, isChecked ->
            mMenuListener?.onBeauty(isChecked)
        }
        //大眼瘦脸
        menu_face.setOnCheckedChangeListener { buttonView, isChecked ->
            mMenuListener?.let {
                // Face strength is 0.8 when checked and 0 otherwise; freshBeauty must follow so
                // the new value is applied, and nothing happens while no listener is attached.
                mCameraViewModel.faceParam.valueFace =
                    if (isChecked) 0.8f else 0.0f
                mCameraViewModel.freshBeauty()
            }
        }
        //边框
        btnBorderLine.setOnCheckedChangeListener { buttonView, isChecked ->
            mMenuListener?.enableLine(isChecked)
        }
        //颗粒
        btnKeli.setOnClickListener {
            PopWindCameraKeli().show(requireActivity(), it, toneViewModel)
        }
        //比例
        btnProportion.setOnClickListener {
            PopWindCameraProportion().show(
                requireActivity(),
                it,
                mCameraViewModel.getRecordAsp(),
                mMenuListener
            )
        }
        //拍摄
        btnRecord.setOnClickListener {
            mMenuListener?.onRecorder(true)
        }
        //倒计时
        btnDelay.setOnClickListener {
            // Trace: 0+2=2 is raised to 3, 3+2=5, 5+2=7, and 7+2=9 exceeds 7 so it wraps to 0.
            mDelayTime += 2
            if (mDelayTime > 7) {
                mDelayTime = 0
            } else if (mDelayTime < 3) {
                mDelayTime = 3
            }
            // The icon shows the new value; 0 falls to the else branch.
            when (mDelayTime) {
                3 -> {
                    btnDelay.setImageResource(R.drawable.camera2_delay)
                }
                5 -> {
                    btnDelay.setImageResource(R.drawable.camera_ic_delay_5)
                }
                7 -> {
                    btnDelay.setImageResource(R.drawable.camera_ic_delay_7)
                }
                else -> {
                    btnDelay.setImageResource(R.drawable.camera_ic_delay_n)
                }
            }
        }
        //相册
        ivGallery.setOnClickListener {
            mMenuListener?.onAlbum()
        }
        //初始化状态
        initUI()
        //加载相册第一个
        mCameraViewModel.loadGallery(requireActivity().contentResolver)
    }

    /**
     * 初始化状态
     */
    @SuppressLint("SetTextI18n")
    private fun initUI() {
        // Graininess maps to three icons: above 0.75 strong, above 0.01 light, otherwise none,
        // e.g. 0.5 shows camera2_keli_1.
        val value = toneViewModel.mGraininess
        btnKeli.setImageResource(
            when {
                value > 0.75 -> R.drawable.camera2_keli_2
                value > 0.01 -> R.drawable.camera2_keli_1
                else -> R.drawable.camera2_keli_n
            }
        )
        // Flash is disabled while the front camera is active; otherwise it is enabled and mirrors
        // the recorder's current flash mode.
        if (RecorderCore.isFaceFront()) {
            menu_flash.isEnabled = false
        } else {
            menu_flash.isEnabled = true
            menu_flash.isChecked = RecorderCore.getFlashMode()
        }
        mCameraViewModel?.getBeauty()?.let {
            menu_beauty.isChecked = it.defaultValue > 0.0f
        }
        mMenuListener?.let {
            btnBorderLine.isChecked = it.isEnableLine
        }
        // "2.35:1" stays as the label for any aspect type outside 1 to 5, including 0.
        var text = "2.35:1"
        when (mCameraViewModel.getNRecordAspType()) {
            1 -> {
                //1:1
                text = "1:1"
            }
            2 -> {
                //3:4
                text = "3:4"
            }
            3 -> {
                //4:3
                text = "4:3"
            }
            4 -> {
                //9:16
                text = "9:16"
            }
            5 -> {
                //16:9
                text = "16:9"
            }
        }
        btnProportion.text = text
    }

    fun screenDuration(time: String, recordFPS: Int) {

    }

    companion object {
        /**
         * The attached Bundle carries no values.
         */
        fun newInstance(): MenuFragment {
            val args = Bundle()
            val fragment = MenuFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
