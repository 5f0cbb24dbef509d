/*
 * Holds the flags and geometry rules for dragging, scaling and placing an editable box over a
 * view. Presets such as configSticker set the flag mix for one kind of item. setLimitArea picks
 * how limitArea keeps a moved box on screen, and limitSize bounds and snaps a resized box. Both
 * work in place on the caller's RectF in view pixels, while the optional subtitle rectangle is
 * given as fractions of the view size. limitRectF is shared state that limitArea's default mode
 * fills lazily.
 */
package com.lannovo.puzzle.bean.info

import android.graphics.RectF

/**
 * 拖拽控制器配置
 */
class DragConfig {
    companion object {
        //最小范围
        const val LIMIT_MIN_SIDE = 30f

        const val LIMIT_MAX_SIDE = 2560f

        /**
         * Smallest allowed box side, as a fraction of the view side in limitSize; with a view 1080
         * px wide the minimum width is 1.08 px.
         */
        const val MIN_SCALE = 0.001f

        /**
         * Largest allowed box side, as a multiple of the view side in limitSize.
         */
        const val MAX_SCALE = 30000f

        //上下左右最小间距
        const val LIMIT_LR = 20f
        /**
         * LIMIT_LR and LIMIT_TB inset limitRectF from the view edges, and in mode 0 the box center
         * must stay inside that inset.
         */
        const val LIMIT_TB = 20f

        const val SAFE_WIDTH = 0.097f
        const val SAFE_HEIGHT = 0.097f

        //取消阀值范围
        const val ANGLE_ENABLED = 30
    }


    /**
     * 边框是否旋转
     */
    var isRotation = false

    /**
     * 是否显示删除点
     */
    var isDelete = false

    /**
     * 是否对齐
     */
    var isAlign = false

    /**
     * 是否显示编辑
     */
    var isEdit = false

    /**
     * 设备是否水平
     */
    var isLevel = false

    /**
     * 是否可编辑
     */
    var enabledControl = true

    /**
     * 是否支持靠边
     */
    var enabledAngle = true

    /**
     * 是否支持等比缩放
     */
    var enabledProportion = true

    /**
     * 是否不显示角度
     */
    var hideShowAngle = true

    /**
     * 是否隐藏参考线
     */
    var hideSuggestion = true

    /**
     * 是否隐藏虚线框
     */
    var hideDashed = true

    /**
     * 是否隐藏安全区域
     */
    var hideSafeArea = false

    /**
     * 是否隐藏三分线
     */
    var hideTrisectionLine = true

    /**
     * Reads enabledControl directly, so it keeps no state of its own.
     */
    val isTouch: Boolean
        /**
         * 是否支持手势
         */

        get() {
            return enabledControl
        }


    /**
     * 0 keeps the box center inside limitRectF; 1 only pulls back a box that has left the view
     * entirely; any other value behaves like 0.
     */
    private var limitAreaMode = 0
    /**
     * When false, limitArea skips both modes and only applies the subtitle bound.
     */
    private var enabledLimitArea = true

    /**
     * 设置默认区域
     *
     * @param mode 0:最小值限制区域  1:预览区域
     */
    fun setLimitArea(enabledLimitArea: Boolean, mode: Int) {
        this.enabledLimitArea = enabledLimitArea
        limitAreaMode = mode
    }


    /**
     * 完成限制区域
     *
     * @param width  窗口宽度（原始宽度）
     * @param height 窗口高度（原始高度）
     * @param dstTmp 可调节范围  原始<子区域
     */
    fun limitArea(width: Float, height: Float, dstTmp: RectF, subTitleRect: RectF?) {
        if (enabledLimitArea) {
            // A box is moved only once it lies completely outside the view, and then only until
            // its far edge touches the border; a right edge of -50 gives an offset of +50, which
            // leaves right at 0.
            if (limitAreaMode == 1) {
                //预览区域
                if (dstTmp.right < 0) {
                    dstTmp.offset(-dstTmp.right, 0f)
                } else if (dstTmp.left > width) {
                    dstTmp.offset(width - dstTmp.left, 0f)
                }
                //上下
                if (dstTmp.bottom < 0) {
                    dstTmp.offset(0f, -dstTmp.bottom)
                } else if (dstTmp.top > height) {
                    dstTmp.offset(0f, height - dstTmp.top)
                }
            } else {
                // limitRectF is built only while its width is 0, from the width and height of that
                // call; later calls with another view size keep the first inset.
                if (limitRectF.width() == 0f) {
                    limitRectF.set(LIMIT_LR, LIMIT_TB, width - LIMIT_LR, height - LIMIT_TB)
                }
                //中心 左右限制
                if (dstTmp.centerX() < limitRectF.left) {
                    // Only the center is clamped, so half the box may hang past limitRectF; a
                    // center x of 5 against a left of 20 shifts the box 15 px right.
                    dstTmp.offset(limitRectF.left - dstTmp.centerX(), 0f)
                } else if (dstTmp.centerX() > limitRectF.right) {
                    dstTmp.offset(limitRectF.right - dstTmp.centerX(), 0f)
                }
                //中心 上下限制
                if (dstTmp.centerY() < limitRectF.top) {
                    dstTmp.offset(0f, limitRectF.top - dstTmp.centerY())
                } else if (dstTmp.centerY() > limitRectF.bottom) {
                    dstTmp.offset(0f, limitRectF.bottom - dstTmp.centerY())
                }
            }
        }
        // subTitleRect is in fractions of width and height, and this block runs even when
        // enabledLimitArea is false. The box is shifted so its right edge is at least right*width
        // or its left edge at most left*width, and the same vertically. With width 1000 and a rect
        // from 0.1 to 0.9, a box at 200..700 moves 200 px right to 400..900.
        subTitleRect?.run {
            //限制字幕区域
            if (dstTmp.right < subTitleRect.right * width) {
                dstTmp.offset(subTitleRect.right * width - dstTmp.right, 0f)
            } else if (dstTmp.left > subTitleRect.left * width) {
                dstTmp.offset(subTitleRect.left * width - dstTmp.left, 0f)
            }
            //下
            if (dstTmp.bottom < subTitleRect.bottom * height) {
                dstTmp.offset(0f, subTitleRect.bottom * height - dstTmp.bottom)
            } else if (dstTmp.top > subTitleRect.top * height) {
                dstTmp.offset(0f, subTitleRect.top * height - dstTmp.top)

            }
        }
    }

    /**
     * Clamp rectangle for mode 0, public and mutable; limitArea fills it only while its width is
     * 0, so after setEmpty the next call rebuilds it.
     */
    val limitRectF = RectF()

    /**
     * The three presets differ only in isRotation, isDelete and isEdit. Each also sets
     * enabledControl and enabledAngle true and isAlign and enabledProportion false, and none
     * touches the hide flags, isLevel or the limit-area settings.
     */
    fun configCollage() {
        isRotation = false
        isDelete = false
        isAlign = false
        isEdit = false
        enabledControl = true
        enabledAngle = true
        enabledProportion = false
    }

    fun configSticker() {
        isRotation = true
        isDelete = true
        isAlign = false
        isEdit = false
        enabledControl = true
        enabledAngle = true
        enabledProportion = false
    }

    fun configSubtitle() {
        isRotation = true
        isDelete = true
        isAlign = false
        isEdit = true
        enabledControl = true
        enabledAngle = true
        enabledProportion = false
    }


    /**
     * 大小 限制
     *
     * @param isHCenter 范围中心点缩放到的点
     * @param width     宽高
     * @param dstTmp    预处理后的 大小
     */
    fun limitSize(
        isHCenter: Boolean,
        width: Float,
        height: Float,
        dstTmp: RectF,
        rotation: Float,
        subTitleRect: RectF?
    ): Boolean {
        // 限制 大小
        val isWidthAlign = Math.abs(dstTmp.width() - width) > 15
        // The four flags record, before any resizing, whether the box was more than 15 px away
        // from the view width, the view height, or those two swapped for a quarter turn. Snapping
        // later needs that flag plus a distance under 15 px after the clamps.
        val isHeightAlign = Math.abs(dstTmp.height() - height) > 15
        val isReWidthAlign = Math.abs(dstTmp.width() - height) > 15
        val isReHeightAlign = Math.abs(dstTmp.height() - width) > 15
        // The aspect ratio is taken once before any change and reused by every resize below, so
        // clamps and subtitle growth keep the original proportions; the box must have a nonzero
        // height.
        val whProp = dstTmp.width() / dstTmp.height()
        // Only the first matching bound in this chain is applied per call, checked in the order
        // min width, min height, max width, max height.
        if (dstTmp.width() < width * MIN_SCALE) {
            val w = width * MIN_SCALE
            // isHCenter keeps the center fixed; otherwise the top-left corner stays put and the
            // box grows or shrinks to the right and down.
            if (isHCenter) {
                //以中心点缩放
                dstTmp.set(
                    dstTmp.centerX() - w / 2,
                    dstTmp.centerY() - w / whProp / 2,
                    dstTmp.centerX() + w / 2,
                    dstTmp.centerY() + w / whProp / 2
                )
            } else {
                //以左上点为点缩放
                dstTmp.set(
                    dstTmp.left,
                    dstTmp.top,
                    dstTmp.left + w,
                    dstTmp.top + w / whProp
                )
            }
        } else if (dstTmp.height() < height * MIN_SCALE) {
            val h = height * MIN_SCALE
            if (isHCenter) {
                //以中心点缩放
                dstTmp.set(
                    dstTmp.centerX() - h * whProp / 2,
                    dstTmp.centerY() - h / 2,
                    dstTmp.centerX() + h * whProp / 2,
                    dstTmp.centerY() + h / 2
                )
            } else {
                //以左上点为点缩放
                dstTmp.set(
                    dstTmp.left,
                    dstTmp.top,
                    dstTmp.left + h * whProp,
                    dstTmp.top + h
                )
            }
        } else if (dstTmp.width() > width * MAX_SCALE) {
            // With a view 1080 px wide the width cap is 32,400,000 px.
            val maxW = width * MAX_SCALE
            if (isHCenter) {
                dstTmp.set(
                    dstTmp.centerX() - maxW / 2,
                    dstTmp.centerY() - maxW / whProp / 2,
                    dstTmp.centerX() + maxW / 2,
                    dstTmp.centerY() + maxW / whProp / 2
                )
            } else {
                //以左上点为点缩放
                dstTmp.set(dstTmp.left, dstTmp.top, dstTmp.left + maxW, dstTmp.top + maxW / whProp)
            }
        } else if (dstTmp.height() > height * MAX_SCALE) {
            val maxH = height * MAX_SCALE
            if (isHCenter) {
                //以中心点缩放
                dstTmp.set(
                    dstTmp.centerX() - maxH * whProp / 2,
                    dstTmp.centerY() - maxH / 2,
                    dstTmp.centerX() + maxH * whProp / 2,
                    dstTmp.centerY() + maxH / 2
                )
            } else {
                //以左上点为点缩放
                dstTmp.set(
                    dstTmp.left,
                    dstTmp.top,
                    dstTmp.left + maxH * whProp,
                    dstTmp.top + maxH
                )
            }
        }

        //限制靠边
        var isChange = false
        //吸附到边界
        if (enabledAngle) {
            // Upright snapping needs a rotation of exactly 0 or 180, or their negatives, and
            // swapped snapping needs exactly ±90 or ±270; any other angle skips snapping.
            if (Math.abs(rotation) == 0f || Math.abs(rotation) == 180f) {
                //正向
                if (isWidthAlign &&
                    Math.abs(dstTmp.width() - width) < 15
                ) {
                    // Sets the width to the view width and rescales the height by the current
                    // ratio around the same center; a 1090x545 box in a view 1080 px wide gives
                    // offW 5 and offH 2.5 and ends at 1080x540.
                    val offW = (dstTmp.width() - width) / 2
                    val offH =
                        (dstTmp.height() - width / (dstTmp.width() / dstTmp.height())) / 2
                    dstTmp.left += offW
                    dstTmp.right -= offW
                    dstTmp.top += offH
                    dstTmp.bottom -= offH
                    isChange = true
                } else if (isHeightAlign
                    && Math.abs(dstTmp.height() - height) < 15
                ) {
                    val offW = (dstTmp.width() - dstTmp.width() / dstTmp.height() * height) / 2
                    val offH = (dstTmp.height() - height) / 2
                    dstTmp.left += offW
                    dstTmp.right -= offW
                    dstTmp.top += offH
                    dstTmp.bottom -= offH
                    isChange = true
                }
            } else if (Math.abs(rotation) == 90f || Math.abs(rotation) == 270f) {
                //反向
                if (isReWidthAlign && Math.abs(dstTmp.width() - height) < 15) {
                    val offW = (dstTmp.width() - height) / 2
                    val offH = (dstTmp.height() - height / (dstTmp.width() / dstTmp.height())) / 2
                    dstTmp.left += offW
                    dstTmp.right -= offW
                    dstTmp.top += offH
                    dstTmp.bottom -= offH
                    isChange = true
                } else if (isReHeightAlign && Math.abs(dstTmp.height() - width) < 15) {
                    // Here the height snaps to the view width, so offW trims top and bottom and
                    // offH trims left and right; a 600x1090 box at a view width of 1080 ends at
                    // about 594.5x1080.
                    val offW = (dstTmp.height() - width) / 2
                    val offH = (dstTmp.width() - dstTmp.width() / dstTmp.height() * width) / 2
                    dstTmp.left += offH
                    dstTmp.right -= offH
                    dstTmp.top += offW
                    dstTmp.bottom -= offW
                    isChange = true
                }
            }
        }

        //字幕不触屏边框
        subTitleRect?.run {
            //左右
            if (dstTmp.width() < subTitleRect.width() * width) {
                // Subtitle growth runs after snapping and can change a snapped size. It enlarges
                // the box to at least the subtitle rect's share of the view, width first and then
                // height, each keeping whProp.
                val newWidth = subTitleRect.width() * width
                if (isHCenter) {
                    //以中心点缩放
                    dstTmp.set(
                        dstTmp.centerX() - newWidth / 2,
                        dstTmp.centerY() - newWidth / whProp / 2,
                        dstTmp.centerX() + newWidth / 2,
                        dstTmp.centerY() + newWidth / whProp / 2
                    )
                } else {
                    //以左上点为点缩放
                    dstTmp.set(
                        dstTmp.left,
                        dstTmp.top,
                        dstTmp.left + newWidth,
                        dstTmp.top + newWidth / whProp
                    )
                }
            }
            //上下
            if (dstTmp.height() < subTitleRect.height() * height) {
                val newHeight = subTitleRect.height() * height
                if (isHCenter) {
                    //以中心点缩放
                    dstTmp.set(
                        dstTmp.centerX() - newHeight * whProp / 2,
                        dstTmp.centerY() - newHeight / 2,
                        dstTmp.centerX() + newHeight * whProp / 2,
                        dstTmp.centerY() + newHeight / 2
                    )
                } else {
                    //以左上点为点缩放
                    dstTmp.set(
                        dstTmp.left,
                        dstTmp.top,
                        dstTmp.left + newHeight * whProp,
                        dstTmp.top + newHeight
                    )
                }
            }
        }
        // True only when a snap happened; clamps and subtitle growth are not reported.
        return isChange
    }
}
