/*
 * Shows fine-adjustment controls for the currently selected collage, subtitle or sticker material:
 * nudging, centring, scaling, fill, mirroring and rotation. init observes the selected material to
 * enable the controls and sync the angle slider, and each button handler then edits that
 * material's show rectangle or angle. Every edit follows the same order: take an undo snapshot,
 * mutate the material, report the change through onModifyDraft, then call DragHelper.refreshFrame.
 * The mIsModify flag, reset whenever a material arrives, lets only the first edit of each
 * selection produce a snapshot.
 */
package com.lannovo.puzzle.ui.fragment

import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.slider.Slider
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.CollageUndo
import com.lannovo.puzzle.bean.info.StickerUndo
import com.lannovo.puzzle.bean.info.SubtitleUndo
import com.lannovo.puzzle.bean.info.UndoInfo
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.StickerMaterial
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.helper.DragHelper
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.dalrivio.common.widget.material.ExtSlider

/**
 * 微调
 *
 */
class FineTuningFragment : BasePuzzleFragment(R.layout.puzzle_fragment_fine_tuning) {

    /**
     * Snapshot kept between the slider's touch start and touch stop, so the whole drag is reported
     * with the undo taken before it began.
     */
    private var mUndoInfo: UndoInfo? = null

    companion object {
        @JvmStatic
        fun newInstance() = FineTuningFragment()
    }

    override fun init() {
        initView()
        // Each new selection resets mIsModify, so the next edit records a fresh undo snapshot of
        // the state before that edit.
        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner) { material ->
            if (material == null) {
                // With no selected material every control is disabled.
                enabledView(false)
            } else {
                mIsModify = false
                enabledView(true)
                if (material is CollageMaterial) {
                    requireView().findViewById<ImageView>(R.id.ivBgHorizontal).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivBgVer).visibility = View.VISIBLE
                    // Collage angles are stored negated, so the sign is flipped before mapping to
                    // 0..1; e.g. showAngle 90 gives (-90+720)%360 = 270, so progress is 0.75.
                    requireView().findViewById<ExtSlider>(R.id.sliderBas)
                        .progress(((-material.mediaObject.showAngle) + 720) % 360f / 360f)
                } else if (material is SubtitleMaterial) {
                    // Mirror buttons are hidden for subtitles because mirrorImage has no subtitle
                    // branch.
                    requireView().findViewById<ImageView>(R.id.ivBgHorizontal).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.ivBgVer).visibility = View.GONE
                    requireView().findViewById<ExtSlider>(R.id.sliderBas)
                        .progress((material.captionExtObject.rotateCaption + 720) % 360f / 360f)
                } else if (material is StickerMaterial) {
                    requireView().findViewById<ImageView>(R.id.ivBgHorizontal).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivBgVer).visibility = View.VISIBLE
                    requireView().findViewById<ExtSlider>(R.id.sliderBas)
                        .progress((material.angle + 720) % 360f / 360f)
                }
            }
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.puzzle_adjust)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.ivOffLeft)
            .setOnClickListener { location(lr = -5) }
        requireView().findViewById<ImageView>(R.id.ivOffRight)
            .setOnClickListener { location(lr = 5) }
        requireView().findViewById<ImageView>(R.id.ivOffTop)
            .setOnClickListener { location(tb = -5) }
        requireView().findViewById<ImageView>(R.id.ivOffDown)
            .setOnClickListener { location(tb = 5) }
        requireView().findViewById<ImageView>(R.id.ivOffCenter)
            .setOnClickListener { location(center = true) }
        requireView().findViewById<ImageView>(R.id.ivOffNnlarge)
            .setOnClickListener { size(scale = 0.05f) }
        requireView().findViewById<ImageView>(R.id.ivOffNarrow)
            .setOnClickListener { size(scale = -0.05f) }
        requireView().findViewById<ImageView>(R.id.ivOffFull)
            .setOnClickListener { size(isFull = true) }
        requireView().findViewById<ImageView>(R.id.ivBgHorizontal)
            .setOnClickListener { mirrorImage(hor = true) }
        requireView().findViewById<ImageView>(R.id.ivBgVer)
            .setOnClickListener { mirrorImage(ver = true) }
        // Only changes reported as from the user rotate the material, so the observer's progress
        // updates are not written back as an edit; a progress of 0.25 becomes 90 degrees.
        requireView().findViewById<ExtSlider>(R.id.sliderBas).addOnChangeListener { _, _, fromUser ->
            if (fromUser)
                rotate(requireView().findViewById<ExtSlider>(R.id.sliderBas).percentageValue() * 360)
        }
        requireView().findViewById<ExtSlider>(R.id.sliderBas)
            .addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {
                    val name = getString(R.string.puzzle_undo_adjust) + " " +
                            getString(R.string.puzzle_angle)
                    // Taken when the drag starts, before any rotation is applied, so the snapshot
                    // holds the pre-drag angle.
                    mUndoInfo = saveUndo(name)
                }

                override fun onStopTrackingTouch(slider: Slider) {
                    mGlobalViewModel.onModifyDraft(mUndoInfo)
                }
            })
    }

    /**
     * 上下左右移动 中心
     */
    private fun location(lr: Int = 0, tb: Int = 0, center: Boolean = false) {
        // The show rectangles use coordinates in which 0.5 is the middle of the preview, so
        // centring moves the rectangle's centre to (0.5, 0.5).
        val centerX = 0.5f
        val centerY = 0.5f
        val w = ValueManager.previewWidth
        val h = ValueManager.previewHeight
        val offsetX = lr / w
        val offsetY = tb / h
        val material = mGlobalViewModel.material
        material?.let {
            val name = getString(R.string.puzzle_undo_adjust) + " " +
                    getString(R.string.puzzle_adjust_rect)
            // The snapshot must come before the rectangle is changed; after the first edit of a
            // selection saveUndo returns null.
            mUndoInfo = saveUndo(name)
            when (it) {
                is CollageMaterial -> {
                    // Unlike the other branches, the collage rectangle is not copied, so the
                    // offset changes mediaObject.showRectF in place before refreshShow.
                    val showRectF = it.mediaObject.showRectF
                    if (center) {
                        showRectF.offset(
                            centerX - showRectF.centerX(),
                            centerY - showRectF.centerY()
                        )
                    } else {
                        showRectF.offset(offsetX, offsetY)
                    }
                    // The stored angle is negated back to the value refreshShow receives, matching
                    // the -rotate passed in rotate.
                    it.refreshShow(showRectF, -it.mediaObject.showAngle.toFloat())
                }
                is SubtitleMaterial -> {
                    val rect = RectF(it.captionExtObject.showRectF)
                    if (center) {
                        rect.offset(centerX - rect.centerX(), centerY - rect.centerY())
                    } else {
                        rect.offset(offsetX, offsetY)
                    }
                    it.refreshShow(rect, it.captionExtObject.rotateCaption)
                }
                is StickerMaterial -> {
                    val rect = RectF(it.showRectF)
                    if (center) {
                        rect.offset(centerX - rect.centerX(), centerY - rect.centerY())
                    } else {
                        rect.offset(offsetX, offsetY)
                    }
                    it.refreshShow(rect, it.angle)
                    // Sticker edits are also pushed to the editor video through DataManager, and
                    // the editor view is redrawn; the other types rely on refreshShow alone.
                    DataManager.updateSticker(mGlobalListener?.editorVideo, it, true)
                    mGlobalListener?.editorView?.refresh()
                }
            }
            mGlobalViewModel.onModifyDraft(mUndoInfo)
        }
        // Runs even when no material is selected.
        DragHelper.refreshFrame()
    }

    /**
     * 大小
     */
    private fun size(scale: Float = 0f, isFull: Boolean = false) {
        // The step is ±0.05, so each press scales the rectangle by 1.05 or 0.95 about its centre;
        // isFull ignores scale and fills the preview instead.
        val material = mGlobalViewModel.material
        material?.let {
            val name = getString(R.string.puzzle_undo_adjust) + " " +
                    getString(R.string.puzzle_size)
            mUndoInfo = saveUndo(name)
            when (it) {
                is CollageMaterial -> {
                    // The collage rectangle is edited in place; subtitle and sticker rectangles
                    // are copied and passed to refreshShow.
                    val rect = it.mediaObject.showRectF
                    showRectF(rect, scale, isFull)
                    it.refreshShow(rect, -it.mediaObject.showAngle.toFloat())
                }
                is SubtitleMaterial -> {
                    val rect = RectF(it.captionExtObject.showRectF)
                    showRectF(rect, scale, isFull)
                    it.refreshShow(rect, it.captionExtObject.rotateCaption)
                }
                is StickerMaterial -> {
                    val rect = RectF(it.showRectF)
                    showRectF(rect, scale, isFull)
                    it.refreshShow(rect, it.angle)
                    DataManager.updateSticker(mGlobalListener?.editorVideo, it, true)
                    mGlobalListener?.editorView?.refresh()
                }
            }
            mGlobalViewModel.onModifyDraft(mUndoInfo)
        }
        DragHelper.refreshFrame()
    }

    /**
     * 镜像
     */
    private fun mirrorImage(hor: Boolean = false, ver: Boolean = false) {
        // Only collage and sticker materials are mirrored; any other material still records an
        // undo and reports a modification with nothing changed.
        val material = mGlobalViewModel.material
        material?.let {
            val name = getString(R.string.puzzle_undo_adjust) + " " +
                    getString(R.string.puzzle_adjust_size)
            mUndoInfo = saveUndo(name)
            when (it) {
                is CollageMaterial -> {
                    if (hor) it.setMirroringHor()
                    if (ver) it.setMirroringVer()
                }
                is StickerMaterial -> {
                    if (hor) it.setMirroringHor()
                    if (ver) it.setMirroringVer()
                    DataManager.updateSticker(mGlobalListener?.editorVideo, it, true)
                    mGlobalListener?.editorView?.refresh()
                }
            }
            mGlobalViewModel.onModifyDraft(mUndoInfo)
        }
        DragHelper.refreshFrame()
    }

    /**
     * 旋转
     */
    private fun rotate(rotate: Float) {
        // Called for every user-driven slider change, with a value in degrees from 0 to 360.
        val material = mGlobalViewModel.material
        material?.let {
            val name = getString(R.string.puzzle_undo_adjust) + " " +
                    getString(R.string.puzzle_angle)
            // During a slider drag, onStartTrackingTouch has already set mIsModify, so this
            // returns null and each step reports a null undo; the full snapshot is reported at
            // touch stop.
            val undoInfo = saveUndo(name)
            when (it) {
                is CollageMaterial -> {
                    val rect = it.mediaObject.showRectF
                    // Collage angles are stored with the opposite sign to the slider, hence
                    // -rotate.
                    it.refreshShow(rect, -rotate)
                }
                is SubtitleMaterial -> {
                    it.refreshShow(RectF(it.captionExtObject.showRectF), rotate)
                    it.captionExtObject.refresh(false, false)
                }
                is StickerMaterial -> {
                    it.refreshShow(RectF(it.showRectF), rotate)
                    DataManager.updateSticker(mGlobalListener?.editorVideo, it, true)
                    mGlobalListener?.editorView?.refresh()
                }
            }
            mGlobalViewModel.onModifyDraft(undoInfo)
        }
        DragHelper.refreshFrame()
    }

    /**
     * 保存撤销
     */
    private fun saveUndo(name: String): UndoInfo? {
        // Only the first call after a selection change builds a snapshot; later calls, and any
        // material type other than the three handled, return null.
        if (!mIsModify) {
            mIsModify = true
            val material = mGlobalViewModel.material
            material?.let {
                val projectDraft = mGlobalViewModel.projectDraft
                return when (it) {
                    is CollageMaterial -> {
                        // Collage undo copies both the collage and shape data of the draft; the
                        // other types copy only their own list.
                        CollageUndo(name, projectDraft.collageCopy(), projectDraft.shapeCopy())
                    }
                    is SubtitleMaterial -> {
                        SubtitleUndo(name, projectDraft.subtitleCopy())
                    }
                    is StickerMaterial -> {
                        StickerUndo(name, projectDraft.stickerCopy())
                    }
                    else -> {
                        null
                    }
                }
            }
        }
        return null
    }

    /**
     * 缩放或铺满显示区域
     *
     * @param scale      放大
     * @param isFullFill 是否铺满
     */
    private fun showRectF(showRectF: RectF, scale: Float = 0f, isFullFill: Boolean = false) {
        // Fill keeps the rectangle's pixel aspect ratio and stretches it to span the preview along
        // one axis, centred on its current centre.
        if (isFullFill) {
            val w = ValueManager.previewWidth
            val h = ValueManager.previewHeight
            // Aspect ratio of the rectangle in preview pixels, since its coordinates are fractions
            // of the preview size.
            val scaleRectF = (showRectF.width() * w) / (showRectF.height() * h)
            val scaleP = w * 1f / h / scaleRectF
            // E.g. preview 1000x500 and rectangle 0.8x0.2 give 800x100 pixels, scaleRectF 8 and
            // scaleP 2/8 = 0.25; if 8 exceeds previewAsp the width becomes 0..1 and the height
            // 0.25, still 1000x125 = 8.
            if (scaleRectF > ValueManager.previewAsp) {
                val hh = scaleP / 2
                showRectF.set(0f, showRectF.centerY() - hh, 1f, showRectF.centerY() + hh)
            } else {
                // E.g. rectangle 0.2x0.8 in the same preview gives 200x400, scaleRectF 0.5 and
                // scaleP 4, so the width becomes 0.25 and the height 0..1, i.e. 250x500 = 0.5.
                val ww = (1 / scaleP) / 2
                showRectF.set(showRectF.centerX() - ww, 0f, showRectF.centerX() + ww, 1f)
            }
        } else if (scale + 1 > 0) {
            val matrix = Matrix()
            matrix.postScale(
                scale + 1,
                scale + 1,
                showRectF.centerX(),
                showRectF.centerY()
            )
            // Scaling about the centre keeps that centre fixed; e.g. width 0.4 with factor 1.05
            // becomes 0.42.
            matrix.mapRect(showRectF)
        }
    }

    /**
     * Toggles every control together; visibility of the mirror buttons is handled separately in
     * init.
     */
    private fun enabledView(enabled: Boolean) {
        requireView().findViewById<ImageView>(R.id.ivOffLeft).isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.ivOffRight).isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.ivOffTop).isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.ivOffDown).isEnabled = enabled

        requireView().findViewById<ImageView>(R.id.ivOffCenter).isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.ivOffNnlarge).isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.ivOffNarrow).isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.ivOffFull).isEnabled = enabled

        requireView().findViewById<ImageView>(R.id.ivBgHorizontal).isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.ivBgVer).isEnabled = enabled

        requireView().findViewById<ExtSlider>(R.id.sliderBas).isEnabled = enabled
    }

    /**
     * Saves the draft before notifying the listener to cancel, so the adjustments are kept when
     * the fragment closes.
     */
    override fun onBackPressed(): Int {
        mGlobalViewModel.saveDraft()
        mGlobalListener?.onCancel()
        return 0
    }
}
