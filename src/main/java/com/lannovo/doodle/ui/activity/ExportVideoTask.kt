/*
 * Forwards the given path to the view model's exitDrawing.
 */
package com.lannovo.doodle.ui.activity

class ExportVideoTask(private val activity: DrawingActivity, private val path: String) {

    suspend fun run() {
        activity.mViewModel.exitDrawing(path)
    }
}
