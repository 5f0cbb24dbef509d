package com.selledex.palmpuzzle.mode

/**
 * Constant order fixes each ordinal, so reordering changes any ordinal-based value.
 */
enum class PuzzleType {
    TYPE_PALACE_GRID,      // 九宫格
    TYPE_FREE,             // 自由
    TYPE_DIRECTION,        // 方向
    TYPE_SHAPE_MASK,       // 形状遮罩
    TYPE_FUN_SLICE,        // 趣味切块
    TYPE_TEMPLATE_PUZZLE,  // 模板切拼
}
