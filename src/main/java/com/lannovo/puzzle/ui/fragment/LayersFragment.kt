/*
 * Shows the draft's materials as a reorderable layer list and lets the user move, resize, center,
 * fit, lock, hide and restack the selected material. getDataList builds the list from the draft,
 * the type chosen in btnType and the background, and fills mDataList, which the adapter shows. The
 * global view model's material LiveData keeps the checked row and the button states in step with
 * the selection. Each geometry edit first takes an undo snapshot through saveUndo, then changes
 * the material's normalized show rect, reports to onModifyDraft and refreshes the drag frame.
 * Restacking swaps level values between neighbours and re-inserts the moved material into the
 * editor video.
 */
package com.lannovo.puzzle.ui.fragment

import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.helper.loadImageCenterCrop
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.CollageUndo
import com.lannovo.puzzle.bean.info.StickerUndo
import com.lannovo.puzzle.bean.info.SubtitleUndo
import com.lannovo.puzzle.bean.info.UndoInfo
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.FilterMaterial
import com.lannovo.puzzle.bean.material.StickerMaterial
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.helper.DragHelper
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.ui.adapter.MaterialAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.lannovo.puzzle.widget.ColorView
import com.dalrivio.common.helper.RecyclerItemTouchHelper
import com.dalrivio.common.helper.init
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.common.listener.OnRecyclerMoveListener
import com.dalrivio.common.utils.CommonUtils
import kotlinx.android.synthetic.main.puzzle_fragment_layers.*
import java.util.Collections

class LayersFragment : BasePuzzleFragment(R.layout.puzzle_fragment_layers) {
    companion object {
        @JvmStatic
        fun newInstance() = LayersFragment()
    }

    /**
     * Adapter built over mDataList; its lastChecked holds the checked row index, and -1 is used
     * when no row is checked.
     */
    private lateinit var mMaterialAdapter: MaterialAdapter
    /**
     * Backing list reused across rebuilds: getDataList clears and refills this same instance.
     */
    private val mDataList = mutableListOf<BaseMaterial>()

    /**
     * Undo snapshot for the current adjustment. It is null after the first snapshot since the last
     * selection change, because saveUndo returns null once mIsModify is set.
     */
    private var mUndoInfo: UndoInfo? = null

    override fun init() {
        initView()
        enabledView(mGlobalViewModel.material != null)
        // Updates are ignored while hidden, and onHiddenChanged rebuilds and re-syncs when the
        // fragment is shown again. Clearing mIsModify lets the next move or resize record a fresh
        // undo snapshot for the newly selected material.
        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner) {
            if (mIsHidden) return@observe
            mIsModify = false
            checkMaterial(it)
            enabledView(it != null)
        }
    }

    private fun initView() {
        tvTitle.text = getString(R.string.puzzle_layers)
        btnSure.setOnClickListener {
            onBackPressed()
        }
        colorView.background = ContextCompat.getColor(requireContext(), R.color.puzzle_main_menu)
        colorView.type = ColorView.ShowType.SQUARE

        mMaterialAdapter = MaterialAdapter(getDataList())
        // Tapping the checked row clears the selection; tapping another row selects its material
        // and checks that row.
        mMaterialAdapter.setOnItemClickListener { _, _, position ->
            if (mMaterialAdapter.lastChecked == position) {
                mGlobalViewModel.selectMaterial = null
                mMaterialAdapter.lastChecked = -1
            } else {
                val info = mMaterialAdapter.getItem(position)
                mGlobalViewModel.selectMaterial = info
                mMaterialAdapter.lastChecked = position
            }
        }
        rvLayers.init(mMaterialAdapter, requireContext(), 0)

        // Long-press drag reorders layers, while swipe and removal are off. Each intermediate move
        // swaps levels at once, and the full rebind waits until the drag ends.
        val itemTouchHelper = ItemTouchHelper(RecyclerItemTouchHelper(false, object :
            OnRecyclerMoveListener {
            private var drag = false
            override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
                swapSelectedList(fromPosition, toPosition)
                mMaterialAdapter.notifyItemMoved(fromPosition, toPosition)
                // The checked position follows the checked item.
                val checked = mMaterialAdapter.lastChecked
                if (checked == fromPosition) {
                    mMaterialAdapter.lastChecked = toPosition
                } else if (checked == toPosition) {
                    mMaterialAdapter.lastChecked = fromPosition
                }
                return true
            }

            override fun onItemRemove(position: Int): Boolean {
                return false
            }

            // After a drag, rebinds every row once so the bound contents match the swapped data.
            // The flag keeps plain taps and releases from triggering this.
            override fun clearView(viewHolder: RecyclerView.ViewHolder) {
                if (drag) {
                    mMaterialAdapter.notifyDataSetChanged()
                    drag = false
                }
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    drag = true
                }
            }

            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }
        }))
        itemTouchHelper.attachToRecyclerView(rvLayers)

        btnType.setOnClickListener {
            showMenuType(it)
        }
        // Each nudge moves the rect by 5 preview pixels per tap; location converts that step into
        // a fraction of the preview size.
        ivOffLeft.setOnClickListener {
            location(-5)
        }
        ivOffRight.setOnClickListener {
            location(5)
        }
        ivOffTop.setOnClickListener {
            location(tb = -5)
        }
        ivOffDown.setOnClickListener {
            location(tb = 5)
        }

        ivOffCenter.setOnClickListener {
            location(center = true)
        }

        // Each tap on grow or shrink scales the rect by 5 percent around its center.
        ivOffNnlarge.setOnClickListener {
            size(0.05f)
        }
        ivOffNarrow.setOnClickListener {
            size(-0.05f)
        }
        ivOffFull.setOnClickListener {
            size(isFull = true)
        }
        ivLock.setOnClickListener {
            val info = mGlobalViewModel.material
            if (info != null) {
                // Toggling lock re-renders the checked row and the button, then sets the same
                // material as selected again after the change.
                info.lock = !info.lock
                mMaterialAdapter.refreshItem(mMaterialAdapter.lastChecked)
                ivLock.isSelected = info.lock

                mGlobalViewModel.selectMaterial = info
            }
        }
        ivDown.setOnClickListener {
            // Bubbles the checked layer down to index 0 by adjacent swaps, so every layer in
            // between shifts up by one. Each swap updates levels and the editor order. With index
            // 3 the swaps are (3,2), (2,1), (1,0).
            var index = mMaterialAdapter.lastChecked
            if (index > 0) {
                for (i in index downTo 1) {
                    swapSelectedList(index, i - 1)
                    index = i - 1
                }
                mMaterialAdapter.notifyDataSetChanged()
                mMaterialAdapter.lastChecked = 0
                rvLayers.scrollToPosition(0)
            }
            ivDown.isEnabled = false
            ivUp.isEnabled = true
        }
        ivUp.setOnClickListener {
            // Mirror of ivDown: bubbles the checked layer to the last index. With five layers and
            // index 1 the swaps are (1,2), (2,3), (3,4). Afterwards only the opposite button stays
            // enabled.
            var index = mMaterialAdapter.lastChecked
            if (index >= 0 && index < mDataList.size - 1) {
                for (i in index until mDataList.size - 1) {
                    swapSelectedList(index, i + 1)
                    index = i + 1
                }
                mMaterialAdapter.notifyDataSetChanged()
                mMaterialAdapter.lastChecked = mDataList.size - 1
                rvLayers.scrollToPosition(mDataList.size - 1)
            }
            ivDown.isEnabled = true
            ivUp.isEnabled = false
        }
        ivHide.setOnClickListener {
            val info = mGlobalViewModel.material
            if (info != null) {
                // Hiding removes the material from the editor video. Unhiding first refreshes
                // subtitle captions, then inserts the material back using the draft and redraws
                // the editor view.
                info.hide = !info.hide
                mMaterialAdapter.refreshItem(mMaterialAdapter.lastChecked)
                if (info.hide) {
                    DataManager.deleteMaterial(mGlobalListener?.editorVideo, info)
                } else {
                    if (info is SubtitleMaterial) {
                        info.captionExtObject.refresh(true, false)
                    }
                    DataManager.updateInsertAtMaterial(
                        mGlobalListener?.editorVideo,
                        mGlobalViewModel.projectDraft,
                        info
                    )
                    mGlobalListener?.editorView?.refresh()
                }
                ivHide.isSelected = info.hide
            }
        }
    }

    /**
     * Moves the selected material's show rect in coordinates where 0 to 1 spans the preview. The
     * pixel step is divided by the preview size, so -5 on a 1000-pixel-wide preview shifts the
     * rect by -0.005. With center set, the rect's middle moves to (0.5, 0.5).
     */
    private fun location(lr: Int = 0, tb: Int = 0, center: Boolean = false) {
        val offLeft = lr / ValueManager.previewWidth
        val offTop = tb / ValueManager.previewHeight

        val info = mGlobalViewModel.material
        if (info != null) {
            // saveUndo must run before the rect changes so that the snapshot holds the prior
            // geometry.
            mUndoInfo =
                saveUndo("${getString(R.string.puzzle_undo_adjust)} ${getString(R.string.puzzle_adjust_rect)}")

            // Each material type keeps its rect and angle in a different place. The collage passes
            // its angle negated, and only stickers need an explicit editor update and redraw here.
            if (info is CollageMaterial) {
                val rectF = info.mediaObject.getShowRectF()
                if (center) {
                    // Example: a rect centered at (0.3, 0.7) is offset by (0.2, -0.2).
                    rectF.offset(0.5f - rectF.centerX(), 0.5f - rectF.centerY())
                } else {
                    rectF.offset(offLeft, offTop)
                }
                info.refreshShow(rectF, -info.mediaObject.showAngle.toFloat())
            } else if (info is SubtitleMaterial) {
                val rectF = RectF(info.captionExtObject.getShowRectF())
                if (center) {
                    rectF.offset(0.5f - rectF.centerX(), 0.5f - rectF.centerY())
                } else {
                    rectF.offset(offLeft, offTop)
                }
                info.refreshShow(rectF, info.captionExtObject.rotateCaption)
            } else if (info is StickerMaterial) {
                val rectF = RectF(info.showRectF)
                if (center) {
                    rectF.offset(0.5f - rectF.centerX(), 0.5f - rectF.centerY())
                } else {
                    rectF.offset(offLeft, offTop)
                }
                info.refreshShow(rectF, info.angle)

                DataManager.updateSticker(mGlobalListener?.editorVideo, info, true)
                mGlobalListener?.editorView?.refresh()
            }

            // Receives null when this selection already has a snapshot.
            mGlobalViewModel.onModifyDraft(mUndoInfo)
        }
        // Runs even when nothing is selected.
        DragHelper.refreshFrame()
    }

    /**
     * Follows the same flow as location but resizes through showRectF. A scale of 0.05 enlarges by
     * 5 percent, -0.05 shrinks by 5 percent, and isFull fits the rect to the preview.
     */
    private fun size(scale: Float = 0f, isFull: Boolean = false) {
        val info = mGlobalViewModel.material
        if (info != null) {
            mUndoInfo =
                saveUndo("${getString(R.string.puzzle_undo_adjust)} ${getString(R.string.puzzle_size)}")

            if (info is CollageMaterial) {
                val rectF = info.mediaObject.getShowRectF()
                showRectF(rectF, scale, isFull)
                info.refreshShow(rectF, -info.mediaObject.showAngle.toFloat())
            } else if (info is SubtitleMaterial) {
                val rectF = RectF(info.captionExtObject.getShowRectF())
                showRectF(rectF, scale, isFull)
                info.refreshShow(rectF, info.captionExtObject.rotateCaption)
            } else if (info is StickerMaterial) {
                val rectF = RectF(info.showRectF)
                showRectF(rectF, scale, isFull)
                info.refreshShow(rectF, info.angle)

                DataManager.updateSticker(mGlobalListener?.editorVideo, info, true)
                mGlobalListener?.editorView?.refresh()
            }
            mGlobalViewModel.onModifyDraft(mUndoInfo)
        }
        DragHelper.refreshFrame()
    }

    /**
     * Changes the given rect in place. Callers pass a copy for subtitles and stickers, and the
     * collage passes the rect returned by getShowRectF.
     */
    private fun showRectF(showRectF: RectF, scale: Float = 0f, isFull: Boolean = false) {
        if (isFull) {
            // fit the rect to the preview, keeping its aspect ratio
            val width = showRectF.width() * ValueManager.previewWidth
            val height = showRectF.height() * ValueManager.previewHeight
            val asp = width / height
            // When the rect is wider than previewAsp, it takes the full width and its height is
            // set to keep the pixel aspect. With a 1000x500 preview, previewAsp 2 and a
            // 600x100-pixel rect (asp 6), ww is 1000/6/500/2 ≈ 0.167, so the rect spans centerY
            // ±0.167, i.e. 1000x167 pixels.
            if (asp > ValueManager.previewAsp) {
                val ww = ValueManager.previewWidth / asp / ValueManager.previewHeight / 2
                showRectF.set(
                    0f, showRectF.centerY() - ww,
                    1f, showRectF.centerY() + ww
                )
            } else {
                // Otherwise the rect takes the full height and a matching width. A 200x400-pixel
                // rect (asp 0.5) in that preview gives th = 500*0.5/1000/2 = 0.125, so it spans
                // centerX ±0.125, i.e. 250x500 pixels.
                val th = ValueManager.previewHeight * asp / ValueManager.previewWidth / 2
                showRectF.set(
                    showRectF.centerX() - th, 0f,
                    showRectF.centerX() + th, 1f
                )
            }
        } else {
            // Applies a uniform factor of 1 + scale about the center, so a width of 0.4 becomes
            // 0.42 at scale 0.05. A factor at or below zero is ignored.
            val scaleX = 1f + scale
            val scaleY = 1f + scale
            if (scaleX > 0) {
                val matrix = Matrix()
                matrix.postScale(
                    scaleX, scaleY,
                    showRectF.centerX(), showRectF.centerY()
                )
                matrix.mapRect(showRectF)
            }
        }
    }

    /**
     * Enables all controls together, then disables the stacking button that has nowhere to go:
     * Down when the checked row is first or none is checked, Up when it is the last. Filter
     * materials cannot be locked.
     */
    private fun enabledView(enabled: Boolean) {
        ivOffLeft.isEnabled = enabled
        ivOffRight.isEnabled = enabled
        ivOffTop.isEnabled = enabled
        ivOffDown.isEnabled = enabled
        ivOffCenter.isEnabled = enabled
        ivOffNnlarge.isEnabled = enabled
        ivOffNarrow.isEnabled = enabled
        ivOffFull.isEnabled = enabled
        ivLock.isEnabled = enabled
        ivDown.isEnabled = enabled
        ivUp.isEnabled = enabled
        ivHide.isEnabled = enabled

        if (mMaterialAdapter.lastChecked <= 0) {
            ivDown.isEnabled = false
        }
        if (mMaterialAdapter.lastChecked >= mDataList.size - 1) {
            ivUp.isEnabled = false
        }

        val info = mGlobalViewModel.material
        if (info != null) {
            ivLock.isSelected = info.lock
            ivHide.isSelected = info.hide
            if (info is FilterMaterial){
                ivLock.isEnabled = false
            }
        }
    }

    /**
     * Offers All plus each category that has items in the draft; the collage entry covers both the
     * collage and picture lists.
     */
    private fun showMenuType(v: View) {
        val projectDraft = mGlobalViewModel.projectDraft
        val types = mutableListOf<String>()
        types.add(getString(R.string.puzzle_all))
        if (!(projectDraft.collageList.isEmpty() && projectDraft.pictureList.isEmpty())) {
            types.add(getString(R.string.puzzle_collage))
        }
        if (!projectDraft.stickerList.isEmpty()) {
            types.add(getString(R.string.puzzle_sticker))
        }
        if (!projectDraft.subtitleList.isEmpty()) {
            types.add(getString(R.string.puzzle_subtitle))
        }
        val popupWindow = ListPopupWindow(
            requireContext(),
            null, android.R.attr.listPopupWindowStyle
        )
        val adapter = ArrayAdapter(requireContext(), R.layout.puzzle_item_popup_sort, types)
        popupWindow.setAdapter(adapter)
        popupWindow.anchorView = v
        // The label is set before rebuilding because getDataList filters by the button's text.
        popupWindow.setOnItemClickListener { parent, v1, position, _ ->
            btnType.text = adapter.getItem(position)
            mMaterialAdapter.setNewInstance(getDataList())
            mMaterialAdapter.notifyDataSetChanged()
            popupWindow.dismiss()
        }
        popupWindow.width = CommonUtils.dip2px(150f)
        popupWindow.show()
    }

    /**
     * Looks up the row whose markId matches and checks it, returning early. The remaining updates
     * therefore run only when the material is null or not in the list; they reset the button
     * states and leave no row checked.
     */
    private fun checkMaterial(info: BaseMaterial?) {
        if (info != null) {
            mMaterialAdapter.data.forEachIndexed { index, material1 ->
                if (material1.markId == info.markId) {
                    mMaterialAdapter.lastChecked = index
                    return
                }
            }
        }
        ivLock.isSelected = info?.lock ?: false
        ivHide.isSelected = info?.hide ?: false
        if (mMaterialAdapter.lastChecked <= 0) {
            ivDown.isEnabled = false
        }
        if (mMaterialAdapter.lastChecked - 1 >= mDataList.size) {
            ivUp.isEnabled = false
        }
        mMaterialAdapter.lastChecked = -1
    }

    /**
     * Rebuilds mDataList for the current filter and updates the background preview: the canvas
     * image first, then the background media path, else a plain color.
     */
    private fun getDataList(): MutableList<BaseMaterial> {
        val projectDraft = mGlobalViewModel.projectDraft
        val background = projectDraft.sceneInfo.background
        val backgroundColor = background.mediaPath
        val shapeScale = background.canvas
        if (shapeScale != null) {
            ivCover.visibility = View.VISIBLE
            colorView.visibility = View.GONE
            ivCover.loadImageCenterCrop(shapeScale.media?.mediaPath, com.lannovo.R.drawable.pecom_ic_default)
        } else if (backgroundColor != null) {
            ivCover.visibility = View.VISIBLE
            colorView.visibility = View.GONE
            ivCover.loadImageCenterCrop(backgroundColor, com.lannovo.R.drawable.pecom_ic_default)
        } else {
            ivCover.visibility = View.GONE
            colorView.visibility = View.VISIBLE
            colorView.color = background.color
        }

        val type = btnType.text
        // The filter works by comparing the button text with localized labels, and any other text
        // lists all clickable materials. Collage mode drops default collages and pictures.
        var list: MutableList<out BaseMaterial> = when (type) {
            getString(R.string.puzzle_collage) -> {
                mutableListOf<BaseMaterial>().apply {
                    projectDraft.forEachCollage {
                        if (it.isDefault().not()) {
                            add(it)
                        }
                    }
                    addAll(projectDraft.pictureList.filter { !it.isDefault() })
                }
            }
            getString(R.string.puzzle_sticker) -> {
                projectDraft.stickerList
            }
            getString(R.string.puzzle_subtitle) -> {
                projectDraft.subtitleList
            }
            else -> {
                projectDraft.getClickMaterialList(descending = false, other = true)
            }
        }
        mDataList.clear()
        // An empty filtered list falls back to All and resets the label, so an empty result
        // remains only when even the full list is empty.
        if (list.isEmpty()) {
            btnType.text = getString(R.string.puzzle_all)
            list =
                projectDraft.getClickMaterialList(descending = false, other = true)
            mDataList.addAll(list)
        } else {
            // Sorted by ascending level, so index 0 holds the lowest level, which is where ivDown
            // sends a layer.
            if (list.size > 1) {
                list.sortBy { it.level }
            }
            mDataList.addAll(list)
        }
        return mDataList
    }

    /**
     * Both items are read before the swap. Exchanges the two materials' level values and their
     * adapter positions, then re-inserts the first material in the editor video relative to the
     * entry at toPosition + 1, or null when toPosition is the last index.
     */
    private fun swapSelectedList(fromPosition: Int, toPosition: Int) {
        val info1 = mDataList[fromPosition]
        val info2 = mDataList[toPosition]
        val level = info1.level
        info1.level = info2.level
        info2.level = level
        Collections.swap(mMaterialAdapter.data, fromPosition, toPosition)

        DataManager.updateInsertAtMaterial(
            mGlobalListener?.editorVideo, info1,
            if (toPosition < mDataList.size - 1) mDataList[toPosition + 1] else null
        )
    }


    /**
     * Snapshots only the draft lists that the selected material's type can change: collages with
     * shapes, subtitles or stickers. It does so only on the first call since mIsModify was
     * cleared, and later calls and other types return null. The flag is set even when no snapshot
     * is made.
     */
    private fun saveUndo(name: String): UndoInfo? {
        if (!mIsModify) {
            mIsModify = true
            val info = mGlobalViewModel.material
            if (info != null) {
                val projectDraft = mGlobalViewModel.projectDraft
                if (info is CollageMaterial) {
                    return CollageUndo(name, projectDraft.collageCopy(), projectDraft.shapeCopy())
                } else if (info is SubtitleMaterial) {
                    return SubtitleUndo(name, projectDraft.subtitleCopy())
                } else if (info is StickerMaterial) {
                    return StickerUndo(name, projectDraft.stickerCopy())
                }
            }
        }
        return null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The guard skips this when the fragment is shown before initView has built the adapter.
        if (!hidden && this::mMaterialAdapter.isInitialized) {
            mMaterialAdapter.setNewInstance(getDataList())
            mMaterialAdapter.notifyDataSetChanged()
            checkMaterial(mGlobalViewModel.material)
            enabledView(mGlobalViewModel.material != null)
        }
    }

    /**
     * Saves the draft and hands control back through onCancel; the confirm button takes the same
     * path.
     */
    override fun onBackPressed(): Int {
        mGlobalViewModel.saveDraft()
        mGlobalListener?.onCancel()
        return 0
    }
}
