/*
 * Undo entry that holds collage and shape material lists under a name.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.material.CollageMaterial

class CollageUndo(
    name: String,
    var collageList: List<CollageMaterial>,
    var shapeList: List<CollageMaterial>
) :
    UndoInfo(name, null)
