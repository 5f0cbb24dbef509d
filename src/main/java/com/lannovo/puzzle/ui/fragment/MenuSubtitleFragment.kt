/*
 * Drives the subtitle editing menu. A live-data observer enables the per-subtitle buttons only
 * while the selected material is a SubtitleMaterial. Click handlers add, copy or delete subtitles
 * in the project draft, or pass the bubble, flower, style, font and adjust actions to the
 * OnSubtitleMenuListener. Add, copy and delete each hand onModifyDraft an undo step that holds the
 * draft's subtitle list from before the change. Sizing of the menu buttons waits until btnCancel
 * has been measured.
 */
package com.lannovo.puzzle.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.SubtitleUndo
import com.lannovo.puzzle.bean.info.UndoInfo
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.helper.DragHelper
import com.lannovo.puzzle.listener.OnInputListener
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.utils.CommonUtils
import kotlinx.android.synthetic.main.puzzle_fragment_subtitle_menu.view.*

/**
 * 字幕菜单
 */
class MenuSubtitleFragment : BasePuzzleFragment(R.layout.puzzle_fragment_subtitle_menu) {

    // Receiver for the five style actions; it stays null until the listener property or
    // setListener is set, and until then those buttons do nothing.
    private var mListener: OnSubtitleMenuListener? = null

    override fun init() {
        initView()

        // btnAdd and btnCancel are left out, so they stay usable when nothing or a non-subtitle
        // material is selected.
        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner) {
            val isEnable = (it is SubtitleMaterial)
            requireView().btnEdit.isEnabled = isEnable
            requireView().btnBubble.isEnabled = isEnable
            requireView().btnFlower.isEnabled = isEnable
            requireView().btnStyle.isEnabled = isEnable
            requireView().btnDelete.isEnabled = isEnable
            requireView().btnFont.isEnabled = isEnable
            requireView().btnCopy.isEnabled = isEnable
            requireView().btnAdjust.isEnabled = isEnable
        }
    }

    private fun initView() {
        requireView().btnCancel.setOnClickListener {
            mGlobalViewModel.setSelectMaterial(null)
            mGlobalListener?.onCancel()
        }
        requireView().btnAdd.setOnClickListener {
            mGlobalViewModel.setSelect2Material(null)
            mGlobalListener?.apply {
                var subtitleInfo: SubtitleUndo? = null
                // The callback reads subtitleInfo at the time it runs, so it sees whatever
                // newSubtitle returned and was stored here.
                subtitleInfo = DragHelper.newSubtitle(
                    requireContext(), mGlobalViewModel.getProjectDraft(), editorVideo!!, editorView!!,
                    object : OnInputListener {
                        override fun onComplete(info: SubtitleMaterial) {
                            // A null text means no subtitle was entered: the new subtitle's lite
                            // object is removed and the view is refreshed, and nothing is added to
                            // the draft or the undo history.
                            if (info.captionExtObject.text == null) {
                                info.captionExtObject.removeListLiteObject()
                                editorView?.refresh()
                                mGlobalViewModel.setSelectMaterial(null)
                                return
                            }
                            mGlobalViewModel.setSelectMaterial(info)
                            mGlobalViewModel.onModifyDraft(subtitleInfo)
                            mGlobalViewModel.getProjectDraft().subtitleList.add(info)
                        }
                    })
            } ?: onToast(getString(R.string.puzzle_unknown_error))
        }
        requireView().btnEdit.setOnClickListener {
            val subtitle = mGlobalViewModel.subtitleInfo
            // With no selected subtitle the menu is closed instead of opening the editor.
            if (null == subtitle) mGlobalListener?.onCancel() else DragHelper.startSubtitle(
                subtitle,
                true
            )
        }
        requireView().btnCopy.setOnClickListener {
            val subtitle = mGlobalViewModel.subtitleInfo
            if (null != subtitle) {
                // The undo snapshot is taken before the copy is inserted, so undoing restores the
                // list without newSub.
                val undo: UndoInfo = saveStep("${getString(R.string.puzzle_copy)} ${getString(R.string.puzzle_subtitle)}")
                val project = mGlobalViewModel.getProjectDraft()
                val newSub = subtitle.onCopy()
                DataManager.updateInsertAtMaterial(mGlobalListener?.editorVideo, newSub, project)
                project.subtitleList.add(newSub)
                // The copy becomes the selection, so the observer keeps the edit buttons enabled
                // for it.
                mGlobalViewModel.setSelectMaterial(newSub)
                mGlobalViewModel.onModifyDraft(undo)
            } else {
                mGlobalListener?.onCancel()
            }
        }
        requireView().btnBubble.setOnClickListener { mListener?.onBubble() }
        requireView().btnFlower.setOnClickListener { mListener?.onFlower() }
        requireView().btnStyle.setOnClickListener { mListener?.onStyle() }
        requireView().btnFont.setOnClickListener { mListener?.onFont() }
        requireView().btnDelete.setOnClickListener {
            val subtitle = mGlobalViewModel.subtitleInfo
            if (subtitle != null) {
                // The snapshot is taken first, so the undo step still contains the subtitle being
                // deleted. Its lite object is removed and the view is refreshed before the
                // subtitle leaves the list.
                val undo = saveStep("${getString(R.string.puzzle_undo_delete)} ${getString(R.string.puzzle_subtitle)}")
                subtitle.captionExtObject.removeListLiteObject()
                mGlobalListener?.editorView?.refresh()
                mGlobalViewModel.getProjectDraft().subtitleList.remove(subtitle)
                mGlobalViewModel.onModifyDraft(undo)
            }
            // Runs even when nothing was selected, so every delete click clears the selection and
            // closes the menu.
            mGlobalViewModel.setSelectMaterial(null)
            mGlobalListener?.onCancel()
        }
        requireView().btnAdjust.setOnClickListener { mListener?.onAdjust() }

        initMenuLayout()
    }

    private fun initMenuLayout() {
        // Posting defers the sizing until after layout, when btnCancel.width holds its measured
        // value instead of 0.
        requireView().btnCancel.post {
            //初始化菜单项
            val width =
                ((CoreUtils.getMetrics().widthPixels - requireView().btnCancel.width
                        + CommonUtils.dip2px(6f)) / 5.6f)
            // Each item gets (screen width - btnCancel width + dip2px(6)) / 5.6 pixels. For
            // example, with a 1080 px screen, a 150 px button and dip2px(6f) returning 18: 1080 -
            // 150 + 18 = 948, and 948 / 5.6 = 169.3, truncated to 169.
            for (i in 0 until requireView().rgMenu.childCount) {
                val rb: RadioButton = requireView().rgMenu.getChildAt(i) as RadioButton
                val params = rb.layoutParams as LinearLayout.LayoutParams
                params.width = width.toInt()
                rb.layoutParams = params
                // Index 1 is the top drawable. It gets square bounds of the menu icon size, and
                // then all four drawables are set back, because setCompoundDrawables uses the
                // bounds exactly as given.
                val drawable = rb.compoundDrawables
                drawable[1]?.setBounds(
                    0, 0,
                    ValueManager.getMenuIconSize(),
                    ValueManager.getMenuIconSize()
                )
                rb.setCompoundDrawables(drawable[0], drawable[1], drawable[2], drawable[3])
            }
            // The group is shown only after every item has been sized.
            requireView().rgMenu.visibility = View.VISIBLE
        }
    }

    // Copies the draft's current subtitle list into a SubtitleUndo labelled with title. Callers
    // must call it before they change the list.
    private fun saveStep(title: String): SubtitleUndo {
        val project = mGlobalViewModel.getProjectDraft()
        return SubtitleUndo(title, project.subtitleCopy())
    }

    override fun onBackPressed(): Int {
        mGlobalListener?.onCancel()
        return 0
    }

    // The JvmName keeps this setter from clashing on the JVM with setListener, whose erased
    // signature would be the same; both of them write mListener.
    @set:JvmName("listener") var listener: OnSubtitleMenuListener?
        get() = mListener
        set(value) { mListener = value }
    // Non-null variant of the property setter.
    fun setListener(listener: OnSubtitleMenuListener) {
        mListener = listener
    }

    interface OnSubtitleMenuListener {
        fun onBubble()
        fun onFlower()
        fun onStyle()
        fun onFont()
        fun onAdjust()
    }

    companion object {

        @JvmStatic
        fun newInstance(): MenuSubtitleFragment = MenuSubtitleFragment()
    }
}
