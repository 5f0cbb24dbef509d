package com.dalrivio.veflow.viewmodel.source

import com.alvaza.models.MusicFilterType
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.MusicEffectInfo
import com.dalrivio.veflow.entry.FlowSdkInit

/**
 * 变声: one entry per voice filter of the engine, named from flow_voice_changer.
 */
class MusicSource {
    fun getMusicEffect(): MutableList<MusicEffectInfo> {
        val names = FlowSdkInit.context.resources.getStringArray(R.array.flow_voice_changer)
        return MusicFilterType.values().mapTo(mutableListOf()) {
            MusicEffectInfo(names.getOrElse(it.ordinal) { _ -> it.name }, it.ordinal)
        }
    }
}
