/*
 * Shows the edit menu for the collage material selected in the puzzle draft and applies its
 * commands through the shared mGlobalViewModel and the host listener. Replace and crop results
 * arrive through activity-result launchers. These must be registered in initRegisterContract while
 * the fragment is still being created, before any button can launch them. Each editing command
 * first snapshots the draft's collage and shape lists into a CollageUndo, then changes the draft
 * and editor, and passes the snapshot to onModifyDraft. Button enablement follows
 * materialLiveData, and button widths are computed after the menu is laid out.
 */
package com.lannovo.puzzle.ui.fragment

import android.graphics.RectF
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.activity.result.ActivityResultLauncher
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.CollageUndo
import com.lannovo.puzzle.bean.jump.CropConfig
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.type.CropType
import com.lannovo.puzzle.bean.type.DraftType
import com.lannovo.puzzle.helper.DragHelper
import com.lannovo.puzzle.helper.SdkHelper
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.lannovo.puzzle.ui.contracts.CropContracts
import com.lannovo.puzzle.utils.UriUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.utils.CommonUtils
import kotlinx.android.synthetic.main.puzzle_fragment_collage_menu.*
import kotlin.math.sqrt

class MenuCollageFragment : BasePuzzleFragment(R.layout.puzzle_fragment_collage_menu) {

    /**
     * Stays null when SdkHelper offers no album contract; the replace button then only configures
     * the album and launches nothing.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void>? = null
    private lateinit var mCropContracts: ActivityResultLauncher<CropConfig>
    private var mListener: OnCollageMenuListener?=null

    companion object {
        @JvmStatic
        fun newInstance() = MenuCollageFragment()
    }

    override fun initRegisterContract() {
        // An empty pick or a path that cannot be resolved leaves the draft untouched.
        mAlbumContracts = SdkHelper.getAlbumContracts()?.let {
            registerForActivityResult(it) { result ->
                if (result.isNullOrEmpty()) return@registerForActivityResult
                val value = UriUtils.getAbsolutePath(requireContext(), result[0])
                    ?: return@registerForActivityResult
                with(mGlobalViewModel) {
                    // With no collage selected, the menu is cancelled instead.
                    collage?.let {
                        // Resetting the flag guarantees saveUndo returns a snapshot rather than
                        // null.
                        mIsModify = false
                        val undoInfo = saveUndo(
                            getString(R.string.puzzle_undo_replace) + " " + getString(
                                R.string.puzzle_collage
                            )
                        )
                        // The old path must leave pathList before replace() changes it.
                        projectDraft.pathList.remove(it.path)
                        // The material is removed from the editor and reinserted after
                        // replacement, so the editor never holds the stale source.
                        DataManager.deleteMaterial(mGlobalListener?.editorVideo, it)
                        it.replace(value)
                        projectDraft.pathList.add(it.path)
                        DataManager.updateInsertAtMaterial(mGlobalListener?.editorVideo, it, projectDraft)
                        projectDraft.restoreEffect()
                        onModifyDraft(undoInfo)
                        selectMaterial = it
                    } ?: mGlobalListener?.onCancel()
                }
            }
        }
        // The crop screen returns the crop as fractions of the media size, which are scaled to
        // pixels for clipRectF.
        mCropContracts = registerForActivityResult(CropContracts()) { result ->
            if (result is RectF) {
                val collage = mGlobalViewModel.collage
                if (collage != null) {
                    mIsModify = false
                    val info = saveUndo(
                        getString(R.string.puzzle_undo_adjust) + " " + getString(
                            R.string.puzzle_collage
                        )
                    )
                    val showRectF = collage.mediaObject.showRectF
                    val rectF = RectF(
                        result.left * collage.mediaObject.width,
                        result.top * collage.mediaObject.height,
                        result.right * collage.mediaObject.width,
                        result.bottom * collage.mediaObject.height
                    )
                    collage.mediaObject.clipRectF = rectF
                    // The new display rect keeps the old on-screen pixel area but takes the crop's
                    // aspect ratio, centred on the old rect. With showRectF 0.5×0.5, preview
                    // 1000×1000 and ratio 2, area is sqrt(500000) ≈ 707.1. That gives a
                    // 0.707×0.354 rect, still about 250000 pixels.
                    val ratio = rectF.width() / rectF.height()
                    val area = sqrt(
                        showRectF.width() * ValueManager.previewWidth * showRectF.height() * ValueManager.previewHeight * ratio
                    )
                    val scaleF = RectF(
                        0f, 0f, area / ValueManager.previewWidth, area / ratio / ValueManager.previewHeight
                    )
                    scaleF.offset(showRectF.centerX() - scaleF.centerX(), showRectF.centerY() - scaleF.centerY())
                    // The rotation passed is the negated showAngle.
                    collage.refreshShow(scaleF, -collage.mediaObject.showAngle.toFloat())
                    DragHelper.refreshFrame()
                    mGlobalViewModel.onModifyDraft(info)
                }
            }
        }
    }


    override fun init() {
        initView()
        // The editing buttons are enabled only while the selected material is a CollageMaterial;
        // any other value, null included, disables them all.
        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner) {
            btnReplace.isEnabled = it is CollageMaterial
            btnCopy.isEnabled = it is CollageMaterial
            btnMirroring.isEnabled = it is CollageMaterial
            btnMirroringVer.isEnabled = it is CollageMaterial
            btnReset.isEnabled = it is CollageMaterial
            btnDelete.isEnabled = it is CollageMaterial
            btnCrop.isEnabled = it is CollageMaterial
            btnMask.isEnabled = it is CollageMaterial
            btnFilter.isEnabled = it is CollageMaterial
            btnAdjust.isEnabled = it is CollageMaterial
        }
    }

    private fun initView() {
        // Clears the selection before the host closes the menu.
        btnCancel.setOnClickListener {
            mGlobalViewModel.selectMaterial = null
            mGlobalListener?.onCancel()
        }
        btnReplace.setOnClickListener {
            //替换
            SdkHelper.onAlbumConfig(1)
            // The contract input is Void, so null is the only argument.
            mAlbumContracts?.launch(null)
        }
        // saveStep always snapshots, unlike saveUndo, so every copy gets its own undo entry.
        btnCopy.setOnClickListener {
            val collage = mGlobalViewModel.collage
            (collage?.let {
                val info = saveStep(
                    getString(R.string.puzzle_copy) + " " + getString(
                        R.string.puzzle_collage
                    )
                )
                val copy = it.onCopy()
                val showRectF = copy.mediaObject.showRectF
                // The copy is nudged 0.03 right and down, or left or up once that edge is at 0.9
                // or beyond. For example, left 0.95 becomes 0.92, and top 0.2 becomes 0.23.
                if (showRectF.left < 0.9f) {
                    showRectF.offset(0.03f, 0f)
                } else {
                    showRectF.offset(-0.03f, 0f)
                }
                if (showRectF.top < 0.9f) {
                    showRectF.offset(0f, 0.03f)
                } else {
                    showRectF.offset(0f, -0.03f)
                }
                copy.mediaObject.showRectF = showRectF
                // The copy is inserted into the editor before it joins collageList and becomes the
                // selection.
                DataManager.updateInsertAtMaterial(
                    mGlobalListener?.editorVideo, copy, mGlobalViewModel.projectDraft
                )
                mGlobalViewModel.projectDraft.collageList.add(copy)
                mGlobalViewModel.selectMaterial = copy
                mGlobalViewModel.onModifyDraft(info)
            }) ?: mGlobalListener?.onCancel()
        }
        btnMirroring.setOnClickListener {
            //垂直镜像
            val collage = mGlobalViewModel.collage
            // Mirroring records no undo step and does not call onModifyDraft.
            collage?.setMirroringVer() ?: mGlobalListener?.onCancel()
        }
        btnMirroringVer.setOnClickListener {
            //水平镜像
            val collage = mGlobalViewModel.collage
            collage?.setMirroringHor() ?: mGlobalListener?.onCancel()
        }
        btnReset.setOnClickListener{
            //重置
            val collage = mGlobalViewModel.collage
            (collage?.let {
                val info = saveStep(
                    getString(R.string.puzzle_reset) + " " + getString(
                        R.string.puzzle_collage
                    )
                )
                // The reset is followed by a frame refresh so the drag frame matches the restored
                // geometry.
                it.onReset()
                DragHelper.refreshFrame()
                mGlobalViewModel.onModifyDraft(info)
            }) ?: mGlobalListener?.onCancel()
        }
        btnDelete.setOnClickListener {
            val collage = mGlobalViewModel.collage
            collage?.let {
                val info = saveStep(
                    getString(R.string.puzzle_undo_delete) + " " + getString(
                        R.string.puzzle_collage
                    )
                )
                // The material is dropped from the editor and from all three draft lists. The menu
                // closes whether or not anything was selected.
                DataManager.deleteMaterial(mGlobalListener?.editorVideo, it)
                mGlobalListener?.editorView?.refresh()
                mGlobalViewModel.projectDraft.collageList.remove(it)
                mGlobalViewModel.projectDraft.pictureList.remove(it)
                mGlobalViewModel.projectDraft.pathList.remove(it.path)

                mGlobalViewModel.onModifyDraft(info)
            }
            mGlobalViewModel.selectMaterial = null
            mGlobalListener?.onCancel()
        }
        btnCrop.setOnClickListener {
            val collage = mGlobalViewModel.collage
            // Nothing launches without a selected collage. The result is handled by the crop
            // callback registered above.
            collage?.let {
                mCropContracts.launch(
                    CropConfig(
                        CropType.FUNC_CROP,
                        null,
                        it.mediaObject.copy(),
                        null
                    )
                )
            }
        }
        btnMask.setOnClickListener {
            // Mask needs a selection; filter and adjust are forwarded to the listener
            // unconditionally.
            mGlobalViewModel.collage?.let {
                mListener?.onMask()
            }
        }
        btnFilter.setOnClickListener {
            mListener?.onFilter()
        }
        btnAdjust.setOnClickListener{
            mListener?.onAdjust()
        }
        with(mGlobalViewModel.projectDraft) {
            // Drafts other than FUNC_FREE hide copy, reset, crop and mask, and use a 5.2 divisor.
            // FUNC_FREE keeps the layout's own visibilities and uses 5.6.
            if (draftType != DraftType.FUNC_FREE) {
                btnReplace.visibility = View.VISIBLE
                btnCopy.visibility = View.GONE
                btnMirroring.visibility = View.VISIBLE
                btnMirroringVer.visibility = View.VISIBLE
                btnReset.visibility=View.GONE
                btnDelete.visibility = View.VISIBLE
                btnCrop.visibility = View.GONE
                btnMask.visibility = View.GONE
                btnFilter.visibility = View.VISIBLE
                initMenuLayout(5.2f)
            } else {
                initMenuLayout(5.6f)
            }
        }
    }

    private fun initMenuLayout(num: Float) {
        // Runs after layout so btnCancel.width is measured. For example, a 1080 px screen, a 120
        // px cancel button and 6 dp at 3× density give (1080 − 120 + 18) / 5.2 ≈ 188 px per
        // button.
        btnCancel.post {
            val width =
                (CoreUtils.getMetrics().widthPixels - btnCancel.width + CommonUtils.dip2px(6f)) / num
            for (i in 0 until rgMenu.childCount) {
                val childView = rgMenu.getChildAt(i)
                // Every child of rgMenu must be a RadioButton, or the cast throws.
                val radioButton = childView as RadioButton
                val params = radioButton.layoutParams as LinearLayout.LayoutParams
                params.width = width.toInt()
                radioButton.layoutParams = params
                val drawables = radioButton.compoundDrawables
                // Only the top drawable is resized to menuIconSize. Re-setting the drawables
                // applies the new bounds.
                drawables[1]?.setBounds(0, 0, ValueManager.menuIconSize, ValueManager.menuIconSize)
                radioButton.setCompoundDrawables(
                    drawables[0],
                    drawables[1],
                    drawables[2],
                    drawables[3]
                )
            }
            // The group stays hidden until widths are set, so no unsized layout is shown.
            rgMenu.visibility = View.VISIBLE
        }
    }


    /**
     * Only the first call after mIsModify is reset returns a snapshot; later calls return null
     * until the flag is cleared again.
     */
    private fun saveUndo(name: String): CollageUndo? {
        if (!mIsModify) {
            val draft = mGlobalViewModel.projectDraft
            mIsModify = true
            return CollageUndo(name, draft.collageCopy(), draft.shapeCopy())
        }
        return null
    }

    /**
     * Snapshots the draft unconditionally, independent of mIsModify.
     */
    private fun saveStep(name: String): CollageUndo {
        val draft = mGlobalViewModel.projectDraft
        return CollageUndo(name, draft.collageCopy(), draft.shapeCopy())
    }


    override fun onBackPressed(): Int {
        mGlobalListener?.onCancel()
        return 0
    }

    /**
     * The property setter and setListener would share one JVM signature because nullability is
     * erased. The JvmName keeps them apart, and both write mListener.
     */
    @set:JvmName("listener") var listener: OnCollageMenuListener?
        get() = mListener
        set(value) { mListener = value }
    fun setListener(listener: OnCollageMenuListener) {
        mListener = listener
    }

    /**
     * The host implements these callbacks to open the mask, filter and adjust panels for the
     * current selection.
     */
    interface OnCollageMenuListener{
        fun onMask()
        fun onFilter()
        fun onAdjust()
    }
}
