/*
 * Base activity for flow screens; its only addition is an immersive status bar, set after the
 * parent's onCreate.
 */
package com.dalrivio.veflow.ui.activity

import android.os.Bundle
import com.alvaza.base.lib.utils.StatusBarUtil
import com.dalrivio.common.base.BaseActivity

abstract class BaseFlowActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setImmersiveStatusBar(this, false)
    }
}
