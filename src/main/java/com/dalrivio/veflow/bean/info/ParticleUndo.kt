package com.dalrivio.veflow.bean.info

import com.dalrivio.veflow.bean.data.ParticleInfo

/**
 * "粒子特效撤销信息
 */
class ParticleUndo(name: String, var particleList: List<ParticleInfo>) : UndoInfo(name, null)
