package com.lannovo.puzzle.ui.activity

import com.lannovo.puzzle.bean.type.RefreshBuild
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hides loading, refreshes with RefreshBuild and toasts the exception's message if non-null, all
 * on the Main dispatcher.
 */
private suspend fun PuzzleActivity.reportExportError(e: Exception) {
    withContext(Dispatchers.Main) {
        hideLoading()
        mViewModel.onRefresh(RefreshBuild)
        e.message?.let { onToast(it) }
    }
}
