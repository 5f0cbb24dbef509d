/*
 * Singleton that binds one shared DragView and the subtitle input bar to whichever subtitle,
 * subtitle template, sticker, mosaic or collage is currently selected. Callers call init with the
 * activity and the parent holding the input views, hand over a DragView through one of the init
 * methods, then select an item; progress converts the item's normalized show rectangle into
 * preview pixels and pushes it with its angle to the DragView. Text typed into the input box flows
 * back into the selected caption, and isChangedByInputManager blocks that path while code fills
 * the box itself. A global layout listener infers keyboard visibility, places the input row above
 * the keyboard and notifies registered keyboard listeners.
 */
package com.dalrivio.veflow.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.InputUtls
import com.alvaza.models.internal.LabelStatusUpdatedIntent
import com.dalrivio.common.helper.init as initRecycler
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.DragBorderLineView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.CollageInfo
import com.dalrivio.veflow.bean.data.MosaicInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.AreaInfo
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.SubtitleTextAdapter
import com.dalrivio.veflow.widget.DragView

@SuppressLint("StaticFieldLeak")
@SuppressWarnings("UnusedReturnValue", "kotlin:S3776")
object DragHelper {

    /**
     * A center within 5 dp (converted to pixels) of the preview center on an axis counts as
     * aligned in dragBorder.
     */
    private val TOLERANCE_PIXEL = CoreUtils.dpToPixel(5f)
    /**
     * Milliseconds, measured from horTime or verTime, during which an aligned rectangle is held at
     * the preview center.
     */
    private const val TOLERANCE_TIME = 1300

    private var activity: Activity? = null
    /**
     * One DragView slot shared by every init method, so the last one called decides which view
     * progress and dragBorder drive.
     */
    private var dragView: DragView? = null
    private var dragBorderView: DragBorderLineView? = null
    private var llWordEdit: View? = null
    private var rvText: RecyclerView? = null

    private var etInput: EditText? = null

    /**
     * 用于区分输入框改变字幕，还是RecyclerView改变输入框
     */
    private var isChangedByInputManager = true

    /**
     * RecyclerView的adapter
     */
    private var subtitleTextAdapter: SubtitleTextAdapter? = null

    /**
     * RecyclerView的数据
     */
    private val textList = ArrayList<String>()

    private var currentSubtitle: SubtitleInfo? = null
    private var currentSubtitleTemplate: SubtitleExtInfo? = null
    private var currentSticker: StickerInfo? = null
    private var currentMosaic: MosaicInfo? = null
    private var currentCollage: CollageInfo? = null

    private var receiver: CaptionBroadcastReceiver? = null

    /**
     * Wrapped by mInputTask so that a single Runnable instance exists, which postShowInput can
     * cancel before posting again.
     */
    private var mInputRunnable: () -> Unit = {
        InputUtls.showInput(etInput)
    }

    private val mInputTask = Runnable { mInputRunnable() }

    //键盘事件监听
    private var mGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * The activity's content view; its tree observer carries the keyboard listener and its frames
     * give the keyboard height.
     */
    private var treeView: View? = null
    /**
     * Height of the input row in pixels, set to 45 dp in controlKeyboardLayout and subtracted when
     * placing the row above the keyboard.
     */
    private var mEditParentHeight = 0
    private val mTreeRect: Rect = Rect()
    /**
     * True while the keyboard is treated as hidden, so that possiblyResizeChildOfContent reacts
     * only to a change and not to every layout pass.
     */
    private var mIsHide = true
    private var isFullScreen = true
    /**
     * Keyed so that registering the same key again replaces its listener; the linked map calls
     * listeners in registration order.
     */
    private val keyboardList: MutableMap<String, OnKeyboardListener> = LinkedHashMap()

    @SuppressLint("ClickableViewAccessibility")
    fun init(activity: Activity, parent: View) {
        // Must run before any editing method, because the input views, the text list and the
        // adapter are all looked up and wired here.
        DragHelper.activity = activity
        treeView = activity.findViewById(android.R.id.content)

        dragBorderView = parent.findViewById(R.id.dragBorderView)

        parent.findViewById<ImageView>(R.id.inputClear).setOnClickListener {
            etInput?.setText("")
        }

        //显示键盘确定按钮
        parent.findViewById<ImageView?>(R.id.inputSure)?.setOnClickListener {
            hideKeyboard()
        }

        llWordEdit = parent.findViewById(R.id.llInput)

        etInput = parent.findViewById(R.id.editInput)
        etInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Writes the typed text into each caption that is selected, so a subtitle and a
            // template that are both set receive the same text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //防止RecyclerView改变输入框时，造成死循环
                if (!isChangedByInputManager) return
                var input = s.toString()
                // An emptied box falls back to the hint text, so the caption shows the placeholder
                // instead of nothing.
                if (TextUtils.isEmpty(input)) {
                    input = etInput?.hint.toString()
                }
                currentSubtitle?.apply {
                    captionExtObject.text = input
                    markName = input
                    captionExtObject.refreshMeasuring()
                }
                currentSubtitleTemplate?.apply {
                    captionExtObject.text = input
                    markName = input
                    captionExtObject.refreshMeasuring()
                    // The text list mirrors the bubble names only while it is visible, so the
                    // adapter entry is renamed only in that case.
                    if (rvText?.visibility == View.VISIBLE) {
                        subtitleTextAdapter?.modifyName(input)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        subtitleTextAdapter = SubtitleTextAdapter(textList)
        rvText = parent.findViewById(R.id.recycler)
        rvText?.initRecycler(subtitleTextAdapter!!, activity, LinearLayoutManager.HORIZONTAL)
        // Picking a bubble in the text list makes it the active caption index, syncs the list
        // check and the DragView, then loads that bubble's text into the box with the watcher
        // muted.
        subtitleTextAdapter?.setOnItemClickListener { _, _, position ->
            val data = currentSubtitleTemplate
            data?.apply {
                captionExtObject.index = position
                subtitleTextAdapter?.setCheckLast(position)
                dragView?.setOtherIndex(position)
                // Muted so that setText below does not write the loaded text back into the caption
                // that was just selected.
                isChangedByInputManager = false
                val text = captionExtObject.text
                etInput?.setText(text)
                if (!TextUtils.isEmpty(text)) {
                    etInput?.setSelection(text.length)
                }
                isChangedByInputManager = true
                val hint = captionExtObject.captionItem.hintContent
                    ?: activity.getString(com.lannovo.R.string.common_sub_hint)
                etInput?.setHint(hint)
            }
        }
    }

    /**
     * Closes both the plain subtitle and the template editing paths, whichever is active; the
     * return value is always 0.
     */
    fun onBackPressed(): Int {
        saveSubtitle()
        saveSubtitleTemplate()
        return 0
    }

    /**
     * 释放DragHelper
     */
    fun release() {
        // The receiver is unregistered before the selections are nulled, because
        // unRegisteredCaption reaches the caption objects through currentSubtitle and
        // currentSubtitleTemplate.
        removeInputListener()
        unRegisteredCaption()

        currentSubtitle = null
        currentSticker = null
        currentMosaic = null
        currentSubtitleTemplate = null
        currentCollage = null
        dragView = null
    }

    /**
     * 刷新DragView
     */
    fun refreshFrame() {
        progress()
    }

    //用于保存上一次是否用于对齐，如果上一次没对齐，这次对齐了，就会振动一下
    private var drawHor = false
    private var drawVer = false

    /**
     * 拖动时碰辺效果
     */
    fun dragBorder(show: RectF): RectF {
        // Takes show as a normalized rectangle (0..1 of the preview) and returns it, possibly
        // moved to the center, while also updating the guide lines and vibrating.
        if (dragBorderView != null && dragView != null) {
            val previewWidth = ValueManager.previewWidth
            val previewHeight = ValueManager.previewHeight
            val center = dragView!!.center

            val deltaHor = Math.abs(center.x - previewWidth / 2f)
            val hor = deltaHor < TOLERANCE_PIXEL
            // Snapping lasts until TOLERANCE_TIME after horTime, which is refreshed on every call
            // that does not snap. Example: last unaligned call at t=1000 ms, aligned calls up to
            // t=2299 snap; at t=2300 horTime becomes 2300 and the window starts again.
            if (hor && System.currentTimeMillis() - horTime < TOLERANCE_TIME) {
                //对齐后TOLERANCE_TIME时间内固定在中心位置
                val y = show.top
                // Centers horizontally in normalized units: a width of 0.4 gives left 0.3 and
                // right 0.7.
                val left = 0.5f - show.width() / 2
                val right = 0.5f + show.width() / 2
                show.set(left, y, right, y + show.height())

                // The snapped rectangle is scaled back to preview pixels so the DragView draws it
                // at the centered position.
                dragView!!.setMoveShowRect(
                    show.left * previewWidth,
                    show.top * previewHeight,
                    show.right * previewWidth,
                    show.bottom * previewHeight
                )
            } else {
                horTime = System.currentTimeMillis()
            }
            dragBorderView?.drawHorLine(hor)

            val deltaVer = Math.abs(center.y - previewHeight / 2f)
            val ver = deltaVer < TOLERANCE_PIXEL
            if (ver && System.currentTimeMillis() - verTime < TOLERANCE_TIME) {
                //对齐后TOLERANCE_TIME时间内固定在中心位置
                val left = show.left
                // Same centering on the vertical axis: a height of 0.2 gives top 0.4 and bottom
                // 0.6, while left and right are kept.
                val top = 0.5f - show.height() / 2
                val bottom = 0.5f + show.height() / 2

                show.set(left, top, show.right, bottom)
                dragView!!.setMoveShowRect(
                    show.left * previewWidth,
                    show.top * previewHeight,
                    show.right * previewWidth,
                    show.bottom * previewHeight
                )
            } else {
                verTime = System.currentTimeMillis()
            }
            dragBorderView?.drawVerLine(ver)

            // && binds tighter than ||, so this vibrates only when at least one axis turns aligned
            // on this call after being unaligned on the previous one.
            if (hor && !drawHor || ver && !drawVer) {
                vibration()
            }

            drawHor = hor
            drawVer = ver
        }
        return show
    }

    private var horTime = 0L
    private var verTime = 0L

    /**
     * 抬起时取消碰辺效果和振动
     */
    fun closeDragBorder() {
        // Resetting the previous alignment state makes the next drag vibrate again on its first
        // alignment.
        drawHor = false
        drawVer = false
        dragBorderView?.drawHorLine(false)
        dragBorderView?.drawVerLine(false)
    }

    /**
     * 设置打马赛克的DragView对象
     * @param dragView [DragView]
     */
    fun initMosaic(dragView: DragView) {
        DragHelper.dragView = dragView
    }

    fun selectedMosaic(data: MosaicInfo?) {
        // A null selection clears the mosaic but leaves the DragView as it was; only a non-null
        // one is configured and pushed.
        currentMosaic = data
        if (data != null) {
            //给UI设置最新的宽高
            dragView?.apply {
                dragConfig?.configMosaic()
            }

            progress()
        }
    }

    /**
     * 设置画中画的DragView对象
     * @param dragView [DragView]
     */
    fun initCollage(dragView: DragView) {
        DragHelper.dragView = dragView
    }

    fun selectedCollage(data: CollageInfo?) {
        currentCollage = data
        if (data != null) {
            //给UI设置最新的宽高
            dragView?.apply {
                dragConfig?.configCollage()
            }

            progress()
        }
    }

    /**
     * 设置贴纸的DragView对象
     * @param dragView [DragView]
     */
    fun initSticker(dragView: DragView) {
        DragHelper.dragView = dragView
    }

    fun selectedSticker(data: StickerInfo?) {
        currentSticker = data
        if (data != null) {
            //给UI设置最新的宽高
            dragView?.apply {
                dragConfig?.configSticker()
            }

            progress()
        }
    }

    val subtitle: SubtitleInfo?
        get() = currentSubtitle

    /**
     * 设置字幕的DragView对象
     * @param dragView [DragView]
     */
    fun initSubtitle(dragView: DragView) {
        DragHelper.dragView = dragView
    }

    /**
     * 点击字幕，选中字幕
     * @param data [SubtitleInfo]
     */
    fun selectedSubtitle(data: SubtitleInfo?) {
        // Every new selection starts with the input row and text list hidden; the keyboard
        // listener shows them again.
        llWordEdit?.visibility = View.GONE
        rvText?.visibility = View.GONE
        currentSubtitle = data
        data?.apply {
            // Muted while the box is filled from the caption, so loading it does not echo back
            // through the TextWatcher.
            isChangedByInputManager = false
            val hint = captionExtObject.captionItem.hintContent
            etInput?.apply {
                setHint(hint ?: activity?.getString(com.lannovo.R.string.common_sub_hint))
            }
            val text = captionExtObject.text
            etInput?.setText(text)
            if (!TextUtils.isEmpty(text)) {
                etInput?.setSelection(text.length)
            }
            isChangedByInputManager = true
        }
        // Configuration, progress and receiver registration run only when data is non-null,
        // because currentSubtitle was just set to data.
        currentSubtitle?.apply {
            dragView?.apply {
                dragConfig?.configSubtitle()
            }

            progress()
            registeredCaption()
        }
    }

    /**
     * 开始编辑，showKey为true时弹出输入键盘
     */
    fun startSubtitle(showKey: Boolean) {
        currentSubtitle?.apply {
            registeredCaption()

            isChangedByInputManager = false
            val hint = captionExtObject.captionItem.hintContent
            etInput?.apply {
                setHint(hint ?: activity?.getString(com.lannovo.R.string.common_sub_hint))
            }
            val text = captionExtObject.text
            etInput?.setText(text)
            if (!TextUtils.isEmpty(text)) {
                etInput?.setSelection(text.length)
            }
            isChangedByInputManager = true
            // showKey true installs the layout listener and opens the keyboard; false installs
            // only the listener, so the input row still appears if the keyboard is opened later.
            if (showKey) {
                showKeyboard()
            } else {
                controlKeyboardLayout()
            }
        }
    }

    /**
     * 停止编辑，隐藏输入键盘
     */
    fun saveSubtitle() {
        hideKeyboard()
        // Removing the layout listener also sets mIsHide, so no layout pass will report the hide;
        // keyboardHide below notifies the listeners directly.
        removeInputListener()

        activity?.apply {
            // Local broadcast with the plain action "action_input", signalling within the app that
            // input editing has ended.
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("action_input"))
        }

        keyboardHide()
    }

    /**
     * 设置模板字幕的DragView对象
     * @param dragView [DragView]
     */
    fun initSubtitleTemplate(dragView: DragView) {
        DragHelper.dragView = dragView
    }

    /**
     * 点击切换当前选中的模板字幕
     * @param data [SubtitleExtInfo]
     */
    fun selectedSubtitleTemplate(data: SubtitleExtInfo?) {
        currentSubtitleTemplate = data
        data?.apply {
            dragView?.apply {
                dragConfig?.configSubtitle()
            }

            progress()
            registeredCaption()
        }
    }

    /**
     * 开始编辑，并弹出输入键盘
     */
    fun startSubtitleTemplate() {
        // Does nothing without a selected template; otherwise it registers the size receiver,
        // loads the active bubble's hint and text with the watcher muted, and opens the keyboard.
        currentSubtitleTemplate?.apply {
            registeredCaption()

            isChangedByInputManager = false
            val captionItem = captionExtObject.captionItem
            // Here the hint is set only when a caption item exists; with none, the box keeps its
            // previous hint.
            if (captionItem != null) {
                etInput?.apply {
                    val hint = captionItem.hintContent
                        ?: activity?.getString(com.lannovo.R.string.common_sub_hint)
                    this.setHint(hint)
                }
            }
            val text = captionExtObject.text
            etInput?.setText(text)
            if (!TextUtils.isEmpty(text)) {
                etInput?.setSelection(text.length)
            }
            isChangedByInputManager = true
            showKeyboard()
        }
    }

    /**
     * 点击字幕模板上其它的字幕气泡，联动输入框；文本列表显示时，同时联动SubtitleTextAdapter的选中状态
     * @param index 被点击气泡的index
     */
    fun onClickOther(index: Int) {
        val data = currentSubtitleTemplate
        data?.apply {
            captionExtObject.index = index
            val hint = captionExtObject.captionItem.hintContent
            etInput?.apply {
                setHint(hint ?: activity?.getString(com.lannovo.R.string.common_sub_hint))
            }

            // With the text list shown, the tapped bubble's text is loaded and the list check
            // follows it; otherwise the DragView gets index -1.
            if (rvText != null && rvText?.visibility == View.VISIBLE) {
                subtitleTextAdapter?.setCheckLast(index)
                isChangedByInputManager = false
                val text = captionExtObject.text
                etInput?.setText(text)
                if (!TextUtils.isEmpty(text)) {
                    etInput?.setSelection(text.length)
                }
                isChangedByInputManager = true
                dragView?.setOtherIndex(index)
            } else {
                dragView?.setOtherIndex(-1)
            }
        }
    }

    /**
     * 停止编辑，隐藏输入键盘
     */
    private fun saveSubtitleTemplate() {
        // Unlike saveSubtitle, this does not call keyboardHide, so keyboard listeners are not
        // notified on this path.
        hideKeyboard()
        removeInputListener()

        activity?.apply {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("action_input"))
        }
    }

    /**
     * 改变样式监听
     */
    fun getReceiver(): BroadcastReceiver? {
        // Each existing selection gets a fresh receiver, and the old one is unregistered first;
        // with neither selection, the current receiver, possibly null, is returned unchanged.
        currentSubtitle?.apply {
            if (receiver != null) {
                unRegisteredCaption()
            }
            receiver = CaptionBroadcastReceiver()
        }
        currentSubtitleTemplate?.apply {
            if (receiver != null) {
                unRegisteredCaption()
            }
            receiver = CaptionBroadcastReceiver()
        }

        return receiver
    }

    fun unRegisteredCaption() {
        // The receiver is detached from both caption objects, because either of them may have been
        // the one it was registered with.
        receiver?.let {
            currentSubtitle?.captionExtObject?.unRegistered(receiver)
            currentSubtitleTemplate?.captionExtObject?.unRegistered(receiver)
        }
        receiver = null
    }

    /**
     * Keeps at most one live receiver: each block unregisters the previous one first, so when both
     * selections are set the template's registration replaces the subtitle's.
     */
    private fun registeredCaption() {
        currentSubtitle?.apply {
            unRegisteredCaption()
            // Auto-size captions get no receiver, which leaves receiver null after the unregister
            // call above.
            if (!this.captionExtObject.isAutoSize) {
                receiver = CaptionBroadcastReceiver()
                // The value returned by registered is stored as the receiver's action.
                receiver?.action = captionExtObject.registered(receiver)
            }
        }

        currentSubtitleTemplate?.apply {
            unRegisteredCaption()
            if (!this.captionExtObject.isAutoSize) {
                receiver = CaptionBroadcastReceiver()
                receiver?.action = captionExtObject.registered(receiver)
            }
        }
    }

    class CaptionBroadcastReceiver : BroadcastReceiver() {
        var action: String? = null

        override fun onReceive(context: Context, intent: Intent) {
            // Only LabelStatusUpdatedIntent is handled: caption sizes are refreshed and progress
            // pushes the new rectangles to the DragView; other intents are ignored.
            if (intent is LabelStatusUpdatedIntent) {
                currentSubtitle?.captionExtObject?.refreshSize()
                currentSubtitleTemplate?.captionExtObject?.refreshSize()
                progress()
            }
        }
    }

    private fun showKeyboard() {
        // The listener is installed before the delayed show, so the layout pass caused by the
        // keyboard is already observed.
        controlKeyboardLayout()
        postShowInput()
    }

    private fun hideKeyboard() {
        InputUtls.hideKeyboard(etInput)
    }

    private fun postShowInput() {
        etInput?.apply {
            // Cancelling any pending task first means repeated calls within 100 ms lead to a
            // single showInput.
            removeCallbacks(mInputTask)
        }
        etInput?.postDelayed(mInputTask, 100)
    }

    /**
     * 把状态配置给DragView
     */
    private fun progress() {
        //未设置DragView时直接返回
        if (dragView == null) return

        // Each non-null selection is pushed in turn to the one shared dragView, in the order
        // subtitle, sticker, mosaic, template, collage.
        currentSubtitle?.apply {
            // Lite captions with a caption list show the outlines of all the other bubbles, each
            // with its show rectangle and angle; in every other case they are hidden.
            if (captionExtObject.isCaptionLite && !mHideDashed) {
                val captionRectArray = captionExtObject.captionAll
                if (captionRectArray != null) {
                    val otherAreaList = ArrayList<AreaInfo>()
                    captionRectArray.forEach {
                        otherAreaList.add(AreaInfo(it.showRect, it.angle.toFloat()))
                    }
                    dragView?.setOtherAreaList(otherAreaList)
                    dragView?.setOtherShow(true)
                } else {
                    dragView?.setOtherShow(false)
                }
            } else {
                dragView?.setOtherShow(false)
            }

            val showRectF = captionExtObject.showRectF
            //比例值转换为预览区域中的像素值
            val captionDstRectX = showRectF.left * ValueManager.previewWidth
            val captionDstRectY = showRectF.top * ValueManager.previewHeight
            val captionDstRectZ = showRectF.right * ValueManager.previewWidth
            val captionDstRectW = showRectF.bottom * ValueManager.previewHeight
            val captionRectF = RectF(captionDstRectX, captionDstRectY, captionDstRectZ, captionDstRectW)
            dragView?.setData(
                captionRectF,
                captionExtObject.rotateCaption
            )

            // Divides the pixel rectangle by the same preview size to get normalized values,
            // written back with refreshShowRectF(..., false).
            val dragRectX = captionRectF.left / ValueManager.previewWidth
            val dragRectY = captionRectF.top / ValueManager.previewHeight
            val dragRectZ = captionRectF.right / ValueManager.previewWidth
            val dragRectW = captionRectF.bottom / ValueManager.previewHeight
            val dragRectF = RectF(dragRectX, dragRectY, dragRectZ, dragRectW)
            captionExtObject.refreshShowRectF(dragRectF, false)

            captionExtObject.rotateCaption = captionExtObject.rotateCaption
        }

        currentSticker?.apply {
            val captionDstRectX = showRectF.left * ValueManager.previewWidth
            val captionDstRectY = showRectF.top * ValueManager.previewHeight
            val captionDstRectZ = showRectF.right * ValueManager.previewWidth
            val captionDstRectW = showRectF.bottom * ValueManager.previewHeight
            val captionRectF = RectF(captionDstRectX, captionDstRectY, captionDstRectZ, captionDstRectW)
            dragView?.setData(captionRectF, getAngle())
            // The sticker's own showRectF is rewritten with the normalized rectangle derived from
            // the pixel values.
            showRectF.set(
                captionRectF.left / ValueManager.previewWidth,
                captionRectF.top / ValueManager.previewHeight,
                captionRectF.right / ValueManager.previewWidth,
                captionRectF.bottom / ValueManager.previewHeight
            )
        }

        currentMosaic?.apply {
            val captionDstRectX = showRectF.left * ValueManager.previewWidth
            val captionDstRectY = showRectF.top * ValueManager.previewHeight
            val captionDstRectZ = showRectF.right * ValueManager.previewWidth
            val captionDstRectW = showRectF.bottom * ValueManager.previewHeight
            val captionRectF = RectF(captionDstRectX, captionDstRectY, captionDstRectZ, captionDstRectW)
            // Mosaic areas are always sent with angle 0.
            dragView?.setData(captionRectF, 0f)
        }

        currentSubtitleTemplate?.apply {
            // Unlike the subtitle branch, the other-bubble outlines here do not depend on
            // mHideDashed.
            if (captionExtObject.isCaptionLite) {
                val captionRectArray = captionExtObject.captionAll
                if (captionRectArray != null) {
                    val otherAreaList = ArrayList<AreaInfo>()
                    captionRectArray.forEach {
                        otherAreaList.add(AreaInfo(it.showRect, it.angle.toFloat()))
                    }
                    dragView?.setOtherAreaList(otherAreaList)
                    dragView?.setOtherShow(true)
                } else {
                    dragView?.setOtherShow(false)
                }
            } else {
                dragView?.setOtherShow(false)
            }

            val showRectF = captionExtObject.showRectF
            val captionDstRectX = showRectF.left * ValueManager.previewWidth
            val captionDstRectY = showRectF.top * ValueManager.previewHeight
            val captionDstRectZ = showRectF.right * ValueManager.previewWidth
            val captionDstRectW = showRectF.bottom * ValueManager.previewHeight
            val captionRectF = RectF(captionDstRectX, captionDstRectY, captionDstRectZ, captionDstRectW)
            dragView?.setData(
                captionRectF,
                captionExtObject.rotateCaption
            )

            val dragRectX = captionRectF.left / ValueManager.previewWidth
            val dragRectY = captionRectF.top / ValueManager.previewHeight
            val dragRectZ = captionRectF.right / ValueManager.previewWidth
            val dragRectW = captionRectF.bottom / ValueManager.previewHeight
            val dragRectF = RectF(dragRectX, dragRectY, dragRectZ, dragRectW)
            captionExtObject.refreshShowRectF(dragRectF, false)

            captionExtObject.rotateCaption = captionExtObject.rotateCaption
        }

        currentCollage?.apply {
            var mediaRectF = mediaObject.showRectF
            // An empty rectangle is replaced by the full frame (0,0,1,1) and written to the media
            // object, which is then refreshed, before it is scaled.
            if (mediaRectF.isEmpty) {
                mediaRectF = RectF(0f, 0f, 1f, 1f)
                mediaObject.showRectF = mediaRectF
                mediaObject.refresh()
            }
            val leftX = mediaRectF.left * ValueManager.previewWidth
            val topY = mediaRectF.top * ValueManager.previewHeight
            val rightZ = mediaRectF.right * ValueManager.previewWidth
            val bottomW = mediaRectF.bottom * ValueManager.previewHeight
            val captionRectF = RectF(leftX, topY, rightZ, bottomW)
            // The media angle is sent negated.
            dragView?.setData(captionRectF, (-mediaObject.showAngle).toFloat())
        }
    }

    private fun controlKeyboardLayout() {
        // Removing first keeps a single layout listener registered, however often editing starts.
        removeInputListener()
        activity?.let {
            // Fullscreen windows compare the visible frame height, other windows its bottom edge,
            // in possiblyResizeChildOfContent.
            isFullScreen =
                (it.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN
        }
        mEditParentHeight = CommonUtils.dip2px(45f)
        mGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { possiblyResizeChildOfContent() }
        treeView?.viewTreeObserver?.addOnGlobalLayoutListener(mGlobalLayoutListener)
    }

    private fun removeInputListener() {
        mIsHide = true
        if (mGlobalLayoutListener != null) {
            treeView?.viewTreeObserver?.removeOnGlobalLayoutListener(mGlobalLayoutListener)
            mGlobalLayoutListener = null
        }
    }

    private fun possiblyResizeChildOfContent() {
        treeView?.getWindowVisibleDisplayFrame(mTreeRect)
        val contentHeight = treeView?.rootView?.height!!
        // Example, not fullscreen: root height 2400 and visible bottom 1500 give a difference of
        // 900, above the 200-pixel threshold, so the keyboard counts as shown.
        val heightDifference: Int = if (isFullScreen) {
            contentHeight - mTreeRect.height()
        } else {
            contentHeight - mTreeRect.bottom
        }
        if (heightDifference > 200) { // 说明键盘是显示状态
            if (mIsHide) {
                mIsHide = false
                treeView?.getGlobalVisibleRect(mTreeRect)
                // 输入框高度随键盘位置动态设置
                val y = mTreeRect.bottom - heightDifference - mEditParentHeight

                llWordEdit?.visibility = View.VISIBLE
                llWordEdit?.y = y.toFloat()
                currentSubtitleTemplate?.apply {
                    if (captionExtObject.captionAll.size > 0) {
                        val index = captionExtObject.index
                        rvText?.visibility = View.VISIBLE
                        dragView?.setOtherIndex(index)

                        // textList is the adapter's backing list, so it is rebuilt from every
                        // caption, using the hint when the text is empty, before the active index
                        // is checked.
                        textList.clear()
                        captionExtObject.captionAll.forEach {
                            var name = it.textContent
                            if (TextUtils.isEmpty(name)) {
                                name = it.hintContent
                            }
                            textList.add(name)
                        }
                        subtitleTextAdapter?.setCheckLast(index)
                    }
                    keyboardShow()
                } ?: run {
                    rvText?.visibility = View.GONE
                    keyboardShow()
                }
            }
        } else if (!mIsHide) {
            mIsHide = true

            llWordEdit?.visibility = View.GONE
            rvText?.visibility = View.GONE
            keyboardHide()
        }
    }

    private fun vibration() {
        activity?.apply {
            (getSystemService(Context.VIBRATOR_SERVICE))?.apply {
                // API 26 and above take a 40 ms one-shot VibrationEffect at default amplitude;
                // older versions use the plain 40 ms vibrate call.
                if (Build.VERSION.SDK_INT >= 26) {
                    (this as Vibrator).vibrate(
                        VibrationEffect.createOneShot(
                            40,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )
                } else {
                    (this as Vibrator).vibrate(40)
                }
            }
        }
    }

    private fun keyboardHide() {
        keyboardList.forEach { (_, u) -> u .onHide()  }
    }

    private fun keyboardShow() {
        keyboardList.forEach { (_, u) -> u .onShow()  }
    }

    /**
     * Receives onShow and onHide when the keyboard-driven input row appears or disappears, or when
     * subtitle editing is saved.
     */
    interface OnKeyboardListener {
        fun onHide()
        fun onShow()
    }

    fun registerKeyboardListener(key: String, keyboardListener: OnKeyboardListener) {
        keyboardList[key] = keyboardListener
    }

    fun unRegisterKeyboardListener(key: String) {
        keyboardList.remove(key)
    }
}
