/*
 * Moves the currently selected subtitle on screen, using nine alignment buttons and four nudge
 * buttons. Both click listeners read the subtitle from the activity-scoped SubtitleViewModel and
 * change its caption's show rectangle. They then pass the rectangle back through refreshShowRectF,
 * refresh the caption and redraw the drag frame, in that order. The code treats the rectangle as
 * normalised, with 0 as the near edge and 1 as the far edge on each axis. So alignment snaps edges
 * to 0, 0.5 or 1, and each nudge shifts the rectangle by 0.01.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.viewmodel.SubtitleViewModel

/**
 * 功能：字幕位置排列
 */
class PositionFragment : BaseFlowFragment() {
    /**
     * Scoped to the activity rather than this fragment, so it is the same instance any other
     * caller gets from that activity.
     */
    private val mSubtitleViewModel by lazy { ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java) }
    override fun init() {
        initView()
    }

    /**
     * Snaps the caption to the spot named by the clicked button's id and keeps its size. When no
     * subtitle is selected nothing moves, but the click is still tracked.
     */
    private val mAlignedListener = View.OnClickListener {
        mSubtitleViewModel.currentSubtitle.value?.run {
            captionExtObject.run {
                val showRect = showRectF
                // An id that getFixCenter does not know returns the same rect, so the caption
                // stays where it is but is still refreshed.
                val newRect = getFixCenter(showRect, it.id)
                refreshShowRectF(newRect, true)
                refresh(false,false)
                DragHelper.refreshFrame()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Shifts the rect by a fixed 0.01 per click. For example, left 0.20 becomes 0.19 on
     * btn_move_left. No clamping is done here, so repeated clicks can carry the rect past 0 or 1.
     */
    private val mMoveListener = View.OnClickListener {
        mSubtitleViewModel.currentSubtitle.value?.run {
            captionExtObject.run {
                val showRect = showRectF
                when (it.id) {
                    R.id.btn_move_left -> {
                        val v = -0.01f
                        showRect.offset(v, 0f)
                    }
                    R.id.btn_move_right -> {
                        val v = 0.01f
                        showRect.offset(v, 0f)
                    }
                    R.id.btn_move_top -> {
                        val v = -0.01f
                        showRect.offset(0f, v)
                    }
                    R.id.btn_move_bottom -> {
                        val v = 0.01f
                        showRect.offset(0f, v)
                    }
                }
                // The offset rect is stored back even when the id matched no branch, which leaves
                // it unmoved.
                refreshShowRectF(showRect, true)
                refresh(false,false)
                DragHelper.refreshFrame()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * All alignment buttons share one listener and all move buttons share another, and each
     * listener branches on the view id.
     */
    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btn_left_top).setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_right_top).setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_left_bottom).setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_right_bottom).setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_center_top).setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_center_bottom).setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_left_center).setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_right_center).setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_center).setOnClickListener(mAlignedListener)


        requireView().findViewById<ImageView>(R.id.btn_move_top).setOnClickListener(mMoveListener)
        requireView().findViewById<ImageView>(R.id.btn_move_bottom).setOnClickListener(mMoveListener)
        requireView().findViewById<ImageView>(R.id.btn_move_left).setOnClickListener(mMoveListener)
        requireView().findViewById<ImageView>(R.id.btn_move_right).setOnClickListener(mMoveListener)
    }

    override fun getLayoutId()=R.layout.flow_fragment_subtitle_position

    companion object {
        @JvmStatic
        fun newInstance() = PositionFragment()
    }


    /**
     * Builds a rect with the same width and height as src, placed against the edges or centre
     * named by id. For example, width 0.4 and height 0.1 give (0.6, 0.9, 1, 1) for
     * btn_right_bottom, and (0.3, 0.45, 0.7, 0.55) for btn_center.
     */
    private fun getFixCenter(src: RectF, id: Int): RectF {
        val newRect = RectF()
        when (id) {
            R.id.btn_left_top -> {
                newRect.set(0f, 0f, src.width(), src.height())
            }
            R.id.btn_right_top -> {
                newRect.set(1 - src.width(), 0f, 1f, src.height())
            }
            R.id.btn_left_bottom -> {
                newRect.set(0f, 1 - src.height(), src.width(), 1f)
            }
            R.id.btn_right_bottom -> {
                newRect.set(1 - src.width(), 1 - src.height(), 1f, 1f)
            }
            R.id.btn_center_bottom -> {
                newRect.set(0.5f - src.width() / 2f, 1 - src.height(), src.width() / 2f + 0.5f, 1f)
            }
            R.id.btn_center_top -> {
                newRect.set(0.5f - src.width() / 2f, 0f, src.width() / 2f + 0.5f, src.height())
            }
            R.id.btn_center -> {
                newRect.set(0.5f - src.width() / 2f, 0.5f - src.height() / 2f, src.width() / 2f + 0.5f, src.height() / 2f + 0.5f)
            }
            R.id.btn_left_center -> {
                newRect.set(0f, 0.5f - src.height() / 2f, src.width(), src.height() / 2f + 0.5f)
            }
            R.id.btn_right_center -> {
                newRect.set(1 - src.width(), 0.5f - src.height() / 2f, 1f, src.height() / 2f + 0.5f)
            }
            else -> {
                // Unknown ids return src itself, not a new rect.
                return src
            }
        }



        return newRect
    }
}
