package com.lannovo.puzzle.bean.type

/**
 * 更新状态
 */
sealed class RefreshStatue
