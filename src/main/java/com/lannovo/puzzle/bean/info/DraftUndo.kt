/*
 * Undo entry that keeps a ProjectDraft under a name.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.ProjectDraft

class DraftUndo(name: String, var draft: ProjectDraft) :
    UndoInfo(name, null)
