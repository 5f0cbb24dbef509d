package com.lannovo.puzzle.ui.activity

import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.helper.TemplateHelper

/**
 * Measures the draft's text against the editor video and view, marks it non-cloud, then saves it.
 */
private suspend fun PuzzleActivity.measureDraft(draft: ProjectDraft) {
    TemplateHelper.measureText(draft, getEditorVideo(), getEditorView())
    draft.isCloudDraft = false
    mViewModel.saveDraft(false)
}
