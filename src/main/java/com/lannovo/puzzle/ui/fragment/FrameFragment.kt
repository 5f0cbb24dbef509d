/*
 * A bottom panel that edits the collage frame of the shared project draft held in
 * mGlobalViewModel: a corner radius slider, outer and inner spacing sliders, and a seamless fusion
 * slider, with two tab buttons switching which panel shows. Each slider writes to the draft only
 * on user drags and re-renders at once. Its touch listener records an undo snapshot when the drag
 * starts and passes it to onModifyDraft when the drag stops. A snapshot is built only while
 * mIsModify is false, so once that flag is set, later drags pass null.
 */
package com.lannovo.puzzle.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.CollageUndo
import com.lannovo.puzzle.bean.info.EffectUndo
import com.lannovo.puzzle.bean.info.UndoInfo
import com.lannovo.puzzle.bean.material.EffectMaterial
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.lannovo.puzzle.utils.DataUtils
import com.dalrivio.common.widget.material.ExtCenterSlider
import com.dalrivio.common.widget.material.ExtSlider

class FrameFragment : BasePuzzleFragment(R.layout.puzzle_fragment_frame) {

    companion object {
        @JvmStatic
        fun newInstance() = FrameFragment()
    }

    override fun init() {
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            // The confirm button takes the same path as back, so leaving the panel always goes
            // through onCancel.
            onBackPressed()
        }

        findViewById<MaterialButton>(R.id.btnFrame).setOnClickListener {
            // INVISIBLE rather than GONE keeps the hidden panel's layout space, so the panel area
            // does not change size when switching tabs.
            findViewById<LinearLayout>(R.id.llFrame).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llSeamless).visibility = View.INVISIBLE
        }

        findViewById<MaterialButton>(R.id.btnSeamless).setOnClickListener {
            findViewById<LinearLayout>(R.id.llFrame).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.llSeamless).visibility = View.VISIBLE
        }

        //画布数据
        val projectDraft = mGlobalViewModel.projectDraft

        //图片圆角
        findViewById<ExtSlider>(R.id.sliderRadius).progress(projectDraft.frameData.radiusValue)
        // The fromUser check lets only drags write back, so setting the slider in code does not
        // rewrite the draft.
        findViewById<ExtSlider>(R.id.sliderRadius).addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                // The same radius goes into frameData and into each collage's maskInfo and
                // mediaObject mask, then every media object refreshes. radiusValue is reassigned
                // once per collage with the same value, and if there are no collages frameData is
                // left unchanged.
                projectDraft.forEachCollage { mediaInfo ->
                    projectDraft.frameData.radiusValue = findViewById<ExtSlider>(R.id.sliderRadius).percentageValue()
                    mediaInfo.maskInfo?.cornerRadius = findViewById<ExtSlider>(R.id.sliderRadius).percentageValue()
                    mediaInfo.mediaObject.maskObject?.cornerRadius = findViewById<ExtSlider>(R.id.sliderRadius).percentageValue()
                    mediaInfo.mediaObject.refresh()
                }
            }
        }

        // The snapshot is taken before the first change of the drag, so undo restores the state
        // from before it. It is only committed when the finger lifts.
        findViewById<ExtSlider>(R.id.sliderRadius).addOnSliderTouchListener(object :
            Slider.OnSliderTouchListener {
            //模板备份信息
            private var collageUndo: UndoInfo? = null

            override fun onStartTrackingTouch(slider: Slider) {
                // This returns null if mIsModify is already set, and onModifyDraft then receives
                // that null.
                collageUndo = saveCollageUndo("${getString(R.string.puzzle_undo_adjust)} ${getString(R.string.puzzle_frame)}")
            }

            override fun onStopTrackingTouch(slider: Slider) {
                mGlobalViewModel.onModifyDraft(collageUndo)
            }
        })


        findViewById<ExtCenterSlider>(R.id.sliderOuter).progress = projectDraft.frameData.outerValue
        findViewById<ExtCenterSlider>(R.id.sliderOuter).addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                // Unlike ExtSlider, the value is read through the progress property, then
                // frameAdjust recomputes the layout from the whole draft.
                projectDraft.frameData.outerValue = findViewById<ExtCenterSlider>(R.id.sliderOuter).progress
                DataUtils.frameAdjust(projectDraft)
            }
        }
        findViewById<ExtCenterSlider>(R.id.sliderOuter).addOnSliderTouchListener(object :
            Slider.OnSliderTouchListener {
            //模板备份信息
            private var collageUndo: UndoInfo? = null

            override fun onStartTrackingTouch(slider: Slider) {
                collageUndo = saveCollageUndo("${getString(R.string.puzzle_undo_adjust)} ${getString(R.string.puzzle_frame)}")
            }

            override fun onStopTrackingTouch(slider: Slider) {
                mGlobalViewModel.onModifyDraft(collageUndo)
            }
        })

        findViewById<ExtCenterSlider>(R.id.sliderInner).progress = projectDraft.frameData.innerValue
        findViewById<ExtCenterSlider>(R.id.sliderInner).addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                // The inner value is stored the same way as the outer one, and frameAdjust reads
                // both from frameData.
                projectDraft.frameData.innerValue = findViewById<ExtCenterSlider>(R.id.sliderInner).progress
                DataUtils.frameAdjust(projectDraft)
            }
        }
        findViewById<ExtCenterSlider>(R.id.sliderInner).addOnSliderTouchListener(object :
            Slider.OnSliderTouchListener {
            //模板备份信息
            private var collageUndo: UndoInfo? = null

            override fun onStartTrackingTouch(slider: Slider) {
                collageUndo = saveCollageUndo("${getString(R.string.puzzle_undo_adjust)} ${getString(R.string.puzzle_frame)}")
            }

            override fun onStopTrackingTouch(slider: Slider) {
                mGlobalViewModel.onModifyDraft(collageUndo)
            }
        })


        //无缝变大
        findViewById<ExtSlider>(R.id.sliderFusion).progress(projectDraft.frameData.fusionValue)
        findViewById<ExtSlider>(R.id.sliderFusion).addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                // The draft is read again from the view model on each change instead of using the
                // one captured above.
                val projectDraft = mGlobalViewModel.projectDraft
                // featherList rebuilds the draft's effects from the fusion percentage. Each effect
                // is then pushed to the editor, which receives null if mGlobalListener is null.
                DataUtils.featherList(
                    requireContext(),
                    findViewById<ExtSlider>(R.id.sliderFusion).percentageValue(),
                    projectDraft
                )
                projectDraft.effectList.forEach {
                    DataManager.updateMaterial(mGlobalListener?.editorVideo, it)
                }
            }
        }

        findViewById<ExtSlider>(R.id.sliderFusion).addOnSliderTouchListener(object :
            Slider.OnSliderTouchListener {
            //特效备份
            private var effectUndo: UndoInfo? = null

            override fun onStartTrackingTouch(slider: Slider) {
                // Fusion changes effects, not collages, so this listener stores an effect snapshot
                // instead of a collage one.
                effectUndo = saveEffectUndo("${getString(R.string.puzzle_undo_adjust)} ${getString(R.string.puzzle_fusion)}")
            }

            override fun onStopTrackingTouch(slider: Slider) {
                mGlobalViewModel.onModifyDraft(effectUndo)
            }
        })
    }

    //保存编辑信息
    private fun saveEffectUndo(name: String): EffectUndo? {
        if (!mIsModify) {
            val list = mutableListOf<EffectMaterial>()
            mGlobalViewModel.projectDraft.forEachEffect {
                // The snapshot holds the onCopy results, not the live materials that featherList
                // goes on to change.
                list.add(it.onCopy())
            }
            // Setting the flag here stops later drags from building snapshots while it stays true.
            mIsModify = true
            //撤销信息
            return EffectUndo(name, list)
        }
        return null
    }

    private fun saveCollageUndo(name: String): CollageUndo? {
        if (!mIsModify) {
            val projectDraft = mGlobalViewModel.projectDraft
            mIsModify = true
            //撤销信息
            return CollageUndo(name, projectDraft.collageCopy(), projectDraft.shapeCopy())
        }
        return null
    }

    override fun onBackPressed(): Int {
        // Closing is left to the global listener, and the fragment itself returns 0.
        mGlobalListener?.onCancel()
        return 0
    }
}
