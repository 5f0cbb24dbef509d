/*
 * Undo entry that carries a list of effect materials under its name.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.material.EffectMaterial

/**
 * 画面特效撤销
 */
class EffectUndo(name: String, effectList: List<EffectMaterial>) : UndoInfo(name) {
    var effectList: List<EffectMaterial> = effectList
}
