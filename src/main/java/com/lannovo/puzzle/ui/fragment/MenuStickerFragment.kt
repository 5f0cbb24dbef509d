/*
 * Fragment behind the sticker menu: a row of radio buttons acting on the sticker currently
 * selected in the shared view model. Add, edit and adjust are handed to an OnStickerMenuListener,
 * while copy, reset and delete change the project draft here. Each of those three first snapshots
 * the sticker list with saveStep, then applies the change and passes the snapshot to onModifyDraft
 * so it can be undone. Cancel and back both go to the global listener's onCancel.
 */
package com.lannovo.puzzle.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.StickerUndo
import com.lannovo.puzzle.bean.material.StickerMaterial
import com.lannovo.puzzle.helper.DragHelper
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.utils.CommonUtils
import kotlin.jvm.JvmStatic

/**
 * 贴纸菜单
 */
class MenuStickerFragment : BasePuzzleFragment(R.layout.puzzle_fragment_sticker_menu){


    /**
     * The property and setListener both write mListener. The setter gets a JVM name because its
     * default name, setListener, would clash with the function below once nullability is erased.
     */
    @set:JvmName("listener") var listener: OnStickerMenuListener?
        get() = mListener
        set(value) { mListener = value }
    fun setListener(listener: OnStickerMenuListener) {
        mListener = listener
    }

    private var mListener: OnStickerMenuListener? = null


    override fun init() {
        initView()
        // Any value that is not a StickerMaterial, null included, disables these five buttons; add
        // and cancel stay enabled.
        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner) { material ->
            val canEdit = material is StickerMaterial
            requireView().findViewById<RadioButton>(R.id.btnEdit).isEnabled = canEdit
            requireView().findViewById<RadioButton>(R.id.btnCopy).isEnabled = canEdit
            requireView().findViewById<RadioButton>(R.id.btnReset).isEnabled = canEdit
            requireView().findViewById<RadioButton>(R.id.btnDelete).isEnabled = canEdit
            requireView().findViewById<RadioButton>(R.id.btnAdjust).isEnabled = canEdit
        }
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            mGlobalViewModel.selectMaterial = null
            mGlobalListener?.onCancel()
        }
        // Add clears the current selection before handing off to the listener.
        requireView().findViewById<RadioButton>(R.id.btnAdd).setOnClickListener {
            mGlobalViewModel.selectMaterial = null
            mListener?.onAdd()
        }
        requireView().findViewById<RadioButton>(R.id.btnEdit).setOnClickListener {
            mListener?.onEdit()
        }
        requireView().findViewById<RadioButton>(R.id.btnCopy).setOnClickListener {
            val stickerInfo = mGlobalViewModel.stickerInfo
            if (stickerInfo != null) {
                // The snapshot is taken before the copy is made, so undoing it restores the list
                // without the copy.
                val step = saveStep(getString(R.string.puzzle_copy) + " " + getString(R.string.puzzle_sticker))
                val projectDraft = mGlobalViewModel.projectDraft
                val copy = stickerInfo.onCopy()
                // The copy is nudged so it does not sit exactly on the original: left 0.3 becomes
                // 0.35, but left 0.95 becomes 0.9 because it moves back instead.
                if (copy.showRectF.left < 0.9f) {
                    copy.showRectF.offset(0.05f, 0f)
                } else {
                    copy.showRectF.offset(-0.05f, 0f)
                }
                if (copy.showRectF.top < 0.9f) {
                    copy.showRectF.offset(0f, 0.05f)
                } else {
                    copy.showRectF.offset(0f, -0.05f)
                }
                // The copy goes into the editor, then into the draft's list, and then becomes the
                // selection.
                DataManager.updateInsertAtMaterial(mGlobalListener?.editorVideo, copy, projectDraft)
                projectDraft.stickerList.add(copy)
                mGlobalViewModel.selectMaterial = copy
                mGlobalViewModel.onModifyDraft(step)
            } else {
                mGlobalListener?.onCancel()
            }
        }
        requireView().findViewById<RadioButton>(R.id.btnReset).setOnClickListener {
            val stickerInfo = mGlobalViewModel.stickerInfo
            if (stickerInfo != null) {
                val step = saveStep(getString(R.string.puzzle_reset) + " " + getString(R.string.puzzle_sticker))
                // Reset changes the sticker in place, then the drag frame and the editor are
                // refreshed to match.
                stickerInfo.onReset()
                DragHelper.refreshFrame()
                DataManager.updateSticker(mGlobalListener?.editorVideo, stickerInfo)
                mGlobalViewModel.onModifyDraft(step)
            } else {
                mGlobalListener?.onCancel()
            }
        }
        requireView().findViewById<RadioButton>(R.id.btnDelete).setOnClickListener {
            val stickerInfo = mGlobalViewModel.stickerInfo
            if (stickerInfo != null) {
                // The sticker leaves the editor before the draft list. The menu closes even when
                // nothing was selected.
                val step = saveStep(getString(R.string.puzzle_undo_delete) + " " + getString(R.string.puzzle_sticker))
                DataManager.deleteMaterial(mGlobalListener?.editorVideo, stickerInfo)
                mGlobalListener?.editorView?.refresh()
                mGlobalViewModel.projectDraft.stickerList.remove(stickerInfo)
                mGlobalViewModel.onModifyDraft(step)
            }
            mGlobalViewModel.selectMaterial = null
            mGlobalListener?.onCancel()
        }
        requireView().findViewById<RadioButton>(R.id.btnAdjust).setOnClickListener {
            mListener?.onAdjust()
        }
        initMenuLayout()
    }

    private fun initMenuLayout() {
        // Posted so that btnCancel has been measured. For example, screen 1080, cancel 120, 6dp as
        // 18 gives (1080 - 120 + 18) / 5.2 ≈ 188 px per button.
        requireView().findViewById<ImageView>(R.id.btnCancel).post {
            val width = (CoreUtils.getMetrics().widthPixels - requireView().findViewById<ImageView>(R.id.btnCancel).width +
                    CommonUtils.dip2px(6f)) / 5.2f
            //单个按钮宽度
            val rgMenu = requireView().findViewById<RadioGroup>(R.id.rgMenu)
            val menuCount = rgMenu.childCount
            for (i in 0 until menuCount) {
                val child = rgMenu.getChildAt(i)
                // Every child of rgMenu must be a RadioButton with LinearLayout params, or these
                // casts throw.
                val radioButton = child as RadioButton
                val params = radioButton.layoutParams as LinearLayout.LayoutParams
                params.width = width.toInt()
                radioButton.layoutParams = params
                val drawables = radioButton.compoundDrawables
                val drawable = drawables[1]
                // Only the top icon is resized to a square. setCompoundDrawables uses the bounds
                // as set, so the icons are passed back in to apply them.
                drawable?.setBounds(0, 0, ValueManager.menuIconSize, ValueManager.menuIconSize)
                //left: 0 , top: 1 , right: 2 ,bottom: 3
                radioButton.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
            }
            // The menu is shown only after every button has its width.
            rgMenu.visibility = View.VISIBLE
        }
    }

    /**
     * stickerCopy captures the sticker list as it stands, before the caller changes it.
     */
    private fun saveStep(name: String): StickerUndo {
        val projectDraft = mGlobalViewModel.projectDraft
        return StickerUndo(name, projectDraft.stickerCopy())
    }

    override fun onBackPressed(): Int {
        mGlobalListener?.onCancel()
        return 0
    }

    /**
     * Actions this fragment does not carry out itself.
     */
    interface OnStickerMenuListener {
        fun onEdit()
        fun onAdd()
        fun onAdjust()
    }

    companion object {

        @JvmStatic
        fun newInstance(): MenuStickerFragment {
            return MenuStickerFragment()
        }
    }
}
