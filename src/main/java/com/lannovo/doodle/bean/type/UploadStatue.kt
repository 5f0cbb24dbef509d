package com.lannovo.doodle.bean.type

/**
 * 上传状态
 */
enum class UploadStatue {
    /**
     * 默认
     */
    DEFAULT,

    /**
     * 等待上传
     */
    WAIT,

    /**
     * 正在上传
     */
    UPLOAD,

    /**
     * 成功
     */
    SUCCESS,

    /**
     * 失败
     */
    FAIL,

    /**
     * 重新失败
     */
    FAIL_AGAIN
}
