package com.lannovo.puzzle.bean.type

enum class UploadStatue {

    /**
     * FAIL_AGAIN marks a retry after FAIL, distinct from the first failure.
     */
    DEFAULT,//默认状态
    WAIT,//等待状态
    UPLOAD,//上传状态
    SUCCESS,//成功状态
    FAIL,//失败状态
    FAIL_AGAIN,//失败再次上传
}
