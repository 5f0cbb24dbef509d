/*
 * Ends an editing session in PuzzleActivity. Deleting removes the draft record, its local folder
 * and temporary files, then closes the screen with no result. Keeping regenerates the draft's
 * cover image, records its size, clears temporary files and returns exportPath with RESULT_OK. The
 * closing UI steps are switched onto the Main dispatcher.
 */
package com.lannovo.puzzle.ui.activity

import android.app.Activity
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.ui.contracts.PuzzleContracts
import com.lannovo.puzzle.utils.DataUtils
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.helper.ExportHelper
import com.dalrivio.common.helper.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PuzzleActivity.runExitEdit(deleteDraft: Boolean, exportPath: String?) {
    if (deleteDraft) {
        PuzzleSdkInit.draftSource.deleteDraft(mViewModel.projectDraft.draft)
        FileUtils.deleteAll(mViewModel.projectDraft.draft.localpath)
        PuzzlePathUtils.clearTemporary()
        withContext(Dispatchers.Main) {
            hideLoading()
            finish()
        }
        // Returning here stops the cover and result steps from running on a draft that was just
        // deleted.
        return
    }

    val draft = mViewModel.projectDraft
    val coverPath = PuzzlePathUtils.getFilePath(draft.draft.localpath, "cover.jpg")
    // With no cover path, no cover is rendered, but the size statistics and the result still
    // follow.
    if (coverPath != null) {
        // Regenerate the draft cover image
        FileUtils.deleteAll(coverPath)
        val exportDraft = draft.onCopy()
        val helper = ExportHelper(
            this@runExitEdit,
            ExportConfig(ExportType.PNG, 360)
        )
        try {
            exportDraft.asp.let { asp ->
                helper.onSaveCoverPng(coverPath, asp) { virtualVideo ->
                    DataManager.loadShort(virtualVideo, draft)
                    true
                }
            }
        } catch (e: Exception) {
            // A failed cover render is only logged, so the exit with a result still goes ahead.
            e.log()
        }
    }
    DataUtils.statisticalSize(draft)
    PuzzlePathUtils.clearTemporary()
    withContext(Dispatchers.Main) {
        setResult(Activity.RESULT_OK, PuzzleContracts.getIntent(exportPath))
        hideLoading()
        finish()
    }
}
