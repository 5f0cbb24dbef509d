/*
 * Output formats an export can use; ExportConfig defaults to PNG.
 */
package com.lannovo.doodle.bean.config

enum class ExportType {
    /**
     *输出Gif格式
     */
    GIF,

    /**
     *输出WebP格式
     */
    WEBP,

    /**
     * 输出PNG格式
     */
    PNG,

    /**
     * 输出Jpeg格式
     */
    JPEG
}
