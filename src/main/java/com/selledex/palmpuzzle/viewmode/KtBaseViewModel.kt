package com.selledex.palmpuzzle.viewmode

import com.bravotra.baselib.viewmodel.BaseViewModel
import com.selledex.palmpuzzle.MyApplication

/**
 * Base of the app's own view models.
 */
open class KtBaseViewModel : BaseViewModel() {

    /**
     * Reached only after consent (the main screen opens from WelcomeActivity's onAgreed), so the
     * SDKs are set up here when this process has not done it yet. initSDK runs once per process.
     */
    fun initSdk(app: MyApplication) {
        app.initSDK()
    }
}
