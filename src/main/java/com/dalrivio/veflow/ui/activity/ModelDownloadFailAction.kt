package com.dalrivio.veflow.ui.activity

import com.dalrivio.veflow.R

/**
 * Run when the matting model could not be downloaded: the editor goes on without it and says so.
 */
internal class ModelDownloadFailAction(private val activity: PictureFlowActivity) : () -> Unit {
    override fun invoke() {
        activity.hideLoading()
        activity.onToast(activity.getString(R.string.flow_model_download_fail))
    }
}
