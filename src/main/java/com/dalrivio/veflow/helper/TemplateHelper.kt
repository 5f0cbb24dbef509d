package com.dalrivio.veflow.helper

import android.content.Context
import android.view.View
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.DewatermarkObject
import com.alvaza.models.MusicFilterType
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.widget.flowpath.FlowPathView
import java.io.File

/**
 * 工程文件的操作类: folders and files of a draft or template, and the codes a template file uses
 * for mosaics, voice filters and flow tracks.
 */
object TemplateHelper {
    /** The template codes of the flow tracks; FREEZE and THAW share one, told apart by "erase". */
    private const val FLOW_SPORTS = 0
    private const val FLOW_FIXED = 1
    private const val FLOW_FREEZE = 2
    private const val FLOW_RAILING = 3
    private const val FLOW_SPEED = 4

    /**
     * A draft from the cloud is measured again once the editor's video exists: its subtitles are
     * bound to the video and those waiting for a font size are registered.
     */
    fun firstRestore(
        context: Context,
        draft: ProjectDraft,
        video: VirtualVideo?,
        videoView: VirtualVideoView?
    ) {
        if (video == null || videoView == null) return
        draft.subtitleList.forEach { clip ->
            clip.captionExtObject.setVirtualVideo(video, videoView)
            if (clip.fontSize) {
                clip.registeredCaption()
                clip.captionExtObject.measureImmediately()
            }
        }
    }

    /**
     * 移动文件 (a copy): a folder with its content or a single file. False when the source is
     * missing or a copy failed.
     */
    fun moveFile(src: File, dst: File): Boolean {
        var isSuccess = true
        if (src.exists()) {
            val listener = object : FileUtils.IExport2 {
                override fun onError() {
                    isSuccess = false
                }

                override fun onProgress(current: Int, total: Int): Boolean = false
            }
            if (src.isDirectory) {
                FlowPathUtils.checkPath(dst, true)
                FileUtils.syncCopyFolder(src, dst, listener)
            } else {
                FileUtils.syncCopyFile(src, dst, listener)
            }
        } else {
            isSuccess = false
        }
        return isSuccess
    }

    /** Ensures localPath/dir exists as a directory. */
    fun mkDir(localPath: String, dir: String) {
        FlowPathUtils.checkPath(File(localPath, dir), true)
    }

    /**
     * The folder that holds config.json: dir itself or one of its sub-folders (an unzipped
     * package may nest one level); null when there is none.
     */
    fun getConfigPath(dir: String): String? {
        if (FileUtils.isExist(FlowPathUtils.getFilePath(dir, "config.json"))) return dir
        File(dir).listFiles()?.forEach { file ->
            if (file.isDirectory && FileUtils.isExist(FlowPathUtils.getFilePath(File(file, "config.json")))) {
                return FlowPathUtils.getFilePath(file)
            }
        }
        return null
    }

    /** The template code of a mosaic kind. */
    fun getMosaicsIndex(type: DewatermarkObject.Type): Int = type.ordinal

    /** The mosaic kind of a template code; an unknown code is a blur. */
    fun getMosaicsType(index: Int): DewatermarkObject.Type =
        DewatermarkObject.Type.values().getOrElse(index) { DewatermarkObject.Type.blur }

    /** The template code of a voice filter; none is the normal voice. */
    fun getAudioIndex(type: MusicFilterType?): Int =
        type?.ordinal ?: MusicFilterType.MUSIC_FILTER_NORMAL.ordinal

    /** The voice filter value of a template code; an unknown code is the normal voice. */
    fun getAudioFilterType(index: Int): Int =
        if (index in MusicFilterType.values().indices) index else MusicFilterType.MUSIC_FILTER_NORMAL.ordinal

    /** The track of a template flow code; DEFAULT for an unknown code. */
    fun getFlow2Track(flowType: Int, erase: Boolean): FlowPathView.FlowMode = when (flowType) {
        FLOW_SPORTS -> FlowPathView.FlowMode.SPORTS
        FLOW_FIXED -> FlowPathView.FlowMode.FIXED
        FLOW_FREEZE -> if (erase) FlowPathView.FlowMode.THAW else FlowPathView.FlowMode.FREEZE
        FLOW_RAILING -> FlowPathView.FlowMode.RAILING
        FLOW_SPEED -> FlowPathView.FlowMode.SPEED
        else -> FlowPathView.FlowMode.DEFAULT
    }

    /** The template flow code of a track; -1 for a kind a template doesn't keep. */
    fun getTrack2Flow(type: FlowPathView.FlowMode): Int = when (type) {
        FlowPathView.FlowMode.SPORTS -> FLOW_SPORTS
        FlowPathView.FlowMode.FIXED -> FLOW_FIXED
        FlowPathView.FlowMode.FREEZE, FlowPathView.FlowMode.THAW -> FLOW_FREEZE
        FlowPathView.FlowMode.RAILING -> FLOW_RAILING
        FlowPathView.FlowMode.SPEED -> FLOW_SPEED
        else -> -1
    }

    /**
     * Draws the liquify mask of a draft again from its tracks (when its file is gone), on a
     * FlowPathView laid out off screen at the draft's aspect ratio.
     */
    fun restoreLiquifyInfoMask(draft: ProjectDraft) {
        val asp = if (draft.asp > 0) draft.asp else 1f
        val width = 1080
        val height = (width / asp).toInt().coerceAtLeast(1)
        val view = FlowPathView(FlowSdkInit.context)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
        view.initData(draft.trackInfo)
        view.startTrack(draft)
    }
}
