/*
 * Holds string constants naming material categories, such as filter, sticker, font, template and
 * mask, in the companion of a source-retained annotation. The annotation leaves nothing in
 * compiled classes, but the constants stay usable.
 */
package com.lannovo.puzzle.api

import kotlin.annotation.AnnotationRetention

/**
 * api类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ApiType {
    /**
     * Several values differ from their constant names, for example PE_TYPE_BACKGROUND is
     * "bground", so callers must send the value itself.
     */
    companion object{
        /**
         * 滤镜
         */
        const val PE_TYPE_FILTER = "filter"

        /**
         * 花字
         */
        const val PE_TYPE_FLOWER = "flower"

        /**
         * 背景
         */
        const val PE_TYPE_BACKGROUND =  "bground"

        /**
         * 贴图
         */
        const val PE_TYPE_STICKER =  "sticker-pe2"

        /**
         * 字体
         */
        const val PE_TYPE_TTF =  "font"

        /**
         * 模板
         */
        const val PE_TYPE_TEMPLATE =  "templatePuzzle"

        /**
         * 蒙版
         */
        const val PE_TYPE_MASK =  "mask"

        /**
         * 字幕
         */
        const val PE_TYPE_SUBTITLE =  "text"

        /**
         * 九宫格
         */
        const val PE_TYPE_NINE_MATERIAL =  "ninePicture"

        /**
         * Cube滤镜
         */
        const val TYPE_FILTER_CUBE =  "filter_cube"
    }
}
