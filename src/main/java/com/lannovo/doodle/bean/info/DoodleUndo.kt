/*
 * Undo entry holding a mutable DoodleInfo list; UndoInfo gets null.
 */
package com.lannovo.doodle.bean.info

import com.lannovo.doodle.bean.data.DoodleInfo

class DoodleUndo(
    name: String,
    var doodleList: MutableList<DoodleInfo>
) : UndoInfo(name, null)
