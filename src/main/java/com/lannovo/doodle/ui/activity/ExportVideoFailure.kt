/*
 * After a failed export, hides loading, refreshes the view model with ProjectDraftBuild and toasts
 * the exception message if present.
 */
package com.lannovo.doodle.ui.activity

import com.lannovo.doodle.bean.type.ProjectDraftBuild

class ExportVideoFailure(private val activity: DrawingActivity, private val e: Exception) {

    suspend fun run() {
        activity.hideLoading()
        activity.mViewModel.onRefresh(ProjectDraftBuild)
        e.message?.let { activity.onToast(it) }
    }
}
