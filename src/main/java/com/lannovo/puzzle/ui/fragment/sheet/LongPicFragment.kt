/*
 * A bottom sheet shows the pictures supplied by an OnLongPicListener. The user can tap a picture
 * to crop it, delete pictures while at least one remains, long-press and drag to reorder, and
 * request another picture. setListener must be called before the view is created, because init
 * builds the adapter only when a listener exists. Edits are reported back through
 * listener.refresh(), and the host can push its updated list in through refresh(). Dismissal is
 * forwarded to the listener.
 */
package com.lannovo.puzzle.ui.fragment.sheet

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lannovo.puzzle.R
import com.lannovo.puzzle.listener.OnLongPicListener
import com.lannovo.puzzle.ui.adapter.LongPictureAdapter
import com.dalrivio.common.helper.RecyclerItemTouchHelper
import com.dalrivio.common.helper.init
import com.dalrivio.common.listener.OnRecyclerMoveListener
import com.dalrivio.common.utils.ToastUtils
import kotlinx.android.synthetic.main.puzzle_fragment_long_pic.*
import java.util.Collections

/**
 * 长图编辑
 */
class LongPicFragment : BottomSheetDialogFragment() {

    /**
     * Holds the inflated layout; onViewCreated runs init only when this is non-null.
     */
    private var mRoot: View? = null
    private var mOnLongPicListener: OnLongPicListener? = null
    /**
     * Assigned only inside init when a listener is set, so refresh checks isInitialized before
     * touching it.
     */
    private lateinit var mLongPictureAdapter: LongPictureAdapter

    companion object {
        /**
         * 创建实例
         *
         * @return 返回当前实例
         */
        @JvmStatic
        fun newInstance() = LongPicFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mRoot = inflater.inflate(R.layout.puzzle_fragment_long_pic, container, false)
        return mRoot!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mRoot != null) {
            init()
        }
    }

    /**
     * Clears the Material sheet container's background so only the inflated layout's own
     * background is drawn.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            ?.background =
            ColorDrawable(Color.TRANSPARENT)

    }

    /**
     * Lets the host react to every way of closing, including the confirm button and outside taps.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mOnLongPicListener?.onDismiss()
    }

    private fun init() {
        mOnLongPicListener?.let { listener ->
            mLongPictureAdapter = LongPictureAdapter(listener.getPicList())
            rvPic.init(mLongPictureAdapter, requireContext(), 1)

            mLongPictureAdapter.addChildClickViewIds(R.id.btnDelete)

            // Handles the delete button on each row; with two items one delete leaves one, and a
            // further delete only shows the toast.
            mLongPictureAdapter.setOnItemChildClickListener { adapter, view, position ->
                if (mLongPictureAdapter.data.size > 1) {
                    mLongPictureAdapter.removeAt(position)
                    listener.refresh()
                } else {
                    ToastUtils.show(requireContext(), "至少保留一个")
                }
            }

            // Passes the tapped picture to the listener so the host can open cropping for it.
            mLongPictureAdapter.setOnItemClickListener { adapter, view, position ->
                listener.onCrop(mLongPictureAdapter.getItem(position))
            }


            val mItemTouchHelper =
                ItemTouchHelper(RecyclerItemTouchHelper(true,
                    object : OnRecyclerMoveListener {
                        // Set when a drag starts and cleared in clearView, so the host is
                        // refreshed once per drop rather than once per swap.
                        private var drag = false

                        // Swipe is disabled below, so this is not expected to remove anything.
                        override fun onItemRemove(position: Int): Boolean {
                            return false
                        }

                        override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
                            // Moves happen one neighbour at a time, so dragging from 0 to 2
                            // arrives as 0→1 then 1→2, and each swap keeps the list in step with
                            // the screen.
                            Collections.swap(mLongPictureAdapter.data, fromPosition, toPosition)
                            mLongPictureAdapter.notifyItemMoved(fromPosition, toPosition)
                            return true
                        }

                        override fun clearView(viewHolder: RecyclerView.ViewHolder) {
                            if (drag) {
                                // Rebinds every row after the drop, then tells the host about the
                                // new order.
                                mLongPictureAdapter.notifyDataSetChanged()
                                drag = false
                                mOnLongPicListener?.refresh()
                            }
                        }

                        override fun onSelectedChanged(
                            viewHolder: RecyclerView.ViewHolder,
                            actionState: Int
                        ) {
                            // 2 is ItemTouchHelper.ACTION_STATE_DRAG, so only a real drag arms the
                            // refresh in clearView.
                            if (actionState == 2) {
                                drag = true
                            }
                        }

                        override fun isItemViewSwipeEnabled(): Boolean {
                            return false
                        }

                        override fun isLongPressDragEnabled(): Boolean {
                            return true
                        }

                    }))
            mItemTouchHelper.attachToRecyclerView(rvPic)

        }

        // Moves the sheet to the hidden state through its behavior before dismissing the dialog.
        btnSure.setOnClickListener {
            dialog?.window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                ?.let { bottomSheet ->
                    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            dialog?.dismiss()
        }
        btnLocal.setOnClickListener {
            mOnLongPicListener?.addPic()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Frees Glide's memory cache for the picture thumbnails once the sheet's views are gone.
        Glide.get(requireActivity()).clearMemory()
    }

    /**
     * 设置回调
     */
    fun setListener(listener: OnLongPicListener) {
        mOnLongPicListener = listener
    }

    /**
     * Reloads the adapter from the listener's current list, for example after the host adds or
     * crops a picture; does nothing before init has built the adapter.
     */
    fun refresh() {
        if (::mLongPictureAdapter.isInitialized) {
            mLongPictureAdapter.setNewInstance(mOnLongPicListener?.getPicList())
            mLongPictureAdapter.notifyDataSetChanged()
        }
    }
}
