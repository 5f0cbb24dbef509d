/*
 * Manages the drawing screen's layer popup, its "more" menu popup and the layer rename dialog,
 * turning user actions in them into changes on the DrawingViewModel's doodle list and collage and
 * on the editor obtained through OnDrawingListener. The host Activity must implement both
 * OnPopupListener and OnDrawingListener. Popups are created lazily and set to null when hidden, so
 * the next show builds a fresh instance. onBackPressed lets the host close an open popup before
 * handling Back itself.
 */
package com.lannovo.doodle.helper

import android.app.Activity
import android.view.Gravity
import android.view.View

import com.lannovo.doodle.R
import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.bean.data.BaseInfo
import com.lannovo.doodle.bean.data.DoodleInfo
import com.lannovo.doodle.bean.info.MenuInfo
import com.lannovo.doodle.bean.type.DraftType
import com.lannovo.doodle.bean.type.DrawingMenu
import com.lannovo.doodle.listener.OnDrawingListener
import com.lannovo.doodle.listener.OnPopupListener
import com.lannovo.doodle.manager.DataManager
import com.lannovo.doodle.viewmodel.DrawingViewModel
import com.lannovo.doodle.widget.dialog.LayerPopup
import com.lannovo.doodle.widget.dialog.MorePopup
import com.lannovo.doodle.widget.dialog.RenameDialog
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.utils.ToastUtils

import java.util.ArrayList

class DoodlePopupHelper(val activity: Activity, val viewModel: DrawingViewModel) {
    /**
     * Both casts fail with ClassCastException at construction if the activity lacks either
     * interface.
     */
    private val mListener: OnPopupListener = activity as OnPopupListener
    private val mDrawingListener: OnDrawingListener = activity as OnDrawingListener

    private var mMorePopup: MorePopup? = null
    private var mLayerPopup: LayerPopup? = null
    private var mRenameDialog: RenameDialog? = null

    /**
     * Returns true when Back was consumed; the layer popup is closed in preference to the more
     * popup.
     */
    fun onBackPressed(): Boolean {
        if (mLayerPopup?.isShowing == true) {
            hideLayerPopup()
            return true
        } else if (mMorePopup?.isShowing == true) {
            hideMorePopup()
            return true
        }
        return false
    }

    fun showLayerPopup(view: View) {
        // The listener and popup are built only once per popup lifetime, so closing through
        // hideLayerPopup forces a rebuild on the next show.
        if (mLayerPopup == null) {
            val listener = object : LayerPopup.OnLayoutListener {
                // Returns null when the view model has no current doodle, so no layer row is
                // marked selected.
                override fun getSelectedId(): String? {
                    val info = viewModel.doodleInfo
                    info?.let {
                        return info.markId
                    }
                    return null
                }

                override fun onClickAdd(): BaseInfo? {
                    val doodle = DoodleInfo()
                    // The count is read before insertion, so with three layers the new one is
                    // numbered 4.
                    doodle.markName = "图层${viewModel.shortVideo.doodleList.size + 1}"

                    // Insert the new doodle right after the current one and select it
                    val editorView = mDrawingListener.editorView
                    doodle.doodle.setPreviewSize(editorView.videoWidth, editorView.videoHeight)
                    mDrawingListener.editorVideo.updateDoodle(doodle.doodle)

                    // With currentIndex 2, the new layer goes to index 3 and becomes the current
                    // one via onSelectedIndex.
                    val i = viewModel.currentIndex + 1
                    viewModel.shortVideo.doodleList.add(i, doodle)
                    onSelectedIndex(i)
                    return doodle
                }

                override fun onSelectedIndex(index: Int) {
                    viewModel.setCurrentDoodle(index)
                }

                override fun onClickDelete(): BaseInfo? {
                    var oldInfo: BaseInfo? = null
                    val list: ArrayList<DoodleInfo> = viewModel.shortVideo.doodleList
                    // The last remaining layer is never deleted; in that case a toast is shown and
                    // null is returned.
                    if (list.size <= 1) ToastUtils.show(activity, "至少保留一个图层")
                    else {
                        val doodle = viewModel.doodleInfo
                        if (doodle != null) {
                            oldInfo = doodle
                            list.remove(doodle)
                            mDrawingListener.editorVideo.deleteDoodle(doodle.doodle)
                        } else {
                            var collage = viewModel.shortVideo.collageInfo
                            oldInfo = collage
                            collage?.let {
                                DataManager.deleteCollage(mDrawingListener.editorVideo, collage)
                            }
                            collage = null
                            viewModel.shortVideo.collageInfo = collage
                        }
                    }
                    // The removed item, or null if nothing was removed, is returned to the popup.
                    return oldInfo
                }

                override fun onClickHide(index: Int) {
                    val list: ArrayList<DoodleInfo> = viewModel.shortVideo.doodleList
                    // An index outside the doodle list refers to the collage row; the view only
                    // refreshes when a collage exists.
                    if (index < 0 || index >= list.size) {
                        val collage = viewModel.shortVideo.collageInfo?.apply {
                            isHide = !isHide
                            DataManager.updateCollage(mDrawingListener.editorVideo, this)
                        }
                        collage?.let {
                            mDrawingListener.editorView.refresh()
                        }
                    } else {
                        val doodle = list[index]
                        doodle.isHide = !doodle.isHide
                        // Hiding removes the doodle from the editor, while showing it again relies
                        // on viewModel.onRefresh to put it back.
                        if (doodle.isHide) {
                            mDrawingListener.editorVideo.deleteDoodle(doodle.doodle)
                        } else {
                            viewModel.onRefresh()
                        }
                    }
                }

                override fun onClickName(index: Int) {
                    val doodleList = viewModel.shortVideo.doodleList
                    // Out-of-range indices, such as the collage row, open no rename dialog.
                    if (index >= 0 && index < doodleList.size) {
                        renameDialog(doodleList[index])
                    }
                }
            }
            mLayerPopup = LayerPopup(activity, viewModel.shortVideo, listener)
        }
        mLayerPopup?.showAsDropDown(view, -CoreUtils.dip2px(activity, 60f), 0, Gravity.START)
        mLayerPopup?.notifyData()
    }

    /**
     * Does nothing while the layer popup is not created.
     */
    fun freshLayer(info: DoodleInfo?) {
        mLayerPopup?.notifyData(info, true)
    }

    private fun hideLayerPopup() {
        mLayerPopup?.dismiss()
        mLayerPopup = null
    }

    private fun renameDialog(info: DoodleInfo) {
        // Prevents stacking a second dialog; otherwise a new dialog is built each call with the
        // layer's current name.
        if (mRenameDialog?.isShowing == true) return
        val listener = object : RenameDialog.OnClickRenameListener {
            override fun changeName(name: String) {
                mRenameDialog?.dismiss()

                // The name is changed on the DoodleInfo in place and the popup is told to redraw
                // that item.
                info.markName = name
                mLayerPopup?.notifyData(info)
            }

            override fun cancel() {
                mRenameDialog?.dismiss()
            }
        }
        mRenameDialog = RenameDialog.Builder(activity)
                .setName(info.markName)
                .setListener(listener)
                .create()
        mRenameDialog?.show()
    }

    /**
     * The layer popup is closed first so only one popup is shown at a time; xoff and yoff are
     * passed straight to showAsDropDown.
     */
    fun showMorePopup(draft: ProjectDraft, view: View, xoff: Int = -65, yoff: Int = 0) {
        hideLayerPopup()
        val list: MutableList<MenuInfo> = ArrayList()
        // The correction entry comes first in every menu; DEFAULT drafts also get the
        // copy-painting entry.
        list.add(MenuInfo(DrawingMenu.CORRECTION.name, activity.getString(R.string.doodle_correction), R.drawable.doodle_ic_correction))
        when (draft.type) {
            DraftType.DEFAULT -> {
                list.add(MenuInfo(DrawingMenu.COPY_PAINTING.name, activity.getString(R.string.doodle_copy_painting), R.drawable.doodle_ic_copy_painting))
            }
            DraftType.TEACHING -> {
                activity.getString(R.string.doodle_menu_teaching)
            }
            else -> {
            }
        }


        // An existing popup is reused with the new menu list; otherwise one is created with a
        // listener that closes it before forwarding the chosen menu to the host.
        if (mMorePopup == null) {
            val morelistener = object : MorePopup.OnMoreListener {
                override fun onClickMenu(menuInfo: MenuInfo) {
                    // Closing first means the next showMorePopup call builds a new popup.
                    hideMorePopup()
                    mListener.onMenuInfo(menuInfo)
                }
            }
            mMorePopup = MorePopup(activity, list, morelistener)
        } else mMorePopup?.setMenuList(list)
        mMorePopup?.showAsDropDown(view, xoff, yoff)
    }

    private fun hideMorePopup() {
        mMorePopup?.dismiss()
        mMorePopup = null
    }
}
