/*
 * Pairs an undo entry's name, passed to UndoInfo, with a replaceable MediaMaterial.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.material.MediaMaterial

class MediaUndo(name: String, var mediaInfo: MediaMaterial) : UndoInfo(name)
