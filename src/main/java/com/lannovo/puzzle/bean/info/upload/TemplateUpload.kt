/*
 * Uploads a template from an already built ProjectDraft, carrying its name, description and
 * category; its draft comes from that ProjectDraft.
 */
package com.lannovo.puzzle.bean.info.upload

import com.lannovo.puzzle.bean.ProjectDraft

class TemplateUpload(
    val projectDraft: ProjectDraft,
    val name: String,
    val desc: String,
    val categoryName: String
) : UploadInfo(projectDraft.draft) {

    override suspend fun getProjectDraft(): ProjectDraft {
        return projectDraft
    }

    override fun isUpdate(): Boolean {
        return false
    }
}
