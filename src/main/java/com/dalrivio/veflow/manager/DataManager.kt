/*
 * Builds and refreshes the playback model of a VirtualVideo from a ProjectDraft. The two load
 * functions fill a VirtualVideo: loadShort adds the main scene and every layer of the draft, while
 * loadFlow adds only the scene and the liquify effect. The upload functions clear one category on
 * the VirtualVideo (music or effects), re-add it from the draft, and then push the result to the
 * VirtualVideoView. The sticker and collage functions sync a single item, and registerExtra resets
 * the matting setup through EngineManager and asks for it again.
 */
package com.dalrivio.veflow.manager

import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.EffectInfo
import com.dalrivio.common.helper.log
import com.dalrivio.engine.EngineManager
import com.dalrivio.engine.listener.OnEngineExtraListener
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.data.CollageInfo
import com.dalrivio.veflow.bean.data.StickerInfo

object DataManager {

    /**
     * Each time-bound layer is stretched over the whole draft, from 0 to info.duration. The scene
     * is added first, then effects, particle, stickers, subtitles, music, mosaics and collages.
     */
    fun loadShort(virtualVideo: VirtualVideo, info: ProjectDraft) {
        info.mediaInfo.apply {
            // The intrinsic duration is set and repeat is enabled before refreshAnim and refresh,
            // so that those calls work on media already set to the draft's length.
            mediaObject?.setIntrinsicDuration(info.duration)
            mediaObject?.enableRepeat(true)
            refreshAnim()//刷新特效时间，适应不同时长mediaObject
            refresh()

            virtualVideo.addScene(scene)
        }

        // Effects are collected in a fixed order: liquify, effect, filter, then toning. Null
        // sources are skipped, and toning may add several entries. For example, with no filter and
        // two toning entries, the list holds liquify, effect and both toning effects.
        mutableListOf<EffectInfo>().apply {
            info.filterLiquifyInfo.getEffect(info.duration)?.let {
                add(it)
            }
            info.effectInfo?.getEffect(info.duration)?.let {
                add(it)
            }
            info.filterInfo?.getEffect(info.duration)?.let {
                add(it)
            }
            info.toningInfo?.getEffectList(info.duration)?.let {
                addAll(it)
            }
        }.let {
            for (effectInfo in it) {
                virtualVideo.addEffect(effectInfo)
            }
        }
        info.particleInfo?.let {
            virtualVideo.addParticle(it.getParticle(info.duration))
        }
        // Each sticker can add several captions and at most one picture-in-picture media object.
        for (stickerInfo in info.stickerList) {
            stickerInfo.setTimeline(0f, info.duration)
            stickerInfo.getCaptionList().forEach {
                virtualVideo.addSubtitle(it)
            }
            stickerInfo.getMediaObject()?.let {
                virtualVideo.addPIPMediaObject(it)
            }
        }
        for (subtitleInfo in info.subtitleList) {
            subtitleInfo.setTimeline(0f, info.duration)
            virtualVideo.addSubTemplate(subtitleInfo.captionExtObject)
        }
        // For template subtitles the timeline is set on captionExtObject itself, not on the
        // wrapper as in the loop above.
        for (subtitleExtInfo in info.subtitleTemplateList) {
            subtitleExtInfo.captionExtObject.setTimeline(0f, info.duration)
            virtualVideo.addSubTemplate(subtitleExtInfo.captionExtObject)
        }

        // A track that throws InvalidArgumentException is logged and skipped, so the remaining
        // tracks are still added.
        for (musicInfo in info.musicList) {
            musicInfo.getMusic(info.duration)?.let {
                try {
                    virtualVideo.addMusic(it)
                } catch (e: InvalidArgumentException) {
                    log(e)
                }
            }
        }

        for (mosaicInfo in info.mosaicList) {
            mosaicInfo.setTimeline(0f, info.duration)
            virtualVideo.addDewatermark(mosaicInfo.markObject)
        }
        for (collageInfo in info.collageList) {
            collageInfo.setTimeline(0f, info.duration)
            virtualVideo.addPIPMediaObject(collageInfo.mediaObject)
        }
    }

    /**
     * Unlike loadShort, this sets no repeat and calls clearAnim instead of refreshAnim. It adds
     * only the liquify effect.
     */
    fun loadFlow(virtualVideo: VirtualVideo, info: ProjectDraft) {
        info.mediaInfo.apply {
            mediaObject?.setIntrinsicDuration(info.duration)
            clearAnim()
            virtualVideo.addScene(scene)
        }

        mutableListOf<EffectInfo>().apply {
            info.filterLiquifyInfo.getEffect(info.duration)?.let {
                add(it)
            }
        }.let {
            for (effectInfo in it) {
                virtualVideo.addEffect(effectInfo)
            }
        }
    }

    /**
     * The order is clear, re-add, then updateMusic, so that the view receives the rebuilt music
     * set.
     */
    fun uploadMusic(virtualVideo: VirtualVideo, view: VirtualVideoView, info: ProjectDraft) {
        virtualVideo.clearMusic()
        for (musicInfo in info.musicList) {
            musicInfo.getMusic(info.duration)?.let {
                try {
                    virtualVideo.addMusic(it)
                } catch (e: InvalidArgumentException) {
                    log(e)
                }
            }
        }
        virtualVideo.updateMusic(view)
    }

    /**
     * Rebuilds the effects with the same single-liquify list that loadFlow uses, then applies them
     * to the view.
     */
    fun uploadFlow(virtualVideo: VirtualVideo, view: VirtualVideoView, info: ProjectDraft) {
        virtualVideo.clearEffects(view)

        mutableListOf<EffectInfo>().apply {
            info.filterLiquifyInfo.getEffect(info.duration)?.let {
                add(it)
            }
        }.let {
            for (effectInfo in it) {
                virtualVideo.addEffect(effectInfo)
            }
        }
        virtualVideo.updateEffects(view)
    }

    /**
     * Rebuilds the same four-source effect list as loadShort and applies it to the view.
     */
    fun uploadEffect(virtualVideo: VirtualVideo, view: VirtualVideoView, info: ProjectDraft) {
        virtualVideo.clearEffects(view)

        mutableListOf<EffectInfo>().apply {
            info.filterLiquifyInfo.getEffect(info.duration)?.let {
                add(it)
            }
            info.effectInfo?.getEffect(info.duration)?.let {
                add(it)
            }
            info.filterInfo?.getEffect(info.duration)?.let {
                add(it)
            }
            info.toningInfo?.getEffectList(info.duration)?.let {
                addAll(it)
            }
        }.let {
            for (effectInfo in it) {
                virtualVideo.addEffect(effectInfo)
            }
        }
        virtualVideo.updateEffects(view)
    }
    /**
     * A null info makes this a no-op. In fast mode, captions go through fastCaptionLite and the
     * media object is only refreshed, with no updatePIPMediaObject call. A null virtualVideo skips
     * the engine calls, but fast mode still refreshes the media object.
     */
    fun updateSticker(virtualVideo: VirtualVideo?, info: StickerInfo?, fast: Boolean = false) {
        info?.apply {
            for (caption in getCaptionList()) {
                if (!fast) {
                    virtualVideo?.updateSubtitleObject(caption)
                } else {
                    virtualVideo?.fastCaptionLite(caption)
                }
            }
            getMediaObject()?.let {
                if (!fast)
                    virtualVideo?.updatePIPMediaObject(it)
                else
                    it.refresh()
            }

        }
    }

    /**
     * Calls the same engine updates as updateSticker with fast set to false.
     */
    fun inertSticker(virtualVideo: VirtualVideo?, info: StickerInfo?) {
        if (info != null) {
            info.apply {
                for (caption in getCaptionList()) {
                    virtualVideo?.updateSubtitleObject(caption)
                }
                getMediaObject()?.let {
                    virtualVideo?.updatePIPMediaObject(it)
                }

            }
        }
    }

    /**
     * Removes every caption of the sticker and its picture-in-picture object from the
     * VirtualVideo.
     */
    fun deleteSticker(virtualVideo: VirtualVideo?, info: StickerInfo?) {
        if (info != null) {
            info.apply {
                for (caption in getCaptionList()) {
                    virtualVideo?.deleteSubtitleObject(caption)
                }
                getMediaObject()?.let {
                    virtualVideo?.deletePIPMediaObject(it)
                }
            }
        }
    }

    fun updateCollage(virtualVideo: VirtualVideo?, info: CollageInfo?) {
        if (info != null) {
            virtualVideo?.updatePIPMediaObject(info.mediaObject)
        }
    }

    fun deleteCollage(virtualVideo: VirtualVideo?, info: CollageInfo?) {
        if (info != null) {
            virtualVideo?.deletePIPMediaObject(info.mediaObject)
        }
    }

    /**
     * The previous matting setup is always released first. The function returns true whenever a
     * matting config exists, even if the draft has no media object and nothing is requested. It
     * returns false when there is no config.
     */
    fun registerExtra(shortVideo: ProjectDraft): Boolean {
        //清除上次绿幕配置
        EngineManager.releaseExtra()
        EngineManager.getMattingConfig()?.let { config ->
            shortVideo.mediaInfo.mediaObject?.let {
                // The second argument tells the engine whether the draft has sky info.
                EngineManager.extraMedia(it, shortVideo.mediaInfo.skyInfo != null, config, object : OnEngineExtraListener {
                    override fun onFail(code: Int, msg: String) {
                    }

                    override fun init() {
                    }
                })
            }
            return true
        }
        return false
    }
}
