/*
 * Runs the camera's beauty panel: one shared slider edits three skin values and two face values,
 * and a second panel of fourteen centered bars edits facial-shape values, all held in the
 * activity-scoped CameraViewModel. Each user change is written into the view model's face
 * parameter or skin beauty object and followed by freshBeauty so the view model can apply it. In
 * the other direction, recoverBeauty and recoverFive copy stored values back into slider positions
 * after a reset or restore; these are programmatic setProgress calls, so the listeners' fromUser
 * checks stop them from writing back. mStatus is shared state that decides which value the single
 * slider reads and writes, so a selection button must set it before the slider is moved. The host
 * activity must implement OnRecorderMenuLevelTwoListener, which closing the panel calls.
 */
package com.dalrivio.camera.ui.fragment

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.alvaza.models.VisualFilterConfig
import com.dalrivio.camera.R
import com.dalrivio.camera.listener.OnRecorderMenuLevelTwoListener
import com.dalrivio.camera.viewmodel.CameraViewModel
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.engine.bean.BeautyFaceInfo
import kotlinx.android.synthetic.main.camera_fragment_beauty.*

/**
 * 美颜
 */
class BeautyFragment : BaseFragment() {
    private val TAG = "BeautyFragment"

    companion object {

        @JvmStatic
        fun newInstance(): BeautyFragment {
            return BeautyFragment()
        }

        /**
         * Fraction of a centered bar's max that counts as neutral: it is passed to each bar's
         * setLeftValue and also sets the midpoint, so 0.5 on a max of 100 puts zero at progress
         * 50.
         */
        private const val LEFT_VALUE = 0.5f
    }

    // Records which panel setBeauty last showed: true for the skin slider row, false for the
    // facial-shape bars.
    private var mIsBeauty = false
    // Set in onAttach before init runs; closing the panel goes through it.
    private lateinit var mListener: OnRecorderMenuLevelTwoListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement the listener,
        // so any activity that shows this fragment must implement it.
        mListener = context as OnRecorderMenuLevelTwoListener
    }

    // Scoped to the activity, so this fragment and anything else under the same activity share one
    // view model and the same beauty state; lazy delays the lookup until first use, when the
    // fragment is attached.
    private val mCameraViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CameraViewModel::class.java)
    }

    // Wires every control, then runs initFiveView before initView so the shape bars already show
    // stored values by the time the skin slider is set up.
    override fun init() {
        // This button switches to the facial-shape bars.
        rbFilterLookup.setOnClickListener {
            setBeauty(false)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // This button switches to the skin slider row.
        rbFilterConfig.setOnClickListener {
            setBeauty(true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Checking a shape tab, either by the user or by the post in setBeauty, shows only the
        // matching bar.
        rg_menu.setOnCheckedChangeListener { group, checkedId ->
            onClickFiveMenu(checkedId)
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }

        initFiveView()
        initView()
        // Holding the button shows the unprocessed image; releasing restores the saved values
        btnContrast.setOnTouchListener(View.OnTouchListener { v, event ->
            if (null != event) {
                // On press, backs up both the face parameters and the skin values, then resets the
                // view model so the preview compares against neutral settings; the bars are moved
                // to match the reset values.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // copy() gives a separate object, and setFaceInfo then copies the live values
                    // into it field by field, so later edits to the live face parameter do not
                    // change this backup.
                    bkFaceInfo = mCameraViewModel.getFaceParam().copy()
                    bkFaceInfo?.setFaceInfo(mCameraViewModel.getFaceParam())
                    // Only the beauty, whitening and ruddy fields of this copy are read back on
                    // release.
                    bkBeauty = mCameraViewModel.getBeauty().copy()
                    mCameraViewModel.resetBeauty()
                    recoverFive()
                    recoverBeauty()
                } else if (event.action == MotionEvent.ACTION_UP
                    || event.action == MotionEvent.ACTION_CANCEL) {
                    // Restores by writing into the objects the view model already holds rather
                    // than swapping them, so code that keeps a reference to those objects sees the
                    // restored values.
                    bkFaceInfo?.let {
                        mCameraViewModel.getFaceParam().setFaceInfo(it)
                    }
                    bkBeauty?.let {
                        mCameraViewModel.getBeauty().setBeauty(it.beauty)
                        mCameraViewModel.getBeauty().setWhitening(it.whitening)
                        mCameraViewModel.getBeauty().setRuddy(it.ruddy)
                    }

                    // Slider positions follow the restored values, and freshBeauty then applies
                    // them; without these calls the bars would stay at the reset positions.
                    recoverFive()
                    recoverBeauty()
                    freshBeauty()
                }
            }
            // Returning true consumes ACTION_DOWN, which Android needs before it delivers the
            // later UP or CANCEL to this listener; the cancel case covers a gesture taken over by
            // a parent, so the backup is still restored.
            true
        })
    }

    // Chooses which of the five values sb_beauty reads and writes; every selection button,
    // setBeauty(true) and recoverBeauty depend on it.
    private var mStatus: BeautyStatue = BeautyStatue.STATUES_BEAUTY

    // Sets up the close and reset buttons, the shared skin slider, and the five buttons that point
    // that slider at a different value.
    private fun initView() {
        btnBeautyClose.setOnClickListener {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Resets the view model first, then moves both the skin slider and the shape bars to the
        // new values, and only then applies them, so the UI and the preview agree.
        ivReset.setOnClickListener {
            mCameraViewModel.resetBeauty()
            recoverBeauty()
            recoverFive()
            freshBeauty()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        sb_beauty.setVisibility(View.VISIBLE)
        // The starting position comes from getDefaultValue scaled to the slider range, for example
        // 0.6 on a max of 100 gives progress 60; toInt truncates any fraction.
        sb_beauty.setProgress((mCameraViewModel.getBeauty().getDefaultValue() * sb_beauty.getMax()).toInt())
        sb_beauty.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags write through; programmatic setProgress calls from the selection
                // buttons and recoverBeauty report fromUser as false and are ignored here.
                if (fromUser) {
                    // Adding 0.0f makes the division floating point, so progress maps onto 0 to 1:
                    // progress 35 on a max of 100 gives 0.35 rather than the integer result 0.
                    val value = progress / (seekBar.getMax() + 0.0f)

                    // The same slider value goes to whichever field mStatus selects, and the
                    // matching button has already moved the slider to that field's stored value.
                    when (mStatus) {
                        BeautyStatue.STATUES_BEAUTY -> mCameraViewModel.getBeauty().beauty = value
                        BeautyStatue.STATUES_WHITENING ->
                            mCameraViewModel.getBeauty().whitening = value
                        BeautyStatue.STATUES_RUDDY -> mCameraViewModel.getBeauty().ruddy = value
                        BeautyStatue.STATUES_BIG_EYES -> mCameraViewModel.getFaceParam().valueEyes = value
                        BeautyStatue.STATUES_BIG_FACE_LIFT -> mCameraViewModel.getFaceParam().valueFace = value
                    }
                    // Called after every user move, so the preview follows the drag.
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Reports the slider once, when the drag ends, rather than on every progress step.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        // Starts the label on the beauty value, matching the initial mStatus.
        mMessagePrefix.setValue(getString(R.string.camera_beauty))
        // Each selection button repeats the same three steps: set mStatus, move the slider to that
        // value's stored position, and update the label.
        btnBeauty.setOnClickListener {
            mStatus = BeautyStatue.STATUES_BEAUTY
            // The beauty button reads getDefaultValue, while recoverBeauty reads getBeauty for the
            // same mode.
            var v = mCameraViewModel.getBeauty().getDefaultValue()
            // A NaN stored value would give a meaningless position, so it is shown as 0 instead.
            if (v.isNaN()) {
                v = 0.0f
            }
            sb_beauty.setProgress((v * sb_beauty.getMax()).toInt())
            mMessagePrefix.setValue(getString(R.string.camera_beauty))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Whitening and ruddy go through the same NaN fallback before their value is scaled to the
        // slider.
        btnWhitening.setOnClickListener {
            mStatus = BeautyStatue.STATUES_WHITENING
            var v = mCameraViewModel.getBeauty().getWhitening()
            if (v.isNaN()) {
                v = 0.0f
            }
            sb_beauty.setProgress((v * sb_beauty.getMax()).toInt())
            mMessagePrefix.setValue(getString(com.lannovo.R.string.beauty_whitening))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        btnRuddy.setOnClickListener {
            mStatus = BeautyStatue.STATUES_RUDDY
            var v = mCameraViewModel.getBeauty().getRuddy()
            if (v.isNaN()) {
                v = 0.0f
            }
            sb_beauty.setProgress((v * sb_beauty.getMax()).toInt())
            mMessagePrefix.setValue(getString(com.lannovo.R.string.beauty_ruddy))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The two face values are scaled straight into progress without the NaN fallback used by
        // the skin values.
        btnBigEye.setOnClickListener {
            mStatus = BeautyStatue.STATUES_BIG_EYES
            sb_beauty.setProgress((mCameraViewModel.getFaceParam().valueEyes * sb_beauty.getMax()).toInt())
            mMessagePrefix.setValue(getString(com.lannovo.R.string.beauty_bigeye))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnFaceLift.setOnClickListener {
            mStatus = BeautyStatue.STATUES_BIG_FACE_LIFT
            sb_beauty.setProgress((mCameraViewModel.getFaceParam().valueFace * sb_beauty.getMax()).toInt())
            mMessagePrefix.setValue(getString(com.lannovo.R.string.beauty_facelift))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    // Gives all fourteen shape bars the same neutral midpoint and a listener that writes one
    // face-parameter field each, then moves the bars to the stored values.
    private fun initFiveView() {
        bar_face_shape.setLeftValue(LEFT_VALUE)
        bar_chin_w.setLeftValue(LEFT_VALUE)
        bar_chin_h.setLeftValue(LEFT_VALUE)
        bar_forehead.setLeftValue(LEFT_VALUE)
        bar_nose_w.setLeftValue(LEFT_VALUE)
        bar_nose_h.setLeftValue(LEFT_VALUE)
        bar_smile.setLeftValue(LEFT_VALUE)
        eye_tilt.setLeftValue(LEFT_VALUE)
        eye_distance.setLeftValue(LEFT_VALUE)
        eye_size_w.setLeftValue(LEFT_VALUE)
        eye_size_h.setLeftValue(LEFT_VALUE)
        mouth_upper.setLeftValue(LEFT_VALUE)
        mouth_lower.setLeftValue(LEFT_VALUE)
        mouth_width.setLeftValue(LEFT_VALUE)
        // The bars are centered: progress maps to [-1, 0] below the middle and [0, 1] above it
        bar_face_shape.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // All fourteen listeners below share this body and differ only in the face-parameter
            // field they write.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // mMid is a Float, so both divisions below are floating point: on a max of
                    // 100, progress 75 gives 25/50 = 0.5, progress 20 gives -30/50 = -0.6, and
                    // progress 0 and 100 give -1 and 1.
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    // Progress exactly at the midpoint falls into the else branch and gives 0, so
                    // neutral is reachable from either side.
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    // Only user drags reach this write; recoverFive moves the bars with fromUser
                    // false, so restoring positions cannot feed values back into the view model.
                    mCameraViewModel.getFaceParam().faceLift = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // As with the skin slider, the analytics call is made once per drag, when it ends.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        bar_chin_w.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().chinWidth = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        bar_chin_h.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().chinHeight = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        bar_forehead.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().forehead = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        bar_nose_w.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().noseWidth = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        bar_nose_h.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().noseHeight = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        bar_smile.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().smile = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        eye_tilt.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().eyeTilt = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })

        eye_distance.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().eyeDistance = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        eye_size_w.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().eyeWidth = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        eye_size_h.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().eyeHeight = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })

        mouth_upper.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().mouthUpper = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        mouth_lower.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().mouthLower = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        mouth_width.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val mMid = seekBar.getMax() * LEFT_VALUE
                    val pro: Float
                    pro = if (progress > mMid) {
                        (progress - mMid) / (seekBar.getMax() - mMid)
                    } else {
                        (progress - mMid) / mMid
                    }
                    mCameraViewModel.getFaceParam().mouthWidth = pro
                    freshBeauty()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })

        // Runs after the listeners are attached; because its setProgress calls are not from the
        // user, they move the bars without changing any face parameter.
        recoverFive()
    }

    // Snapshot of the face parameters taken when the compare button is pressed; it stays set after
    // release and is replaced on the next press.
    private var bkFaceInfo: BeautyFaceInfo? = null
    // Snapshot of the skin values taken at the same press, from which beauty, whitening and ruddy
    // are restored on release.
    private var bkBeauty: VisualFilterConfig.SkinBeauty? = null

    // Moves the single skin slider to the stored value of whichever field mStatus selects; the
    // skin slider's other values get no update until their button is pressed.
    private fun recoverBeauty() {
        when (mStatus) {
            // The value is scaled and truncated, so 0.357 on a max of 100 becomes progress 35, and
            // the slider reads back 0.35 if the user then drags it.
            BeautyStatue.STATUES_BEAUTY -> sb_beauty.setProgress((mCameraViewModel.getBeauty().getBeauty() * sb_beauty.getMax()).toInt())
            BeautyStatue.STATUES_WHITENING -> sb_beauty.setProgress((mCameraViewModel.getBeauty().getWhitening() * sb_beauty.getMax()).toInt())
            BeautyStatue.STATUES_RUDDY -> sb_beauty.setProgress((mCameraViewModel.getBeauty().getRuddy() * sb_beauty.getMax()).toInt())
            BeautyStatue.STATUES_BIG_EYES -> sb_beauty.setProgress((mCameraViewModel.getFaceParam().valueEyes * sb_beauty.getMax()).toInt())
            BeautyStatue.STATUES_BIG_FACE_LIFT -> sb_beauty.setProgress((mCameraViewModel.getFaceParam().valueFace * sb_beauty.getMax()).toInt())
        }
    }

    // Reverses the listeners' centered mapping for all fourteen bars: non-negative values fill the
    // upper half of the range and negative values the lower half.
    private fun recoverFive() {
        // The midpoint comes from bar_face_shape's max and is used for every bar, so the positions
        // match the listeners' forward mapping as long as each bar has that same max.
        val mMid = bar_face_shape.getMax() * LEFT_VALUE
        var pro: Float
        // For value 0.5 on a max of 100 this branch gives 50 + 50 * 0.5 = 75, the position that
        // the listener maps back to 0.5.
        if ((mCameraViewModel.getFaceParam().faceLift) >= 0) {
            bar_face_shape?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().faceLift))
                it.setProgress((pro).toInt())
            }

        } else {
            // For value -0.6 this branch gives 50 + 50 * -0.6 = 20; toInt truncates toward zero,
            // so a value whose position falls between steps lands on the nearer-to-zero integer.
            bar_face_shape?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().faceLift))
                it.setProgress((pro).toInt())
            }
        }
        // Each block below repeats this pair of branches for one face-parameter field and its own
        // bar.
        if ((mCameraViewModel.getFaceParam().chinWidth) >= 0) {
            bar_chin_w?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().chinWidth))
                it.setProgress((pro).toInt())
            }

        } else {
            bar_chin_w?.let {
                pro = (mMid + mMid * (mCameraViewModel.getFaceParam().chinWidth))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().chinHeight) >= 0) {
            bar_chin_h?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().chinHeight))
                it.setProgress((pro).toInt())
            }
        } else {
            bar_chin_h?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().chinHeight))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().forehead) >= 0) {
            bar_forehead?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().forehead))
                it.setProgress((pro).toInt())
            }
        } else {
            bar_forehead?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().forehead))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().noseWidth) >= 0) {
            bar_nose_w?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().noseWidth))
                it.setProgress((pro).toInt())
            }
        } else {
            bar_nose_w?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().noseWidth))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().noseHeight) >= 0) {
            bar_nose_h?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().noseHeight))
                it.setProgress((pro).toInt())
            }
        } else {
            bar_nose_h?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().noseHeight))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().smile) >= 0) {
            bar_smile?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().smile))
                it.setProgress((pro).toInt())
            }
        } else {
            bar_smile?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().smile))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().eyeTilt) >= 0) {
            eye_tilt?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().eyeTilt))
                it.setProgress((pro).toInt())
            }
        } else {
            eye_tilt?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().eyeTilt))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().eyeDistance) >= 0) {
            eye_distance?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().eyeDistance))
                it.setProgress((pro).toInt())
            }
        } else {
            eye_distance?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().eyeDistance))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().eyeWidth) >= 0) {
            eye_size_w?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().eyeWidth))
                it.setProgress((pro).toInt())
            }
        } else {
            eye_size_w?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().eyeWidth))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().eyeHeight) >= 0) {
            eye_size_h?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().eyeHeight))
                it.setProgress((pro).toInt())
            }
        } else {
            eye_size_h?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().eyeHeight))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().mouthUpper) >= 0) {
            mouth_upper?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().mouthUpper))
                it.setProgress((pro).toInt())
            }
        } else {
            mouth_upper?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().mouthUpper))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().mouthLower) >= 0) {
            mouth_lower?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().mouthLower))
                it.setProgress((pro).toInt())
            }
        } else {
            mouth_lower?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().mouthLower))
                it.setProgress((pro).toInt())
            }
        }
        if ((mCameraViewModel.getFaceParam().mouthWidth) >= 0) {
            mouth_width?.let {
                pro =
                    (mMid + (it.max - mMid) * (mCameraViewModel.getFaceParam().mouthWidth))
                it.setProgress((pro).toInt())
            }
        } else {
            mouth_width?.let {
                pro =
                    (mMid + mMid * (mCameraViewModel.getFaceParam().mouthWidth))
                it.setProgress((pro).toInt())
            }
        }
    }

    // Hides every shape bar first, so exactly one bar, or none for an id not listed below, is
    // visible after a tab change.
    private fun onClickFiveMenu(id: Int) {
        bar_face_shape?.let {
            it.setVisibility(View.GONE)
        }
        bar_chin_w?.let {
            it.setVisibility(View.GONE)
        }
        bar_chin_h?.let {
            it.setVisibility(View.GONE)
        }
        bar_forehead?.let {
            it.setVisibility(View.GONE)
        }
        bar_nose_w?.let {
            it.setVisibility(View.GONE)
        }
        bar_nose_h?.let {
            it.setVisibility(View.GONE)
        }
        bar_smile?.let {
            it.setVisibility(View.GONE)
        }
        eye_tilt?.let {
            it.setVisibility(View.GONE)
        }
        eye_distance?.let {
            it.setVisibility(View.GONE)
        }
        eye_size_w?.let {
            it.setVisibility(View.GONE)
        }
        eye_size_h?.let {
            it.setVisibility(View.GONE)
        }
        mouth_upper?.let {
            it.setVisibility(View.GONE)
        }
        mouth_lower?.let {
            it.setVisibility(View.GONE)
        }
        mouth_width?.let {
            it.setVisibility(View.GONE)
        }
        // Each tab id maps to one bar; the mapping must be kept in step with the tab ids in the
        // layout, otherwise a tab shows no bar.
        if (id == R.id.btn_beauty_shape) {
            bar_face_shape?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_chin_width) {
            bar_chin_w?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_chin_height) {
            bar_chin_h?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_nose_width) {
            bar_nose_w?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_nose_height) {
            bar_nose_h?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_smile) {
            bar_smile?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_eye_tilt) {
            eye_tilt?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_eye_distance) {
            eye_distance?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_eye_width) {
            eye_size_w?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_eye_height) {
            eye_size_h?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_mouth_upper) {
            mouth_upper?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_mouth_lower) {
            mouth_lower?.let {
                it.setVisibility(View.VISIBLE)
            }
        } else if (id == R.id.btn_beauty_mouth_width) {
            mouth_width?.let {
                it.setVisibility(View.VISIBLE)
            }
        }
    }

    // Switches between the skin slider row and the facial-shape panel, showing one and hiding the
    // other.
    private fun setBeauty(isBeauty: Boolean) {
        mIsBeauty = isBeauty
        if (mIsBeauty) {
            hsv_beauty.setVisibility(View.VISIBLE)
            ll_beauty.setVisibility(View.VISIBLE)
            ll_five.setVisibility(View.GONE)
            hsv_senses.setVisibility(View.GONE)
            // Entering the skin panel points the slider back at the beauty value; the slider
            // position itself is not changed here.
            mStatus = BeautyStatue.STATUES_BEAUTY

        } else {
            hsv_beauty.setVisibility(View.GONE)
            ll_beauty.setVisibility(View.GONE)
            hsv_senses.setVisibility(View.VISIBLE)
            ll_five.setVisibility(View.VISIBLE)
            // The check is posted so it runs after the current click has finished, and it fires
            // the tab listener, which then shows only the shape bar.
            btn_beauty_shape.post(
                object : Runnable {
                    override fun run() {
                        btn_beauty_shape.setChecked(true)
                    }
                })
            // If the shape tab is already checked, setChecked(true) causes no change callback, so
            // the bar is also made visible directly here.
            bar_face_shape?.let {
                it.setVisibility(View.VISIBLE)
            }
        }
    }

    // Single point through which every edit in this fragment asks the view model to apply the
    // current values.
    private fun freshBeauty() {
        mCameraViewModel.freshBeauty();
    }

    // Holds the label for the value the shared slider is currently editing; the selection buttons
    // update it alongside mStatus.
    private val mMessagePrefix = MutableLiveData<String>()
    // The five targets of the shared skin slider; each has a branch in the slider listener and in
    // recoverBeauty.
    private enum class BeautyStatue {
        STATUES_BEAUTY, STATUES_WHITENING, STATUES_RUDDY, STATUES_BIG_EYES, STATUES_BIG_FACE_LIFT
    }

    // Layout whose views the synthetic imports reach by their ids.
    override fun getLayoutId(): Int {
        return R.layout.camera_fragment_beauty
    }

    // Closing the panel, from the close button or a back press, goes through the host's hide(); -1
    // is returned to whatever calls this override.
    override fun onBackPressed(): Int {
        mListener.hide()
        return -1
    }
}
