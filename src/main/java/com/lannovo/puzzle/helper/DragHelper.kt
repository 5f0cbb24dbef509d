/*
 * A singleton that links the editor's drag overlay, its centre guide lines and the subtitle input
 * bar to the one material that is selected. init wires up the input views and the keyboard-height
 * observer, and initDragView supplies the DragView. selectedMaterial or startSubtitle then sets at
 * most one of the three current-material fields and configures the drag view for that type.
 * progress pushes that material's rect into the DragView, scaling it from fractions of the preview
 * size to pixels. While a drag is under way, dragBorder centres the rect on an axis that the drag
 * centre is close to. Text typed in the bar goes straight into the selected subtitle, and when the
 * keyboard closes the input listener is told that editing is complete.
 */
package com.lannovo.puzzle.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.ComponentActivity
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.bean.info.SubtitleUndo
import com.lannovo.puzzle.bean.info.template.AreaInfo
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.StickerMaterial
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.listener.OnInputListener
import com.lannovo.puzzle.manager.KeyboardManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.widget.DragView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.InputUtls
import com.alvaza.models.internal.LabelStatusUpdatedIntent
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.DragBorderLineView
import kotlin.math.abs

/**
 * 显示引导框
 */
@SuppressLint("StaticFieldLeak")
object DragHelper {
    /**
     * Supplied by initDragView; dragBorder and progress do nothing while it is null.
     */
    private var dragView: DragView? = null
    private var dragBorderView: DragBorderLineView? = null
    /**
     * The distance in pixels from the preview centre within which a drag centre counts as lying on
     * an axis. It is 5 dp, converted once when the object is created.
     */
    private val TOLERANCE_PIXEL = CoreUtils.dpToPixel(5f)
    /**
     * Holds whether each guide line was showing on the previous dragBorder call, so vibration
     * fires only when an axis is first reached.
     */
    private var drawHor = false
    private var drawVer = false
    /**
     * The time of the last dragBorder call that did not snap on each axis. Snapping happens only
     * while the time since this is under TOLERANCE_TIME.
     */
    private var horTime = 0L
    private var verTime = 0L
    /**
     * In milliseconds. While the centre stays on an axis, snapping pauses for one call each time
     * this window runs out, and then it restarts.
     */
    private const val TOLERANCE_TIME = 1300

    /**
     * Used for the fallback hint string and for looking up the vibrator service.
     */
    private var activity: Activity? = null
    private var llInputView: View? = null
    private var editInput: EditText? = null
    private var inputClear: ImageView? = null
    /**
     * Set by newSubtitle and cleared by inputEnd after its onComplete has been called.
     */
    private var inputListener: OnInputListener? = null

    /*拼图已选素材*/
    private var currentCollage: CollageMaterial? = null

    /*字幕已选素材*/
    private var currentSubtitle: SubtitleMaterial? = null

    /*贴纸或画中画已选素材*/
    private var currentSticker: StickerMaterial? = null

    /**
     * When false, the keyboard observer ignores every height change. The bar then neither appears
     * nor triggers inputEnd.
     */
    private var enabledKeyboard = true
    /**
     * The height of the input bar in pixels, taken away from the keyboard height when the bar is
     * placed.
     */
    private var mEditParentHeight = CommonUtils.dip2px(45f)

    /**
     * Must run before any of the input or subtitle methods, because it looks up every view they
     * use. The observer is tied to the activity's lifecycle.
     */
    fun init(a: ComponentActivity, view: View) {
        activity = a
        // a new editor starts with nothing selected (a selection left by the last one would block its taps)
        currentCollage = null
        currentSubtitle = null
        currentSticker = null
        dragBorderView = view.findViewById(R.id.dragBorderView)
        llInputView = view.findViewById(R.id.llInput)
        editInput = view.findViewById(R.id.editInput)
        editInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The flag is false while selectedSubtitle or startSubtitle fill the field
                // themselves, so those fills are not written back into the subtitle.
                if (!isChangedByInputManager) {
                    return
                }
                var subTitle: String = s.toString()
                // An empty field falls back to the hint. Clearing the field with inputClear
                // therefore makes the caption show the hint text rather than nothing.
                if (TextUtils.isEmpty(subTitle)) subTitle =
                    editInput?.hint.toString()

                currentSubtitle?.apply {
                    captionExtObject.text = subTitle
                    setMarkName(subTitle)
                    // Re-measures the caption so its size follows the new text.
                    captionExtObject.refreshMeasuring()
                }
            }

            override fun afterTextChanged(s: Editable) {
                inputClear?.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE
                else View.VISIBLE
            }
        })
        view.findViewById<ImageView>(R.id.inputSure)?.setOnClickListener {
            hideKeyboard()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        inputClear = view.findViewById(R.id.inputClear)
        inputClear?.setOnClickListener {
            editInput?.setText(null)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // A positive height places the bar at y = height - mEditParentHeight. A height of 0 means
        // the keyboard has closed, so the bar is hidden and the edit is finished.
        KeyboardManager.keyboardLiveData.observe(a) { height ->
            if (!enabledKeyboard) return@observe
            if (height > 0) {
                // isMonitorKeyboard is true only after showKeyboard, or after startSubtitle is
                // called without showing the keyboard.
                if (isMonitorKeyboard) {//过滤掉其他输入框高度影响
                    llInputView?.visibility = View.VISIBLE
                    llInputView?.y = (height - mEditParentHeight).toFloat()
                }
            } else {
                llInputView?.visibility = View.GONE
                inputEnd()
            }
        }
    }

    fun initDragView(view: DragView) {
        this.dragView = view
    }

    /**
     * Re-pushes the selected material's rect and angle into the DragView.
     */
    fun refreshFrame() {
        progress()
    }

    /**
     * 显示中轴线
     */
    fun dragBorder(show: RectF): RectF {
        if (dragBorderView == null || dragView == null) return show
        val width = ValueManager.previewWidth
        val height = ValueManager.previewHeight
        val rectF = dragView!!.center
        // Compares the drag centre, in pixels, with half the preview width.
        val hor = abs(rectF.x - width / 2f) < TOLERANCE_PIXEL//横向
        if (hor && System.currentTimeMillis() - horTime < TOLERANCE_TIME) {
            show.set((1 - show.width()) / 2f, show.top, (1 + show.width()) / 2f, show.bottom)
            dragView!!.setMoveShowRect(
                show.left * width,
                show.top * height,
                show.right * width,
                show.bottom * height
            )
        } else {
            // Restarts the snap window for this axis.
            horTime = System.currentTimeMillis()
        }
        dragBorderView?.drawHorLine(hor)
        val ver = abs(rectF.y - height / 2f) < TOLERANCE_PIXEL
        if (ver && System.currentTimeMillis() - verTime < TOLERANCE_TIME) {
            show.set(show.left, (1 - show.height()) / 2f, show.right, (1 + show.height()) / 2f)
            dragView!!.setMoveShowRect(
                show.left * width, show.top * height,
                show.right * width, show.bottom * height
            )
        } else {
            verTime = System.currentTimeMillis()
        }
        dragBorderView?.drawVerLine(ver)
        // Vibrates only when an axis becomes aligned on this call, not while it stays aligned.
        if (hor && !drawHor || ver && !drawVer) {
            vibration()
        }
        drawHor = hor
        drawVer = ver
        return show
    }

    /**
     * Clears the previous-state flags so that the next alignment vibrates again.
     */
    fun closeDragBorder() {
        drawHor = false
        drawVer = false
        dragBorderView?.drawHorLine(drawHor)
        dragBorderView?.drawVerLine(drawVer)
    }

    fun isDragWorking(): Boolean {
        return currentCollage != null || currentSubtitle != null || currentSticker != null
    }

    /**
     * 设置索引
     */
    fun setLevel(level: Boolean) {
        dragView?.dragConfig?.isLevel = level
    }

    fun enabledKeyboard(enabled: Boolean) {
        enabledKeyboard = enabled
    }

    /**
     * Hides the keyboard, then clears all three selections, then selects at most one. A null or
     * locked material leaves nothing selected, and progress then resets the DragView. Turning off
     * isMonitorKeyboard makes keyboard changes ignored until subtitle input starts again.
     */
    fun selectedMaterial(info: BaseMaterial?) {
        hideKeyboard()
        currentCollage = null
        currentSubtitle = null
        currentSticker = null
        isMonitorKeyboard = false
        if (info != null && !info.lock) {
            if (info is CollageMaterial) {
                selectedCollage(info)
            } else if (info is StickerMaterial) {
                selectedSticker(info)
            } else if (info is SubtitleMaterial) {
                selectedSubtitle(info)
            }
        }
        progress()
    }

    /**
     * Checks collage, then sticker, then subtitle. selectedMaterial leaves at most one of them
     * set.
     */
    fun getSelectedMaterial(): BaseMaterial? {
        return if (currentCollage != null) currentCollage!!
        else if (currentSticker != null) currentSticker!!
        else if (currentSubtitle != null) currentSubtitle!!
        else null
    }

    /**
     * Switches the DragView's behaviour to collage mode. The sticker and subtitle variants below
     * do the same for their types.
     */
    private fun selectedCollage(material: CollageMaterial?) {
        currentCollage = material
        if (material != null) {
            dragView?.dragConfig?.configCollage()
        }
    }

    private fun selectedSticker(material: StickerMaterial?) {
        currentSticker = material
        if (material != null) {
            dragView?.dragConfig?.configSticker()
        }
    }

    private fun selectedSubtitle(material: SubtitleMaterial?) {
        currentSubtitle = material
        if (material != null) {
            // The flag is turned off around setText so the TextWatcher does not copy this fill
            // back into the caption.
            isChangedByInputManager = false
            val hint = material.captionExtObject.captionItem.hintContent
            // Uses the caption's own hint, or the common hint string when that is null.
            editInput?.hint = hint ?: activity?.getString(com.lannovo.R.string.common_sub_hint)
            val subtitle = material.captionExtObject.text
            editInput?.setText(subtitle)
            if (!TextUtils.isEmpty(subtitle)) {
                editInput?.setSelection(subtitle.length)//设置光标
            }
            isChangedByInputManager = true
        }
        // Starts listening for caption updates so the drag frame follows the caption's position as
        // it changes.
        if (currentSubtitle != null) {
            dragView?.dragConfig?.configSubtitle()
            //实时更新拖拽位置
            registeredCaption()
        }
    }

    /**
     * Snapshots copies of all existing subtitles into the returned SubtitleUndo before building
     * the new one. The new subtitle sits at the draft's top level, uses red text and spans the
     * whole draft duration. It then opens with the keyboard shown.
     */
    fun newSubtitle(
        context: Context,
        projectDraft: ProjectDraft,
        virtualVideo: VirtualVideo,
        videoView: VirtualVideoView,
        inputListener: OnInputListener
    ): SubtitleUndo {
        val oldList: ArrayList<SubtitleMaterial> = ArrayList()
        projectDraft.forEachSubtitle { item -> oldList.add(item.onCopy()) }
        // The undo label is the "increase" string and the subtitle string joined by a space.
        val m = context.getString(R.string.puzzle_undo_increase) + " " + context.getString(R.string.puzzle_subtitle)
        val undo = SubtitleUndo(m, oldList)
        val material = SubtitleMaterial().apply {
            level = projectDraft.topLevel
            val hint = context.getString(com.lannovo.R.string.common_sub_hint)
            init(virtualVideo, videoView, hint)
            captionExtObject.captionItem.setTextColor(Color.parseColor("#ff0015"))
            captionExtObject.setTimeline(0f, projectDraft.duration)
            captionExtObject.refreshMeasuring()
        }
        // Stored before startSubtitle so that inputEnd, when the keyboard closes, reports this
        // material.
        DragHelper.inputListener = inputListener
        startSubtitle(material, true)
        return undo
    }

    /**
     * Empties the caption text and reports completion, then hides the keyboard. When the keyboard
     * height drops to 0, the observer's inputEnd can report it again.
     */
    fun deleteNewSubtitle() {
        currentSubtitle?.apply {
            captionExtObject.text = null
            inputListener?.onComplete(this)
        }
        hideKeyboard()
    }

    /**
     * Does nothing while the input bar is visible. With showKey false the keyboard is not opened,
     * but isMonitorKeyboard is set so the bar still appears if the keyboard opens later.
     */
    fun startSubtitle(info: SubtitleMaterial?, showKey: Boolean) {
        if (llInputView?.visibility == View.VISIBLE) return
        selectedMaterial(info)
        currentSubtitle?.apply {
            registeredCaption()
            isChangedByInputManager = false
            editInput?.hint =
                captionExtObject.captionItem.hintContent ?: activity?.getString(com.lannovo.R.string.common_sub_hint)
            val subTitle = captionExtObject.text
            editInput?.setText(subTitle)
            if (!TextUtils.isEmpty(subTitle)) {
                editInput?.setSelection(subTitle.length)//设置光标
            }
            isChangedByInputManager = true
            if (showKey) {
                showKeyboard()
            } else {
                isMonitorKeyboard = true
            }
        }
    }

    private var receiver: CaptionBroadcastReceiver? = null

    /**
     * With a subtitle selected, it unregisters the old receiver and returns a new one that has not
     * been registered. With no subtitle, it returns the existing receiver, which may be null.
     */
    fun getReceiver(): BroadcastReceiver? {
        if (currentSubtitle != null) {
            if (receiver != null) {
                unRegisteredCaption()
            }
            receiver = CaptionBroadcastReceiver()
        }
        return receiver
    }

    fun unRegisteredCaption() {
        if (receiver != null) {
            currentSubtitle?.captionExtObject?.unRegistered(receiver)
        }
        // Cleared even when no subtitle was selected to unregister it from.
        receiver = null
    }

    /**
     * Replaces any earlier receiver. A new one is registered only for captions whose size is not
     * automatic, and it keeps the action string that registered returns.
     */
    private fun registeredCaption() {
        currentSubtitle?.apply {
            unRegisteredCaption()
            if (!captionExtObject.isAutoSize) {
                val captionReceiver = CaptionBroadcastReceiver()
                receiver = captionReceiver
                captionReceiver.action = captionExtObject.registered(receiver)
            }
        }
    }

    /**
     * A nested class that reaches DragHelper's state directly. Only LabelStatusUpdatedIntent is
     * handled: the caption's size is refreshed, then the drag frame is re-synced.
     */
    class CaptionBroadcastReceiver : BroadcastReceiver() {
        var action: String? = null
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent is LabelStatusUpdatedIntent) {
                currentSubtitle?.captionExtObject?.refreshSize()
                progress()
            }
        }
    }

    /**
     * Gates the keyboard observer so that only keyboards opened for subtitle input move or show
     * the bar.
     */
    private var isMonitorKeyboard = false
    private fun inputEnd() {
        currentSubtitle?.apply {
            inputListener?.onComplete(this)
        }
        inputListener = null
    }

    private fun showKeyboard() {
        isMonitorKeyboard = true
        postShowInput()
    }

    private fun hideKeyboard() {
        InputUtls.hideKeyboard(editInput)
    }

    /**
     * Removing the callback before posting means calls within 100 ms collapse into one showInput.
     */
    private fun postShowInput() {
        editInput?.removeCallbacks(mInputTask)
        editInput?.postDelayed(mInputTask, 100)
    }

    private var mInputRunnable: () -> Unit = {
        InputUtls.showInput(editInput)
    }

    /**
     * One fixed Runnable instance, so removeCallbacks in postShowInput matches the task that was
     * posted.
     */
    private val mInputTask = Runnable { mInputRunnable() }

    /**
     * Starts true, so typing edits the subtitle unless a fill is in progress.
     */
    private var isChangedByInputManager = true

    /**
     * For each selected type, it scales the fractional rect by the preview size and passes it to
     * the DragView. Example: with a width of 1080, left 0.25 becomes 270 px.
     */
    private fun progress() {
        dragView ?: return
        currentSubtitle?.apply {
            // Only captions where isCaptionLite is true and mHideDashed is false show the areas of
            // the other captions; every other case hides them.
            if (captionExtObject.isCaptionLite && !mHideDashed) {
                val otherList = captionExtObject.captionAll
                if (otherList != null) {
                    val arr = ArrayList<AreaInfo>()
                    for (item in otherList) {
                        arr.add(AreaInfo(item.showRect, item.angle))
                    }
                    dragView!!.setOtherAreaList(arr)
                    dragView!!.setOtherShow(true)
                } else {
                    dragView!!.setOtherShow(false)
                }
            } else {
                dragView!!.setOtherShow(false)
            }
            val ratioRectF = captionExtObject.showRectF
            val rectF = RectF(
                ratioRectF.left * ValueManager.previewWidth,
                ratioRectF.top * ValueManager.previewHeight,
                ratioRectF.right * ValueManager.previewWidth,
                ratioRectF.bottom * ValueManager.previewHeight
            )
            dragView!!.setData(rectF, captionExtObject.rotateCaption)
            // Converts the pixel rect back to fractions (270 / 1080 = 0.25) and stores it in the
            // caption.
            val newRatioRectF = RectF(
                rectF.left / ValueManager.previewWidth, rectF.top / ValueManager.previewHeight,
                rectF.right / ValueManager.previewWidth, rectF.bottom / ValueManager.previewHeight
            )
            captionExtObject.refreshShowRectF(newRatioRectF, false)
            captionExtObject.rotateCaption = captionExtObject.rotateCaption//刷新方向
        }

        currentSticker?.apply {
            val rectF = RectF(
                showRectF.left * ValueManager.previewWidth,
                showRectF.top * ValueManager.previewHeight,
                showRectF.right * ValueManager.previewWidth,
                showRectF.bottom * ValueManager.previewHeight
            )
            dragView!!.setOtherShow(false)
            dragView!!.setData(rectF, angle)
            // Writes the round-tripped fractions back into the sticker's showRectF.
            showRectF.set(
                rectF.left / ValueManager.previewWidth, rectF.top / ValueManager.previewHeight,
                rectF.right / ValueManager.previewWidth, rectF.bottom / ValueManager.previewHeight
            )
        }

        currentCollage?.apply {
            var rectF = mediaObject.showRectF
            // An empty collage rect is replaced with the whole frame (0,0,1,1) and the media
            // object is refreshed.
            if (rectF.isEmpty) {
                rectF = RectF(0f, 0f, 1f, 1f)
                mediaObject.showRectF = rectF
                mediaObject.refresh()
            }
            rectF = RectF(
                rectF.left * ValueManager.previewWidth,
                rectF.top * ValueManager.previewHeight,
                rectF.right * ValueManager.previewWidth,
                rectF.bottom * ValueManager.previewHeight
            )
            dragView!!.setOtherShow(false)
            // The DragView receives the negated showAngle.
            dragView!!.setData(rectF, -mediaObject.showAngle.toFloat())
        }
        // With no selection, the DragView is reset.
        if (!isDragWorking()) {
            dragView?.reset()
        }
    }

    /**
     * A 40 ms vibration. API 26 and later use a one-shot VibrationEffect at the default amplitude;
     * older versions use vibrate(long).
     */
    private fun vibration() {
        activity?.getSystemService(Context.VIBRATOR_SERVICE)?.also {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val vibrator = it as Vibrator
                vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                val vibrator = it as Vibrator
                vibrator.vibrate(40)
            }
        }
    }

}
