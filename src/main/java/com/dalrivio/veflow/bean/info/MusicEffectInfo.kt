package com.dalrivio.veflow.bean.info

/**
 * 变声效果: text is shown, typeId is the engine's MusicFilterType value.
 */
class MusicEffectInfo(val text: String, val typeId: Int)
