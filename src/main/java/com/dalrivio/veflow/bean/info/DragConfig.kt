/*
 * Holds the interaction flags and the position and size rules for a rectangle that is dragged,
 * scaled or rotated over a container. The config methods set flag presets for subtitles, stickers,
 * collage and mosaic, and setLimitArea chooses how limitArea constrains position. limitArea and
 * limitSize both change the passed showRect in place. The first moves it. The second resizes it
 * between scale bounds, snaps it to a container side and grows it to a minimum show area.
 * limitRectF is state that persists across limitArea calls.
 */
package com.dalrivio.veflow.bean.info

import android.graphics.RectF
import kotlin.math.abs

class DragConfig {

    /**
     * 是否允许操作
     */
    var enabledControl: Boolean = true

    /**
     * 是否启用角度修正
     */
    var enabledAngle: Boolean = true

    /**
     * 是否按比例缩放
     */
    var enabledProportion: Boolean = true

    /**
     * 旋转变换
     */
    var isRotation: Boolean = false

    /**
     * 是否对齐
     */
    var isAlign: Boolean = false

    /**
     * 支持删除
     */
    var isDelete: Boolean = false

    /**
     * 是否支持编辑
     */
    var isEdit = false

    /**
     * 隐藏角度显示
     */
    var hideShowAngle: Boolean = true

    /**
     * 隐藏框
     */
    var hideDashed = true

    /**
     * 隐藏三分割线
     */
    var hideTrisectionLine = true

    /**
     * 隐藏建议线
     */
    var hideSuggestion = true

    /**
     * 隐藏安全区
     */
    var hideSafeArea = false

    /**
     * 限制区域
     */
    val limitRectF = RectF()

    /**
     * MIN_SCALE and MAX_SCALE multiply a container side. For a container 1000 px wide, the width
     * is held between 1 and 30,000,000 px.
     */
    companion object {
        /**
         * 缩放倍数过大
         */
        const val MAX_SCALE = 30000f

        /**
         * 缩放倍数过小
         */
        const val MIN_SCALE = 0.001f

        /**
         * 安全区域宽度比
         */
        const val SAFE_WIDTH = 0.097f

        /**
         * 安全区域高度比
         */
        const val SAFE_HEIGHT = 0.097f

        /**
         * 默认角度偏差(度)
         */
        const val ANGLE_ENABLED = 30

        /**
         * 约束左右边界(像素)
         */
        const val LIMIT_LR = 20f

        /**
         * 约束上下边界
         */
        const val LIMIT_TB = 20f

        /**
         * 最小边长限制(像素)
         */
        const val LIMIT_MIN_SIDE = 30f

        /**
         * 最大边长限制(像素)
         */
        const val LIMIT_MAX_SIDE = 2560f
    }

    /**
     * 约束区域显示
     */
    private var enabledLimitArea: Boolean = true

    /**
     * limitArea区域模式
     */
    private var limitAreaMode: Int = 0

    /**
     * 设置区域约束
     * @param limit 是否允许
     * @param mode 约束区域模式,1全部，其他为默认
     */
    fun setLimitArea(limit: Boolean, mode: Int) {
        enabledLimitArea = limit
        // Mode 1 only pulls back a rectangle lying wholly outside the container. Any other value
        // clamps its center inside an inset box.
        limitAreaMode = mode
    }

    /**
     * 是否称为触控操作
     */
    fun isTouch() = enabledControl

    /**
     * 文字相关的配置
     */
    fun configSubtitle() {
        // The subtitle and sticker presets differ only in isEdit. Both allow rotation and deletion
        // and turn off proportional scaling.
        isRotation = true
        isDelete = true
        isAlign = false
        isEdit = true

        enabledControl = true
        enabledAngle = true
        enabledProportion = false
    }

    /**
     * 贴纸相关的配置
     */
    fun configSticker() {
        isRotation = true
        isDelete = true
        isAlign = false
        isEdit = false

        enabledControl = true
        enabledAngle = true
        enabledProportion = false
    }

    /**
     * 拼图相关的配置
     */
    fun configCollage() {
        // Collage items can be moved and scaled but not rotated or deleted.
        isRotation = false
        isDelete = false
        isAlign = false
        isEdit = false

        enabledControl = true
        enabledAngle = true
        enabledProportion = false
    }

    /**
     * 马赛克相关的配置
     */
    fun configMosaic() {
        isRotation = true
        isDelete = false
        isAlign = false
        isEdit = false

        // Mosaic turns off control, so isTouch returns false, and turns off angle snapping while
        // keeping proportional scaling.
        enabledControl = false
        enabledAngle = false
        enabledProportion = true
    }

    /**
     * 区域约束
     */
    fun limitArea(containerWidth: Float, containerHeight: Float, showRect: RectF, limitShowArea: RectF?) {
        // The limitShowArea step below runs whether or not this flag is set.
        if (enabledLimitArea) {
            if (limitAreaMode == 1) {
                // Only a rectangle entirely past an edge moves, and only until that edge touches
                // the container. For example, right = -50 shifts by 50 to right = 0.
                if (showRect.right < 0) {
                    showRect.offset(-showRect.right, 0f)
                } else if (showRect.left > containerWidth) {
                    showRect.offset(containerWidth - showRect.left, 0f)
                }
                if (showRect.bottom < 0) {
                    showRect.offset(0f, -showRect.bottom)
                } else if (showRect.top > containerHeight) {
                    showRect.offset(0f, containerHeight - showRect.top)
                }
            } else {
                //非全区域约束
                if (limitRectF.width() == 0f) {
                    // Filled only while its width is zero, so the 20 px inset box from the first
                    // call is kept for later calls even if the container size changes. For a 1080
                    // x 1920 container it is (20, 20, 1060, 1900).
                    limitRectF.set(
                        LIMIT_LR,
                        LIMIT_TB, containerWidth - LIMIT_LR,
                        containerHeight - LIMIT_TB
                    )
                }

                // Clamps the center rather than the edges, so up to half the rectangle can extend
                // past the box. With a left bound of 20, a center x of 5 moves right by 15.
                if (showRect.centerX() < limitRectF.left) {
                    showRect.offset(limitRectF.left - showRect.centerX(), 0f)
                } else if (showRect.centerX() > limitRectF.right) {
                    showRect.offset(limitRectF.right - showRect.centerX(), 0f)
                }
                if (showRect.centerY() < limitRectF.top) {
                    showRect.offset(0f, limitRectF.top - showRect.centerY())
                } else if (showRect.centerY() > limitRectF.bottom) {
                    showRect.offset(0f, limitRectF.bottom - showRect.centerY())
                }
            }
        }
        // limitShowArea holds fractions of the container. The rectangle is pushed until its right
        // edge reaches right * containerWidth, or else until its left edge reaches left *
        // containerWidth, and only one of these shifts runs per axis. With area (0, 0, 1, 1) and
        // width 1000, a rectangle with right = 900 shifts by 100.
        if (limitShowArea != null) {
            if (showRect.right < limitShowArea.right * containerWidth) {
                showRect.offset(limitShowArea.right * containerWidth - showRect.right, 0f)
            } else if (showRect.left > limitShowArea.left * containerWidth) {
                showRect.offset(limitShowArea.left * containerWidth - showRect.left, 0f)
            }
            if (showRect.bottom < limitShowArea.bottom * containerHeight) {
                showRect.offset(0f, limitShowArea.bottom * containerHeight - showRect.bottom)
            } else if (showRect.top > limitShowArea.top * containerHeight) {
                showRect.offset(0f, limitShowArea.top * containerHeight - showRect.top)
            }
        }
    }

    /**
     * 边长限制
     */
    fun limitSize(
        center: Boolean,
        containerWidth: Float,
        containerHeight: Float,
        showRect: RectF,
        angle: Float,
        limitShowArea: RectF?,
    ): Boolean {
        /**
         * 距离偏差
         */
        val far = 15f
        // Set when a snap below resizes the rectangle, and returned.
        var centerSide = false
        // These four flags use the size before the clamps below. w and h compare against the
        // container, while ofw and ofh compare against the swapped sides for a quarter-turned
        // rectangle. Each is true when the sides are more than far (15 px) apart.
        val w = abs(showRect.width() - containerWidth) > far
        val h = abs((showRect.height() - containerHeight)) > far
        //旋转下的宽高判断
        val ofw = abs(showRect.width() - containerHeight) > far
        val ofh = abs((showRect.height() - containerWidth)) > far
        //比例
        val ratio = showRect.width() / showRect.height()

        //缩放
        if (showRect.width() < containerWidth * MIN_SCALE) {
            // The ratio taken before any change keeps the aspect ratio. Only the first failing
            // check runs, in the order min width, min height, max width, max height. For a width
            // of 1000 the minimum is 1, so a 0.5 x 0.25 rectangle with ratio 2 becomes 1 x 0.5.
            // When center is true the center point stays put; otherwise the top-left corner does.
            val min = containerWidth * MIN_SCALE
            if (center) {
                showRect.set(
                    showRect.centerX() - min / 2,
                    showRect.centerY() - min / ratio / 2,
                    showRect.centerX() + min / 2,
                    showRect.centerY() + min / ratio / 2
                )
            } else {
                showRect.set(showRect.left, showRect.top, showRect.left + min, showRect.top + min / ratio)
            }
        } else {
            if (showRect.height() < containerHeight * MIN_SCALE) {
                val min = containerHeight * MIN_SCALE
                if (center) {
                    showRect.set(
                        showRect.centerX() - min * ratio / 2,
                        showRect.centerY() - min / 2,
                        showRect.centerX() + min * ratio / 2,
                        showRect.centerY() + min / 2
                    )
                } else {
                    showRect.set(showRect.left, showRect.top, showRect.left + min * ratio, showRect.top + min)
                }
            } else {
                if (showRect.width() > containerWidth * MAX_SCALE) {
                    val max = containerWidth * MAX_SCALE
                    if (center) {
                        showRect.set(
                            showRect.centerX() - max / 2,
                            showRect.centerY() - max / ratio / 2,
                            showRect.centerX() + max / 2,
                            showRect.centerY() + max / ratio / 2
                        )
                    } else {
                        showRect.set(showRect.left, showRect.top, showRect.left + max, showRect.top + max / ratio)
                    }
                } else {
                    if (showRect.height() > containerHeight * MAX_SCALE) {
                        val max = containerHeight * MAX_SCALE
                        if (center) {
                            showRect.set(
                                showRect.centerX() - max * ratio / 2,
                                showRect.centerY() - max / 2,
                                showRect.centerX() + max * ratio / 2,
                                showRect.centerY() + max / 2
                            )
                        } else {
                            showRect.set(
                                showRect.left,
                                showRect.top,
                                showRect.left + max * ratio,
                                showRect.top + max
                            )
                        }
                    }
                }
            }
        }

        // Snapping needs the angle's magnitude to be exactly 0, 90, 180 or 270. It also needs the
        // matching flag from before the clamp and a difference under 15 px measured after it.
        if (enabledAngle) {
            //0,180度
            if ((abs(angle) == 0f || abs(angle) == 180f) && w && abs(showRect.width() - containerWidth) < far) {
                // dw trims each side so the width equals containerWidth, and dh keeps the ratio.
                // For example, 1010 x 505 against a width of 1000 gives dw = 5 and dh = 2.5, a
                // centered 1000 x 500 rectangle.
                val dw = (showRect.width() - containerWidth) / 2
                val dh = (showRect.height() - containerWidth / (showRect.width() / showRect.height())) / 2
                centerSide = true
                showRect.left += dw
                showRect.right -= dw
                showRect.top += dh
                showRect.bottom -= dh
            } else if ((abs(angle) == 0f || abs(angle) == 180f) && h && abs(showRect.height() - containerHeight) < far) {
                // The same snap on height: the height becomes containerHeight and the width
                // follows the ratio.
                val dh = (showRect.height() - containerHeight) / 2
                val dw = (showRect.width() - showRect.width() / showRect.height() * containerHeight) / 2
                centerSide = true
                showRect.left += dw
                showRect.right -= dw
                showRect.top += dh
                showRect.bottom -= dh
            } else if ((abs(angle) == 90f || abs(angle) == 270f) && ofw && abs(showRect.width() - containerHeight) < far) {
                // At a quarter turn the rectangle's width lies along the container height, so the
                // width snaps to containerHeight.
                val dw = (showRect.width() - containerHeight) / 2
                val dh = (showRect.height() - containerHeight / (showRect.width() / showRect.height())) / 2
                centerSide = true
                showRect.left += dw
                showRect.right -= dw
                showRect.top += dh
                showRect.bottom -= dh
            } else if ((abs(angle) == 90f || abs(angle) == 270f) && ofh && abs(showRect.height() - containerWidth) < far) {
                // At a quarter turn the height snaps to containerWidth, and the width follows the
                // ratio.
                val dh = (showRect.height() - containerWidth) / 2
                val dw = (showRect.width() - showRect.width() / showRect.height() * containerWidth) / 2
                centerSide = true
                showRect.left += dw
                showRect.right -= dw
                showRect.top += dh
                showRect.bottom -= dh
            }
        }

        // Enforces a minimum size given by the limitShowArea fractions, again using the ratio from
        // the start of the call. With a width of 1000 and an area width of 0.5, a 400 x 200
        // rectangle becomes 500 x 250.
        if (limitShowArea != null) {
            if (showRect.width() < containerWidth * limitShowArea.width()) {
                val w0 = containerWidth * limitShowArea.width()
                if (center) {
                    showRect.set(
                        showRect.centerX() - w0 / 2,
                        showRect.centerY() - w0 / ratio / 2,
                        showRect.centerX() + w0 / 2,
                        showRect.centerY() + w0 / ratio / 2
                    )
                } else {
                    showRect.set(showRect.left, showRect.top, showRect.left + w0, showRect.top + w0 / ratio)
                }
            }
            // Checked after the width step, so raising the height can widen the rectangle further.
            if (showRect.height() < containerHeight * limitShowArea.height()) {
                val h0 = containerHeight * limitShowArea.height()
                if (center) {
                    showRect.set(
                        showRect.centerX() - h0 * ratio / 2,
                        showRect.centerY() - h0 / 2,
                        showRect.centerX() + h0 * ratio / 2,
                        showRect.centerY() + h0 / 2
                    )
                } else {
                    showRect.set(showRect.left, showRect.top, showRect.left + h0 * ratio, showRect.top + h0)
                }
            }
        }
        // True only when a snap to a container side took place.
        return centerSide
    }
}
