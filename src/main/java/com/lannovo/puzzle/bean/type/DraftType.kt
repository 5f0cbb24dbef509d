package com.lannovo.puzzle.bean.type

/**
 * 功能模块
 */
enum class DraftType {

    /**
     * The editing module a draft belongs to: free, template, standard or mask.
     */
    FUNC_FREE,//自由编辑
    FUNC_TEMPLATE,//模板套用
    FUNC_STANDARD,//标准套用
    FUNC_MASK,//蒙板编辑模式
}
