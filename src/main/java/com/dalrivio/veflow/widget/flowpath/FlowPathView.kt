/*
 * Provides an editing surface, sized to the preview, where the user places and edits tracks that
 * are later turned into a liquify mask and settings. Touches are converted to coordinates
 * normalized by the view size and routed by mMode to one handler per mode. Each handler builds or
 * edits a DrawTrack and commits it through addDrawFlow into the history list mRevokeList, which
 * also clears the redo list mUndoList. revoke and undo move tracks between these two lists and
 * repair the erase and move links among tracks. onDraw renders the history either as colored
 * tracks or, in freeze and thaw modes, as a mask composited over a filled bitmap, and startTrack
 * renders every track into a mask file and hands the tracks to the draft's liquify data.
 */
package com.dalrivio.veflow.widget.flowpath

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.ViewUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.info.TrackInfo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.utils.FlowPathUtils

import kotlin.math.min
import kotlin.properties.Delegates

/**
 * Holds a history list and a redo list of DrawTrack objects shared by every mode, plus, per mode,
 * one track being drawn or edited. revoke, undo, isRevoke and isUndo act only on the kinds that
 * belong to the current mode group: SPORTS, FIXED, ERASE, DEFAULT, RAILING and SPEED work on
 * sports, fixed, erase and railing tracks, while FREEZE and THAW work on freeze and thaw tracks.
 */
class FlowPathView : View {

    companion object {
        /**
         * Long side, in pixels, of the mask exported by startTrack, and the divisor in getZoom: a
         * 1280 by 720 view gives a zoom of 1280 / 640 = 2.
         */
        const val MAX_BITMAP_VALUE = 640
        /**
         * Brush stroke width in pixels at width factor 1 and zoom 1; the paint width is this times
         * mWidthFactor times getZoom, for example 300 * 0.2 * 2 = 120.
         */
        const val MAX_STROKE_WIDTH = 300
    }

    /**
     * Receives touch positions as fractions of the view size; onTouchEvent calls it only in
     * FREEZE, THAW and RAILING modes, after that mode's own handler has processed the event.
     */
    interface FlowTouchListener {
        fun onTouchDown(x: Float, y: Float)
        fun onTouchMove(x: Float, y: Float)
        fun onTouchUp()
    }

    /**
     * Reset to false on each ACTION_DOWN and shared by all touch handlers. In most of them it
     * turns true once the finger passes the isValidRange threshold, which separates a tap from a
     * drag; in touchRough it instead means that at least one track was erased during the gesture.
     */
    private var mIsValidRange: Boolean = false
    /**
     * Colors held by notNull delegates throw if read before assignment; the constructor assigns
     * all four before any drawing can happen.
     */
    private var mainColor by Delegates.notNull<Int>()
    private var enabledColor by Delegates.notNull<Int>()
    private var freezeColor by Delegates.notNull<Int>()
    private var selectedColor by Delegates.notNull<Int>()
    /**
     * Toggled from outside; when true, onDraw draws one center point with mPaint and stops there
     * unless the mode is SPORTS. Setting it while a sports drag holds a saved copy also posts code
     * 4.
     */
    var mIsShowFactor: Boolean = false
        set(value) {
            field = value
            if (mTempDrawSportsTrack != null) {
                mRevokeAndUndoLiveData.postValue(4)
            }
            invalidate()
        }
    /**
     * Sports track currently selected or being drawn; drawOther paints it over the history in
     * selectedColor while in SPORTS mode. After a tap selects a track, this refers to the
     * mRevokeList entry itself.
     */
    private var mDrawSportsBean: DrawSportsTrack? = null
    /**
     * Railing track being edited. After creation, selection or a committed drag it is the same
     * object as an entry in mRevokeList, so trackToPoint on it changes the history in place.
     * revoke and undo in RAILING mode first step through its own point history.
     */
    private var mDrawRailingTrack: DrawRailingTrack? = null

    /**
     * Copy of a fixed track being dragged; it exists only between the first qualifying move and
     * the end of the gesture.
     */
    private var mDrawFixedBean: DrawFixedTrack? = null

    /**
     * Freeze and thaw strokes in progress exist only from ACTION_DOWN to the end of the gesture,
     * and each is committed only if the finger moved past the threshold.
     */
    private var mDrawFreezeBean: DrawFreezeTrack? = null
    private val viewRectF = RectF()
    /**
     * Full-size colored backdrop for freeze and thaw drawing, created lazily by getBitmap and
     * created again when it has been recycled.
     */
    private var mBitmap: Bitmap? = null
    /**
     * Long side in pixels of mBitmap; the short side follows the view's aspect ratio.
     */
    private val maxBitmapSize: Float = 960F
    private val mPaint: Paint = Paint()
    /**
     * DST_IN keeps the destination (the colored mBitmap) only where the source (the alpha mask)
     * has alpha, so strokes show as colored areas and everything else becomes transparent.
     */
    private val mXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    /**
     * Reused canvas that drawFreeze points at a fresh mask bitmap on every draw.
     */
    private val mBitmapCanvas = Canvas()

    //笔刷颜色
    private val mFreezeColor = Color.parseColor("#ccBF2543")

    /**
     * Erase gesture in progress. It collects the ids of the tracks it erased so that revoke and
     * undo can cancel or restore exactly those erasures.
     */
    private var mDrawEraseBean: DrawEraseTrack? = null

    /**
     * Touch coordinates are stored as fractions of the view size, so x = 540 on a 1080-pixel-wide
     * view is stored as 0.5. The down point is kept for drag offsets and hit tests.
     */
    private var mDownX: Float = 0F
    private var mDownY: Float = 0F
    private var mMoveX: Float = 0F
    private var mMoveY: Float = 0F

    var mListener: FlowTouchListener? = null

    private var mDrawThawBean: DrawThawTrack? = null

    /**
     * SPEED has no touch handler in onTouchEvent, but touches are still consumed in that mode;
     * DEFAULT draws nothing and consumes no touches.
     */
    enum class FlowMode {
        DEFAULT,//默认模式
        SPORTS, //运动路径
        FIXED,//固定路径
        ERASE,//橡皮擦
        FREEZE, //画笔
        THAW,  //解冻
        RAILING,//护航圈
        SPEED //变速
    }

    //用于保存已绘制路径列表
    private val mRevokeList = mutableListOf<DrawTrack>()

    //用于保存撤销路径列表
    private val mUndoList = mutableListOf<DrawTrack>()

    /**
     * Every assignment posts code 0 and redraws, even when the mode is unchanged. mRevokeList
     * above is the history that is drawn, exported and persisted; mUndoList holds revoked tracks
     * for undo and is cleared by addDrawFlow whenever anything new is committed.
     */
    var mMode = FlowMode.SPORTS
        set(value) {
            field = value
            mRevokeAndUndoLiveData.postValue(0)
            invalidate()
        }

    //笔刷宽度因子
    var mWidthFactor: Float = 0.2F
        set(value) {
            // Recomputes the paint width from the new factor and the current zoom, so 0.5 on a
            // view whose long side is 1280 gives 300 * 0.5 * 2 = 300.
            field = value
            mPaint.strokeWidth = MAX_STROKE_WIDTH * value * getZoom()
            invalidate()
        }

    //运动路径，固定路径 范围因子 范围<0-1>
    var mScopeFactor: Float = 0.32F
        set(value) {
            // Besides storing the factor, this sets the paint width to that fraction of the view's
            // shorter side, for example 720 * 0.32 = 230.4 on a 720 by 1280 view, and passes the
            // factor to the selected sports track. The tap branch of touchSports assigns it to
            // match a tapped track.
            field = value
            mPaint.strokeWidth = (min(width, height) * mScopeFactor)
            mDrawSportsBean?.mRadiusScope = value
            invalidate()
        }

    //撤回，撤回，画话状态，运动目标点移动状态，给UI处理
    val mRevokeAndUndoLiveData = MutableLiveData<Int>()

    //冻结brush路径图片位图蒙版
    val mMaskBitmapLiveData = MutableLiveData<Bitmap>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Runs before layout, so width and height are 0 and getZoom returns 1; the paint width is
     * therefore 300 * 0.2 = 60 until mWidthFactor is set again. Round caps make a single drawn
     * point a filled circle of the stroke width.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        mPaint.isAntiAlias = true
        mPaint.color = mFreezeColor
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeJoin = Paint.Join.ROUND
        mPaint.strokeWidth = MAX_STROKE_WIDTH * mWidthFactor * getZoom()
        mainColor = Color.parseColor("#FD7D46")
        enabledColor = Color.parseColor("#AEACB7")
        freezeColor = Color.parseColor("#BF2543")
        // The selected color is read through the SDK's stored context rather than the view's own
        // context.
        selectedColor = ContextCompat.getColor(FlowSdkInit.context, R.color.flow_main)
    }

    /**
     * Replaces the history with tracks rebuilt from saved TrackInfo entries, keeping their saved
     * order; entries whose getDrawTrack returns null are skipped.
     */
    fun initData(list: List<TrackInfo>) {
        mRevokeList.clear()
        for (i in list) {
            val t = i.getDrawTrack() ?: continue
            mRevokeList.add(t)
        }
        invalidate()
    }

    /**
     * 获取轨迹数据
     */
    fun getTrackList(): List<TrackInfo> {
        // Inverse of initData: converts each history track back in order and skips tracks whose
        // getTrackInfo returns null. Tracks on the redo list and tracks still in progress are not
        // included.
        val list = mutableListOf<TrackInfo>()
        for (i in mRevokeList) {
            val draw = i.getTrackInfo() ?: continue
            list.add(draw)
        }
        return list
    }

    /**
     * Revokes the latest track of the current mode group. In RAILING mode with a railing track in
     * progress, the step goes to that track's own revoke first and stops if the track still
     * reports something to revoke; otherwise the in-progress track is dropped and the list-level
     * step runs.
     */
    fun revoke() {
        //如果当前模式是绘制护航路径的时候   优先撤回这个
        if (mMode == FlowMode.RAILING) {
            if (mDrawRailingTrack != null) {
                mDrawRailingTrack!!.revoke()
                if (mDrawRailingTrack!!.isRevoke()) {
                    postInvalidate()
                    return
                }
                //撤回了所有的数据，置空，
                // 如果当前模式下画了轨道，但是不点结束画  这个状态下要让护航绘制和护航路径消失
                mDrawRailingTrack = null
            }
        }
        // Scans from the end so the newest matching track is removed. Tracks of the other group
        // are skipped and stay in place, so in FREEZE mode a later sports track does not block
        // revoking an earlier freeze stroke.
        if (mRevokeList.size > 0) {
            var shape: DrawTrack? = null
            for (i in mRevokeList.size - 1 downTo 0) {
                val render = mRevokeList[i]
                if (mMode == FlowMode.SPORTS
                    || mMode == FlowMode.FIXED
                    || mMode == FlowMode.ERASE
                    || mMode == FlowMode.DEFAULT
                    || mMode == FlowMode.RAILING
                    || mMode == FlowMode.SPEED
                ) {
                    if (render is DrawSportsTrack
                        || render is DrawFixedTrack
                        || render is DrawEraseTrack
                        || render is DrawRailingTrack
                    ) {
                        shape = mRevokeList.removeAt(i)
                        break
                    }
                } else if (mMode == FlowMode.FREEZE || mMode == FlowMode.THAW) {
                    if (render is DrawFreezeTrack || render is DrawThawTrack) {
                        shape = mRevokeList.removeAt(i)
                        break
                    }
                }
            }
            if (shape != null) {
                // Revoking an erase tells every remaining fixed, sports and railing track to
                // cancel the erasure tagged with this erase track's id.
                if (shape is DrawEraseTrack) {
                    if (mRevokeList.size > 0) {
                        for (render in mRevokeList) {
                            if (render is DrawFixedTrack) {
                                render.cancelErase(shape.mId)
                            } else if (render is DrawSportsTrack) {
                                render.cancelErase(shape.mId)
                            } else if (render is DrawRailingTrack) {
                                render.cancelErase(shape.mId)
                            }
                        }
                    }
                } else if (shape is DrawSportsTrack) {
                    if (mRevokeList.size > 0) {
                        for (render in mRevokeList) {
                            if (render is DrawSportsTrack) {
                                val moveId = render.cancelMove(shape.mId)
                                if (moveId != null) {
                                    shape.setMoveId(moveId)
                                    break
                                }
                            }
                        }
                    }
                } else if (shape is DrawFixedTrack) {
                    if (mRevokeList.size > 0) {
                        for (render in mRevokeList) {
                            if (render is DrawFixedTrack) {
                                val moveId = render.cancelMove(shape.mId)
                                if (moveId != null) {
                                    shape.setMoveId(moveId)
                                    break
                                }
                            }
                        }
                    }
                } else if (shape is DrawRailingTrack) {
                    if (mRevokeList.size > 0) {
                        for (render in mRevokeList) {
                            if (render is DrawRailingTrack) {
                                val moveId = render.cancelMove(shape.mId)
                                if (moveId != null) {
                                    shape.setMoveId(moveId)
                                    break
                                }
                            }
                        }
                    }
                }
                // The revoked track goes to the redo list; revoke never clears that list, only
                // addDrawFlow does.
                mUndoList.add(shape)
                postInvalidate()
            }
        }
        // Code 1 is posted and all three selection fields are cleared even when nothing was
        // revoked, so any selection is lost after every call.
        mRevokeAndUndoLiveData.postValue(1)
        mDrawFixedBean = null
        mDrawSportsBean = null
        mDrawRailingTrack = null
    }

    /**
     * Mirror of revoke: restores the newest redo entry of the current mode group to the end of the
     * history and reapplies its erasures or its move link. In RAILING mode an in-progress railing
     * track first redoes its own steps.
     */
    fun undo() {
        if (mMode == FlowMode.RAILING) {
            if (mDrawRailingTrack != null) {
                mDrawRailingTrack!!.undo()
                if (mDrawRailingTrack!!.isUndo()) {
                    postInvalidate()
                    return
                }
                //撤回了所有的数据，置空，
                // 如果当前模式下画了轨道，但是不点结束画  这个状态下要让护航绘制和护航路径消失
                mDrawRailingTrack = null
            }
        }
        if (mUndoList.size > 0) {
            var shape: DrawTrack? = null
            for (i in mUndoList.size - 1 downTo 0) {
                val render = mUndoList[i]
                if (mMode == FlowMode.SPORTS
                    || mMode == FlowMode.FIXED
                    || mMode == FlowMode.ERASE
                    || mMode == FlowMode.DEFAULT
                    || mMode == FlowMode.RAILING
                    || mMode == FlowMode.SPEED
                ) {
                    if (render is DrawSportsTrack
                        || render is DrawFixedTrack
                        || render is DrawEraseTrack
                        || render is DrawRailingTrack
                    ) {
                        shape = mUndoList.removeAt(i)
                        break
                    }
                } else if (mMode == FlowMode.FREEZE || mMode == FlowMode.THAW) {
                    if (render is DrawFreezeTrack || render is DrawThawTrack) {
                        shape = mUndoList.removeAt(i)
                        break
                    }
                }
            }
            if (shape != null) {
                if (shape is DrawEraseTrack) {
                    // Each id the erase track recorded is offered, together with the erase track's
                    // own id, to every history track of the three erasable kinds through
                    // recoverErase.
                    val list = shape.eraseIdList
                    if (list.size > 0 && mRevokeList.size > 0) {
                        for (id in list) {
                            for (render in mRevokeList) {
                                if (render is DrawFixedTrack) {
                                    render.recoverErase(id, shape.mId)
                                } else if (render is DrawSportsTrack) {
                                    render.recoverErase(id, shape.mId)
                                } else if (render is DrawRailingTrack) {
                                    render.recoverErase(id, shape.mId)
                                }
                            }
                        }
                    }
                } else if (shape is DrawSportsTrack) {
                    // The stored move id is offered to history tracks of the same kind. The first
                    // one whose recoverMoveId accepts it is re-linked and the restored track's
                    // move id is cleared; if none accepts, the id stays on the track.
                    val moveId = shape.getMoveId()
                    if (moveId != null) {
                        if (mRevokeList.size > 0) {
                            var isMove = false
                            for (render in mRevokeList) {
                                if (render is DrawSportsTrack
                                    && render.recoverMoveId(moveId, shape.mId)
                                ) {
                                    isMove = true
                                    break
                                }
                            }
                            if (isMove) {
                                shape.setMoveId(null)
                            }
                        }
                    }
                } else if (shape is DrawFixedTrack) {
                    val moveId = shape.moveId
                    if (moveId != null) {
                        if (mRevokeList.size > 0) {
                            var isMove = false
                            for (render in mRevokeList) {
                                if (render is DrawFixedTrack
                                    && render.recoverMoveId(moveId, shape.mId)
                                ) {
                                    isMove = true
                                    break
                                }
                            }
                            if (isMove) {
                                shape.setMoveId(null)
                            }
                        }
                    }
                } else if (shape is DrawRailingTrack) {
                    val moveId = shape.getMoveId()
                    if (moveId != null) {
                        if (mRevokeList.size > 0) {
                            var isMove = false
                            for (render in mRevokeList) {
                                if (render is DrawRailingTrack
                                    && render.recoverMoveId(moveId, shape.mId)
                                ) {
                                    isMove = true
                                    break
                                }
                            }
                            if (isMove) {
                                shape.setMoveId(null)
                            }
                        }
                    }
                }
                // Restored tracks go to the end of the history, not back to their earlier
                // position.
                mRevokeList.add(shape)
                postInvalidate()
            }
        }
        mRevokeAndUndoLiveData.postValue(2)
        mDrawFixedBean = null
        mDrawSportsBean = null
        mDrawRailingTrack = null
    }

    /**
     * True when revoke has something to do in the current mode: an in-progress railing track with
     * its own steps, or any history track of the current mode group.
     */
    fun isRevoke(): Boolean {
        if (mMode == FlowMode.RAILING) {
            if (mDrawRailingTrack != null) {
                if (mDrawRailingTrack!!.isRevoke()) {
                    return true
                }
            }
        }
        for (i in mRevokeList) {
            if (mMode == FlowMode.SPORTS
                || mMode == FlowMode.FIXED
                || mMode == FlowMode.ERASE
                || mMode == FlowMode.DEFAULT
                || mMode == FlowMode.RAILING
                || mMode == FlowMode.SPEED
            ) {
                if (i is DrawSportsTrack || i is DrawFixedTrack || i is DrawEraseTrack || i is DrawRailingTrack) {
                    return true
                }
            } else if (mMode == FlowMode.FREEZE || mMode == FlowMode.THAW) {
                if (i is DrawFreezeTrack || i is DrawThawTrack) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same test as isRevoke, run against the redo list.
     */
    fun isUndo(): Boolean {
        if (mMode == FlowMode.RAILING) {
            if (mDrawRailingTrack != null) {
                if (mDrawRailingTrack!!.isUndo()) {
                    return true
                }
            }
        }
        for (i in mUndoList) {
            if (mMode == FlowMode.SPORTS
                || mMode == FlowMode.FIXED
                || mMode == FlowMode.ERASE
                || mMode == FlowMode.DEFAULT
                || mMode == FlowMode.RAILING
                || mMode == FlowMode.SPEED
            ) {
                if (i is DrawSportsTrack || i is DrawFixedTrack || i is DrawEraseTrack || i is DrawRailingTrack) {
                    return true
                }
            } else if (mMode == FlowMode.FREEZE || mMode == FlowMode.THAW) {
                if (i is DrawFreezeTrack || i is DrawThawTrack) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Exports the current history into the draft's liquify data. The mask keeps the view's aspect
     * ratio with a long side of 640: a 1080 by 1920 view gives 360 by 640, and a 1920 by 1080 view
     * gives 640 by 360. Width and height must already be known because they set the ratio.
     */
    fun startTrack(draft: ProjectDraft) {
        val filterInfo = draft.filterLiquifyInfo
        val aspectRatio = width * 1F / height
        val widthVal: Int
        val heightVal: Int
        if (width > height) {
            widthVal = MAX_BITMAP_VALUE
            heightVal = (widthVal / aspectRatio).toInt()
        } else {
            heightVal = MAX_BITMAP_VALUE
            widthVal = (heightVal * aspectRatio).toInt()
        }
        filterInfo.init(widthVal, heightVal)
        // A fresh random id in the file name keeps each export from overwriting the mask that the
        // liquify data still points to; that older file is deleted only at the end.
        val outFile = "mask_${draft.draft.id}_${CommonUtils.getRandomId()}.png"
        val file = FlowPathUtils.getLiquifyMaskPath(outFile)

        val bitmap = Bitmap.createBitmap(widthVal, heightVal, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The mask starts black, and each track paints its own area with drawMask in coordinates
        // scaled to the mask size.
        canvas.drawColor(Color.BLACK)
        val widthF = widthVal.toFloat()
        val heightF = heightVal.toFloat()
        // Non-fixed tracks draw into an offscreen layer in history order, and restoreToCount
        // merges that layer onto the black base. Fixed tracks are collected and drawn afterwards,
        // directly on the merged result, so they end up on top whatever the other masks did inside
        // the layer.
        val count = canvas.saveLayer(0f, 0f, widthF, heightF, null)
        val fixed = mutableListOf<DrawFixedTrack>()
        for (d in mRevokeList) {
            if (d is DrawFixedTrack) {
                //固定路径最后绘制
                fixed.add(d)
            } else {
                d.drawMask(canvas, widthF, heightF)
            }
        }
        canvas.restoreToCount(count)
        for (d in fixed) {
            d.drawMask(canvas, widthF, heightF)
        }
        // The bitmap returned by scaleBitmap is the one written to the file, and its width and
        // height are what the liquify data and getRailing receive.
        val newBitmap = CommonUtils.scaleBitmap(bitmap, widthVal, heightVal)
        BitmapUtils.saveBitmapToFile(newBitmap, true, 90, file)
        newBitmap.recycle()
        bitmap.recycle()
        filterInfo.liquify?.setSize(newBitmap.width, newBitmap.height)
        // Railing tracks first add their railing points, measured at the saved mask size. Every
        // track, railing ones included, then passes itself to the liquify data through startTrack,
        // in history order.
        for (draw in mRevokeList) {
            if (draw is DrawRailingTrack) {
                val railing = draw.getRailing(newBitmap.width.toFloat(), newBitmap.height.toFloat())
                if (railing != null && railing.isNotEmpty()) {
                    filterInfo.liquify?.appendRailing(railing)
                }
            }
            filterInfo.liquify?.let { draw.startTrack(it) }
        }
        // The old mask path is read and its file deleted before the new path is set, so the
        // liquify data ends up referring only to the file just written.
        filterInfo.liquify?.getMaskImagePath()?.let { FileUtils.deleteAll(it) }
        filterInfo.liquify?.setMaskImagePath(file)
    }

    /**
     * Clears the surface in one step by marking every fixed, sports and railing track as erased
     * under a single erase track, calling setErase at position 0,0 with a true flag. The erase
     * track is committed even when no call returned true, so one revoke sends cancelErase for the
     * whole clear.
     */
    fun onEmpty() {
        val eraseBean = DrawEraseTrack()
        for (i in mRevokeList) {
            if (i is DrawFixedTrack) {
                if (i.setErase(eraseBean.mId, 0F, 0F, true)) {
                    eraseBean.addEraseId(i.mId)
                }
            } else if (i is DrawSportsTrack) {
                if (i.setErase(eraseBean.mId, 0F, 0F, true)) {
                    eraseBean.addEraseId(i.mId)
                }
            } else if (i is DrawRailingTrack) {
                if (i.setErase(eraseBean.mId, 0F, 0F, true)) {
                    eraseBean.addEraseId(i.mId)
                }
            }
        }
        addDrawFlow(eraseBean)
        invalidate()
    }

    /**
     * Ratio of the view's longer side to 640; a 720 by 1280 view gives 2. Returns 1 before layout,
     * when either side is 0.
     */
    private fun getZoom(): Float {
        return if (width > 0 && height > 0) {
            val max = if (width > height) {
                width
            } else {
                height
            }
            max.toFloat() / MAX_BITMAP_VALUE
        } else {
            1F
        }
    }

    /**
     * Ignores the parent's constraints and always measures exactly to the preview size held by
     * ValueManager, truncated to whole pixels.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val spec1 = MeasureSpec.makeMeasureSpec(ValueManager.previewWidth.toInt(), MeasureSpec.EXACTLY)
        val spec2 = MeasureSpec.makeMeasureSpec(ValueManager.previewHeight.toInt(), MeasureSpec.EXACTLY)
        super.onMeasure(spec1, spec2)
    }

    /**
     * viewRectF is refreshed every frame because drawFreeze uses it as the layer bounds and as the
     * bitmap destination.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        viewRectF.set(0F, 0F, width.toFloat(), height.toFloat())
        // With mIsShowFactor on, a single point the size of the current stroke width is drawn at
        // the center; in any mode other than SPORTS nothing else is drawn in that frame.
        if (mIsShowFactor) {
            canvas.drawPoint(width / 2F, height / 2F, mPaint)
            if (mMode != FlowMode.SPORTS) {
                return
            }
        }
        if (mMode == FlowMode.DEFAULT) {
            return
        }
        val count = canvas.save()
        // FREEZE and THAW show only freeze and thaw strokes, and all other modes show only the
        // remaining kinds, so the two groups never appear together.
        if (mMode == FlowMode.FREEZE || mMode == FlowMode.THAW) {
            drawFreeze(canvas)
        } else {
            drawOther(canvas)
        }
        canvas.restoreToCount(count)
    }

    /**
     * Each history track is drawn at full view size. The kind that matches the current mode uses
     * mainColor, the other kinds use enabledColor, and erase tracks always use mainColor; the
     * track being edited is then drawn on top in selectedColor.
     */
    private fun drawOther(canvas: Canvas) {
        for (i in mRevokeList) {
            if (i is DrawFreezeTrack || i is DrawThawTrack) {
                continue
            }
            val color = if (i is DrawSportsTrack) {
                if (mMode == FlowMode.SPORTS) {
                    mainColor
                } else {
                    enabledColor
                }
            } else if (i is DrawRailingTrack) {
                if (mMode == FlowMode.RAILING) {
                    mainColor
                } else {
                    enabledColor
                }
            } else if (i is DrawFixedTrack) {
                if (mMode == FlowMode.FIXED) {
                    mainColor
                } else {
                    enabledColor
                }
            } else {
                mainColor
            }
            i.draw(canvas, width.toFloat(), height.toFloat(), color)
        }
        when (mMode) {
            FlowMode.SPORTS -> {
                mDrawSportsBean?.draw(canvas, width.toFloat(), height.toFloat(), selectedColor)
            }
            FlowMode.FIXED -> {
                mDrawFixedBean?.draw(canvas, width.toFloat(), height.toFloat(), selectedColor)
            }
            FlowMode.RAILING -> {
                mDrawRailingTrack?.draw(canvas, width.toFloat(), height.toFloat(), selectedColor)
            }
            else -> {}
        }
    }

    /**
     * Builds an alpha-only mask of all committed freeze and thaw strokes plus the one in progress.
     * It then draws mBitmap inside a layer and applies the mask with DST_IN, so the fill color
     * appears only where strokes left alpha. A new mask bitmap is created and posted to
     * mMaskBitmapLiveData on every frame.
     */
    private fun drawFreeze(canvas: Canvas) {
        if (mBitmap == null || mBitmap!!.isRecycled) {
            mBitmap = getBitmap(width.toFloat() / height)
        }
        if (mBitmap != null) {
            val w = mBitmap!!.width
            val h = mBitmap!!.height
            // ALPHA_8 stores only alpha, which is all that DST_IN reads from the source.
            val maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8)
            mBitmapCanvas.setBitmap(maskBitmap)
            for (i in mRevokeList) {
                if (i !is DrawFixedTrack && i !is DrawSportsTrack && i !is DrawRailingTrack) {
                    i.draw(mBitmapCanvas, w.toFloat(), h.toFloat(), freezeColor)
                }
            }
            if (mMode == FlowMode.FREEZE) {
                mDrawFreezeBean?.draw(mBitmapCanvas, w.toFloat(), h.toFloat(), freezeColor)
            } else {
                mDrawThawBean?.draw(mBitmapCanvas, w.toFloat(), h.toFloat(), freezeColor)
            }
            val layer = canvas.saveLayer(viewRectF, null)
            canvas.drawBitmap(mBitmap!!, null, viewRectF, mPaint)
            mPaint.xfermode = mXfermode
            canvas.drawBitmap(maskBitmap, null, viewRectF, mPaint)
            // The xfermode is cleared right away because mPaint is shared with the center point
            // and with later frames.
            mPaint.xfermode = null
            canvas.restoreToCount(layer)
            mMaskBitmapLiveData.postValue(maskBitmap)
        } else {
            for (i in mRevokeList) {
                if (i !is DrawFixedTrack && i !is DrawSportsTrack && i !is DrawRailingTrack) {
                    i.draw(canvas, width.toFloat(), height.toFloat(), freezeColor)
                }
            }
            if (mMode == FlowMode.FREEZE) {
                mDrawFreezeBean?.draw(canvas, width.toFloat(), height.toFloat(), freezeColor)
            } else {
                mDrawThawBean?.draw(canvas, width.toFloat(), height.toFloat(), freezeColor)
            }
        }
    }

    /**
     * Sizes the backdrop to a long side of 960 that matches the aspect ratio asp, for example 540
     * by 960 for 0.5625, and fills it with mFreezeColor.
     */
    private fun getBitmap(asp: Float): Bitmap {
        val bitmap = if (asp > 1) Bitmap.createBitmap(
            maxBitmapSize.toInt(),
            (maxBitmapSize / asp).toInt(),
            Bitmap.Config.ARGB_8888
        ) else Bitmap.createBitmap(
            (maxBitmapSize * asp).toInt(),
            maxBitmapSize.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas()
        canvas.setBitmap(bitmap)
        canvas.drawColor(mFreezeColor)
        return bitmap
    }

    /**
     * Codes posted on mRevokeAndUndoLiveData are 0 for a mode change, 1 after revoke, 2 after
     * undo, 3 after a commit here, 4 from the mIsShowFactor setter and from a railing point
     * append, and 600 when a tap selects a sports track. Observers tell these events apart only by
     * the values.
     */
    private fun addDrawFlow(bean: DrawTrack) {
        mUndoList.clear()
        mRevokeList.add(bean)
        mRevokeAndUndoLiveData.postValue(3)
    }

    /**
     * 给指定id的轨迹设置移动标记
     */
    private fun moveTrack(id: String?, moveId: String?) {
        for (i in mRevokeList) {
            if (i.mId == id) {
                if (i is DrawSportsTrack) {
                    i.setMoveId(moveId)
                } else if (i is DrawRailingTrack) {
                    i.setMoveId(moveId)
                } else if (i is DrawFixedTrack) {
                    i.setMoveId(moveId)
                }
                break
            }
        }
    }

    /**
     * Returning false in DEFAULT leaves the gesture to other views; every other mode returns true,
     * so the view keeps receiving move and up events. Coordinates are normalized before dispatch,
     * so the handlers and tracks all work in fractions of the view size.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mMode == FlowMode.DEFAULT) return false
        mMoveX = event.x / width
        mMoveY = event.y / height
        when (mMode) {
            FlowMode.SPORTS -> {
                touchSports(event)
            }
            FlowMode.FIXED -> {
                touchFixed(event)
            }
            FlowMode.RAILING -> {
                touchRailing(event)
            }
            FlowMode.ERASE -> {
                touchRough(event)
            }
            FlowMode.FREEZE -> {
                touchFreeze(event)
            }
            FlowMode.THAW -> {
                touchThaw(event)
            }
            else -> {}
        }
        if (FlowMode.FREEZE == mMode
            || FlowMode.THAW == mMode
            || FlowMode.RAILING == mMode
        ) {
            // event.action is compared directly, so pointer-down and pointer-up events from extra
            // fingers reach none of these branches.
            mListener?.let {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        it.onTouchDown(mMoveX, mMoveY)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        it.onTouchMove(mMoveX, mMoveY)
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        it.onTouchUp()
                    }
                    else -> {}
                }
            }
        }
        return true
    }

    //记录临时点击的轨迹
    private var mTempDrawSportsTrack: DrawSportsTrack? = null

    /**
     * Handles three sports gestures. A drag with nothing selected draws a new track point by point
     * and commits it on release. A drag after a selection tags the original as moved and commits a
     * shifted copy carrying the id of the copy taken at ACTION_DOWN. A tap selects the first
     * history sports track whose path contains it, or clears the selection.
     */
    private fun touchSports(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = mMoveX
                mDownY = mMoveY
                mIsValidRange = false
                //此时点击   点击的轨迹视为筛选，如果点击了，则需要协同撤回，撤回逻辑处理移动和删除
                mTempDrawSportsTrack = mDrawSportsBean?.copy()
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                // Decided once per gesture, on the first move past the threshold.
                if (!mIsValidRange && isValidRange()) {
                    mIsValidRange = true
                    //开始移动
                    if (mDrawSportsBean == null) {
                        mDrawSportsBean = DrawSportsTrack()
                        mDrawSportsBean?.mRadiusScope = mScopeFactor
                        mTempDrawSportsTrack = null
                    } else {
                        val id = mDrawSportsBean?.mId
                        val tempId = mTempDrawSportsTrack?.mId ?: "0"
                        // The original history entry is tagged with the id of the down-time copy,
                        // which the committed track receives on release, so revoking that track
                        // can find and untag the original.
                        moveTrack(id, tempId)
                    }
                }
                if (mIsValidRange) {
                    if (mTempDrawSportsTrack == null) {
                        mDrawSportsBean?.trackToPoint(mMoveX, mMoveY)
                    } else {
                        mTempDrawSportsTrack?.setMoveId(null)
                        mDrawSportsBean = mTempDrawSportsTrack?.copy()
                        // Offset from the down point: a down x of 0.4 and a current x of 0.55
                        // shift the copy by 0.15.
                        mDrawSportsBean?.movePoint(mMoveX - mDownX, mMoveY - mDownY)
                    }
                }
                invalidate()
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (!mIsValidRange) {
                    //检测是否点击了道某个运动路径中间区域
                    mDrawSportsBean = null
                    for (i in mRevokeList) {
                        if (i is DrawSportsTrack) {
                            if (i.isPointIsInPath(mDownX, mDownY)) {
                                //点击了当前路径所在范围
                                mDrawSportsBean = i
                                //同步数据
                                mScopeFactor = i.mRadiusScope
                                mRevokeAndUndoLiveData.postValue(600)
                                break
                            }
                        }
                    }
                } else {
                    // After a move the shifted copy stays selected; after a new drawing the
                    // selection is cleared.
                    if (mTempDrawSportsTrack == null) {
                        //当前是新建操作
                        mDrawSportsBean?.let { addDrawFlow(it) }
                        mDrawSportsBean = null
                    } else {
                        //此时点击   点击的轨迹视为筛选，如果点击了，则需要协同撤回，撤回逻辑处理移动和删除
                        mDrawSportsBean?.let {
                            it.mId = mTempDrawSportsTrack?.mId ?: "0"
                            addDrawFlow(it)
                        }
                    }
                }
                mIsValidRange = false
                mTempDrawSportsTrack = null
                invalidate()
            }
            else -> {
                invalidate()
            }
        }
    }

    //修改的临时路径
    private var mTempDrawRailingTrack: DrawRailingTrack? = null
    /**
     * Index of the railing point that drags move; set by a point hit in touchRailing, 0 for a new
     * track and the last index after an append.
     */
    private var mTempDrawRailingTrackIndex: Int = -1

    /**
     * A drag moves one point of the current railing track, and a tap on that track deselects it. A
     * tap on another history railing track selects it, and any other tap either starts a new
     * one-point track or appends a point to the current track.
     */
    private fun touchRailing(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = mMoveX
                mDownY = mMoveY
                mIsValidRange = false
                mTempDrawRailingTrack = mDrawRailingTrack?.copy()
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!mIsValidRange && isValidRange()) {
                    if (mDrawRailingTrack != null) {
                        // Index of the point under the down position; if no point is hit, the
                        // index from an earlier gesture is kept and used for the move.
                        val index = mDrawRailingTrack!!.isInPoint(mDownX, mDownY)
                        if (index > -1) {
                            mTempDrawRailingTrackIndex = index
                        }
                        val id = mDrawRailingTrack?.mId
                        val tempId = mTempDrawRailingTrack?.mId ?: "0"
                        moveTrack(id, tempId)
                    }
                    mIsValidRange = true
                }
                if (mIsValidRange) {
                    if (mTempDrawRailingTrack != null) {
                        mTempDrawRailingTrack?.setMoveId(null)
                        mDrawRailingTrack = mTempDrawRailingTrack?.copy()
                        // movePoint receives the current finger position rather than an offset,
                        // and each move starts again from a new copy of the down-time state.
                        mDrawRailingTrack?.movePoint(
                            mMoveX,
                            mMoveY,
                            mTempDrawRailingTrackIndex
                        )
                    }
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Only a track that existed at ACTION_DOWN can be committed here; with no current
                // track, nothing was moved.
                if (mIsValidRange) {
                    //上一个点位于 当前点范围之外，开始记录
                    if (mDrawRailingTrack != null) {
                        mDrawRailingTrack?.let {
                            it.mId = mTempDrawRailingTrack?.mId ?: "0"
                            addDrawFlow(it)
                        }
                    }
                } else {
                    //未移动，检查是否相交
                    var result: DrawRailingTrack? = null
                    if (mDrawRailingTrack?.isPointIsInPath(mDownX, mDownY) == true) {
                        mDrawRailingTrack = null
                    } else {
                        // Only the first history railing track whose path contains the tap is
                        // selected, and the copy is cleared so the append branch below is skipped
                        // for it.
                        for (i in mRevokeList) {
                            if (i is DrawRailingTrack) {
                                if (result == null && i.isPointIsInPath(mDownX, mDownY)) {
                                    //点击了当前路径所在范围,开始处理数据
                                    result = i
                                    mDrawRailingTrack = result
                                    mTempDrawRailingTrack = null
                                    //结束遍历，仅处理第一个相交
                                    break
                                }
                            }
                        }
                        //开始处理轨迹
                        if (mDrawRailingTrack == null) {
                            //此时无交叉，视为新建操作
                            mDrawRailingTrack = DrawRailingTrack()
                            // A new track gets its first point at the tap and is committed at
                            // once, so later appended points change this history entry in place
                            // without another commit.
                            mDrawRailingTrack?.trackToPoint(mMoveX, mMoveY)
                            mTempDrawRailingTrackIndex = 0
                            mDrawRailingTrack?.let { addDrawFlow(it) }
                        } else {
                            //给当前轨迹追加一个点
                            if (mTempDrawRailingTrack != null) {
                                // Reached only when a current track existed and the tap hit
                                // neither it nor any history railing track. The point is appended,
                                // the new last index becomes the move target, and code 4 is posted
                                // instead of a commit.
                                mDrawRailingTrack?.let {
                                    it.trackToPoint(mMoveX, mMoveY)
                                    mTempDrawRailingTrackIndex = it.size() - 1
                                    mRevokeAndUndoLiveData.postValue(4)
                                }
                            }
                        }
                    }
                }
                mTempDrawRailingTrack = null
                mIsValidRange = false
                invalidate()
            }
            else -> {
                invalidate()
            }
        }
    }

    /**
     * A tap adds a new fixed track at the tap point. A drag that starts on an existing fixed track
     * moves a copy with the finger, tags the original with the copy's id and commits the copy on
     * release; a drag that starts elsewhere changes nothing.
     */
    private fun touchFixed(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = mMoveX
                mDownY = mMoveY
                mIsValidRange = false
                mDrawFixedBean = null
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                if (!mIsValidRange && isValidRange()) {
                    for (i in mRevokeList) {
                        if (i is DrawFixedTrack) {
                            if (i.isInPoint(mDownX, mDownY)) {
                                mDrawFixedBean = i.copy()
                                i.setMoveId(mDrawFixedBean?.mId)
                                break
                            }
                        }
                    }
                    //开始移动
                    mIsValidRange = true
                }
                if (mIsValidRange) {
                    // The copy's point is set to the finger position on each move, so the grab
                    // offset is not kept.
                    mDrawFixedBean?.mPoint?.set(mMoveX, mMoveY)
                }
                invalidate()
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (mIsValidRange) {
                    mDrawFixedBean?.mPoint?.set(mMoveX, mMoveY)
                    mDrawFixedBean?.let { addDrawFlow(it) }
                } else {
                    val bean = DrawFixedTrack()
                    bean.mPoint.set(mMoveX, mMoveY)
                    addDrawFlow(bean)
                    mDrawFixedBean = bean
                }
                mDrawFixedBean = null
                mIsValidRange = false
                invalidate()
            }

            else -> invalidate()
        }
    }

    /**
     * Erases while the finger is down and moving. Every fixed, sports and railing track in history
     * gets setErase with the gesture's erase id and the current position, and tracks that return
     * true have their ids recorded. The erase track is committed only if something was erased, so
     * an empty swipe leaves no history entry.
     */
    private fun touchRough(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = mMoveX
                mDownY = mMoveY
                mIsValidRange = false
                mDrawEraseBean = DrawEraseTrack()
            }
        }
        // ACTION_DOWN passes through both when blocks, so the touch point itself already erases.
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                for (i in mRevokeList) {
                    if (i is DrawFixedTrack) {
                        if (i.setErase(mDrawEraseBean?.mId, mMoveX, mMoveY)) {
                            mDrawEraseBean?.addEraseId(i.mId)
                            if (!mIsValidRange) {
                                mIsValidRange = true
                            }
                        }
                    } else if (i is DrawSportsTrack) {
                        if (i.setErase(mDrawEraseBean?.mId, mMoveX, mMoveY)) {
                            mDrawEraseBean?.addEraseId(i.mId)
                            if (!mIsValidRange) {
                                mIsValidRange = true
                            }
                        }
                    } else if (i is DrawRailingTrack) {
                        if (i.setErase(mDrawEraseBean?.mId, mMoveX, mMoveY)) {
                            mDrawEraseBean?.addEraseId(i.mId)
                            if (!mIsValidRange) {
                                mIsValidRange = true
                            }
                        }
                    }
                }
                invalidate()
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (mIsValidRange) {
                    mDrawEraseBean?.let { addDrawFlow(it) }
                }
                mDrawEraseBean = null
                invalidate()
            }

            else -> invalidate()
        }
    }

    /**
     * Draws a freeze stroke that starts at the down point. A gesture that never passes the
     * threshold is discarded, so a plain tap adds nothing.
     */
    private fun touchFreeze(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = mMoveX
                mDownY = mMoveY
                mIsValidRange = false
                mDrawFreezeBean = DrawFreezeTrack()
                mDrawFreezeBean?.startPoint(mDownX, mDownY)
                // The stroke records mWidthFactor itself, not mPaint's pixel width.
                mDrawFreezeBean?.mStrokeWidth = mWidthFactor
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                mDrawFreezeBean?.trackToPoint(mMoveX, mMoveY)
                if (!mIsValidRange && isValidRange()) {
                    //开始移动
                    mIsValidRange = true
                }
                invalidate()
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (mIsValidRange) {
                    mDrawFreezeBean?.let { addDrawFlow(it) }
                }
                mDrawFreezeBean = null
                invalidate()
            }

            else -> invalidate()
        }
    }

    /**
     * Same flow as touchFreeze, producing a thaw stroke.
     */
    private fun touchThaw(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = mMoveX
                mDownY = mMoveY
                mIsValidRange = false
                mDrawThawBean = DrawThawTrack()
                mDrawThawBean?.startPoint(mDownX, mDownY)
                mDrawThawBean?.mStrokeWidth = mWidthFactor
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                mDrawThawBean?.trackToPoint(mMoveX, mMoveY)
                if (!mIsValidRange && isValidRange()) {
                    //开始移动
                    mIsValidRange = true
                }
                invalidate()
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (mIsValidRange) {
                    mDrawThawBean?.let { addDrawFlow(it) }
                }
                mDrawThawBean = null
                invalidate()
            }

            else -> invalidate()
        }
    }

    /**
     * Compares the down and current normalized points with a tolerance of 0.2 dp converted by
     * dip2px and divided by the view width, which puts the tolerance on the same per-width scale
     * as the coordinates. ViewUtils decides what counts as in range.
     */
    private fun isValidRange(): Boolean {
        return ViewUtils.isValidRange(
            mDownX,
            mDownY,
            mMoveX,
            mMoveY,
            CommonUtils.dip2px(0.20f).toFloat() / width
        )
    }


}
