/*
 * Export formats; ExportConfig parcels a value by its constant name.
 */
package com.dalrivio.common.bean

/**
 * 说明：导出类型
 */
enum class ExportType {
    MP4, MOV, ASF, GP3, MKV, WMV, GIF, WEBP, PNG, JPEG, HEIF, AAC, MP3
}
