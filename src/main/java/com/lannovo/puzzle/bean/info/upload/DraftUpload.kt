/*
 * Draft upload whose isUpdate mirrors the mutable update flag.
 */
package com.lannovo.puzzle.bean.info.upload

import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.db.entity.Draft

class DraftUpload(
    draft: Draft,
    var isSelected: Boolean = false, //是否被选中
    var update: Boolean = false
) : UploadInfo(draft) {

    override fun isUpdate(): Boolean {
        return update
    }

    override suspend fun getProjectDraft(): ProjectDraft {
        // A new ProjectDraft is built per call, with recoverDraftJson run before it is returned.
        return ProjectDraft(draft).apply {
            recoverDraftJson()
        }
    }
}
