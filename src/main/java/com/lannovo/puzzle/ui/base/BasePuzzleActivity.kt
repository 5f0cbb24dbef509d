/*
 * Supplies the layout id passed to its constructor and turns on an immersive status bar after the
 * superclass onCreate.
 */
package com.lannovo.puzzle.ui.base

import android.os.Bundle
import com.alvaza.base.lib.utils.StatusBarUtil
import com.dalrivio.common.base.BaseActivity

abstract class BasePuzzleActivity(private val layoutId: Int) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setImmersiveStatusBar(this, false)
    }

    override fun getLayoutId() = layoutId
}
