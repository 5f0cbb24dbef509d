package com.dalrivio.veflow.bean.info

import com.dalrivio.veflow.bean.data.EffectInfo
import com.dalrivio.veflow.bean.data.FilterInfo
import com.dalrivio.veflow.bean.data.FilterLiquifyInfo
import com.dalrivio.veflow.bean.data.MediaInfo
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.data.ToningInfo

/**
 * 撤销信息: name is shown in the history; media is the media state for a media step.
 */
open class UndoInfo(val name: String, open val media: MediaInfo?)

/** 媒体撤销信息 */
class MediaUndo(name: String, override val media: MediaInfo) : UndoInfo(name, media)

/** 特效撤销信息 (at most one item) */
class EffectUndo(name: String, val effectList: List<EffectInfo>) : UndoInfo(name, null)

/** 滤镜撤销信息 (at most one item) */
class FilterUndo(name: String, val filterList: List<FilterInfo>) : UndoInfo(name, null)

/** 液化撤销信息 */
class FilterLiquifyUndo(name: String, val liquify: FilterLiquifyInfo) : UndoInfo(name, null)

/** 调色撤销信息 */
class ToningUndo(name: String?, val toning: ToningInfo?) : UndoInfo(name ?: "", null)

/** 贴纸撤销信息 */
class StickerUndo(name: String, val stickerList: List<StickerInfo>) : UndoInfo(name, null)

/** 字幕撤销信息 */
class SubtitleUndo(name: String, list: List<SubtitleInfo>) : UndoInfo(name, null) {
    val subtitleList: List<SubtitleInfo> = list
}

/** 字幕模板撤销信息 */
class SubtitleExtUndo(name: String, val subtitleExtList: List<SubtitleExtInfo>) : UndoInfo(name, null)

/** 音乐撤销信息 */
class MusicUndo(name: String, val musicList: List<MusicInfo>) : UndoInfo(name, null)
