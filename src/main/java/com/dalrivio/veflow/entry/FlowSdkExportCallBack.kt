/*
 * Receives a quick export's result: a path that may be null, or a failure message.
 */
package com.dalrivio.veflow.entry

/**
 * 极速导出回调 (FlowSdkInit.exportDraft)
 */
interface FlowSdkExportCallBack {
    fun onSuccess(path: String?)

    fun onFail(msg: String)
}
