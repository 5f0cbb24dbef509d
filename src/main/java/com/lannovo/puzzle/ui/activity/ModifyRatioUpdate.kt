/*
 * Applies a new aspect ratio to every collage, sticker, subtitle and picture in a draft, then
 * stores it in draft.asp. Only after that does it switch to Main to refresh the ratio and record
 * the edit with the given undo entry.
 */
package com.lannovo.puzzle.ui.activity

import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.bean.info.DraftUndo
import com.lannovo.puzzle.bean.type.DraftType
import com.lannovo.puzzle.utils.DataUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun modifyRatioUpdate(draft: ProjectDraft, asp: Float, activity: PuzzleActivity, draftUndo: DraftUndo) {
    // In standard drafts, a collage with a known area is re-laid out from that area. Collages
    // without an area, and all collages in other draft types, only rescale.
    if (draft.draftType == DraftType.FUNC_STANDARD) {
        draft.forEachCollage {
            val area = DataUtils.collageArea(draft, it)
            if (area == null) {
                it.modifyRatio(asp)
            } else {
                DataUtils.resetAreaCollageInfo(it, area, asp)
            }
        }
    } else {
        draft.forEachCollage { it.modifyRatio(asp) }
    }
    draft.forEachSticker { it.modifyRatio(asp) }
    draft.forEachSubtitle { it.modifyRatio(asp) }
    draft.pictureList.forEach { it.modifyRatio(asp) }
    draft.asp = asp
    // The element updates run on the caller's dispatcher; only the view-model calls need Main.
    withContext(Dispatchers.Main) {
        activity.mViewModel.refreshRatio()
        activity.mViewModel.onModifyDraft(draftUndo)
    }
}
