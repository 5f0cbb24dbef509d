package com.dalrivio.veflow.ui.activity

import com.dalrivio.engine.listener.OnEngineExtraListener

/**
 * The editor's answer to the matting engine: ends the loading state once the extra is set up,
 * tells the user when it failed.
 */
internal class EngineExtraListener(private val activity: PictureFlowActivity) : OnEngineExtraListener {
    override fun init() {
        activity.runOnUiThread { activity.hideLoading() }
    }

    override fun onFail(code: Int, msg: String) {
        activity.runOnUiThread {
            activity.hideLoading()
            activity.onToast(msg)
        }
    }
}
