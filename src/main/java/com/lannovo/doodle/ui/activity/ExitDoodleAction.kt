/*
 * Ends drawing: if the view model holds an exportPath, it becomes the RESULT_OK intent; loading is
 * hidden and the activity finished either way.
 */
package com.lannovo.doodle.ui.activity

import android.app.Activity

import com.lannovo.doodle.ui.contracts.DrawingContracts

class ExitDoodleAction(private val activity: DrawingActivity) {
    /**
     * 退出涂鸦
     */
    suspend fun run() {
        activity.mViewModel.exportPath?.let {
            val intent = DrawingContracts.getIntent(it)
            activity.setResult(Activity.RESULT_OK, intent)
        }
        activity.hideLoading()
        activity.finish()
    }
}
