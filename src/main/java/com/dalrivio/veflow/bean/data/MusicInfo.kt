/*
 * Wraps one downloaded music resource (its Sort and NetworkData) and lazily builds a Music
 * playback object from the local file. Saving takes two steps. First moveFile (template) or
 * moveDraft (draft) records movePath. Then toTemplateJson or toDraftJson writes it out, and both
 * return null until a move step has run. readTemplateJson reads either form back, tells them apart
 * by whether sortData and networkData are present, and restores the Music settings onto a new
 * instance.
 */
package com.dalrivio.veflow.bean.data

import android.net.Uri
import com.alvaza.Music
import com.alvaza.VirtualVideo
import com.alvaza.models.MusicFilterType
import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.UriUtils
import org.json.JSONObject
import java.io.File
import java.util.Locale
import kotlin.math.max

class MusicInfo(var sort: Sort, val networkData: NetworkData) : BaseInfo() {

    var localPath: String? = FlowPathUtils.getMusicPath(networkData.file)

    var mMusicInfo: Music? = null

    /**
     * The Music is created from localPath only on the first call and kept afterwards. Every call
     * resets its timeline to start at 0 and last duration, with repeat forced on, so the latest
     * caller's duration wins.
     */
    fun getMusic(duration: Float): Music? {
        if (mMusicInfo == null)
            mMusicInfo = VirtualVideo.createMusic(localPath)
        mMusicInfo?.run {
            //总是重置配乐时间
            setTimelineRange(0f, duration)
            //强制循环
            setEnableRepeat(true)
        }
        return mMusicInfo
    }

    init {
        markName = networkData.name
    }

    /**
     * The copy gets this instance's localPath in place of the one its constructor derived. The
     * Music goes through copy() rather than being assigned, and stays null if none was built yet.
     */
    fun onCopy(): MusicInfo {
        val musicInfo = MusicInfo(this.sort, this.networkData)
        musicInfo.markName = this.markName
        musicInfo.markCover = this.markCover
        musicInfo.markCoverId = this.markCoverId
        musicInfo.localPath = this.localPath
        musicInfo.mMusicInfo = this.mMusicInfo?.copy()

        return musicInfo
    }

    /**
     * Set by moveFile to a path relative to the template root, or by moveDraft to the unchanged
     * local path.
     */
    @Transient
    private var movePath: String? = null

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var file: File? = null
        localPath?.run {
            // A URI string is first resolved to an absolute path; when that fails, the URI string
            // itself is treated as a file path.
            if (UriUtils.isUri(this)) {
                val uri = Uri.parse(this)
                val absolutePath = UriUtils.getAbsolutePath(FlowSdkInit.context, uri)
                file = absolutePath?.run {
                    File(absolutePath)
                } ?: File(this)

            } else {
                file = File(this)
            }
            val name = file!!.name
            // The dot index is clamped to 0, so "Song.MP3" gives ".mp3" while a name without a
            // dot, such as "track", keeps the whole name as suffix.
            val lastIndex = max(name.lastIndexOf("."), 0)
            val suffix = name.substring(lastIndex, name.length).lowercase(Locale.ROOT)
            if (file!!.exists()) {
                // The same original file name always maps to the same relative path inside
                // subdirectory.
                val relativePath = "${subdirectory}/${name.hashCode()}$suffix"
                val moveFile = TemplateHelper.moveFile(file!!, File(rootPath, relativePath))
                if (moveFile)
                    movePath = relativePath
                return moveFile
            }
        }
        return false
    }

    override fun toTemplateJson(): JSONObject? {
        movePath?.let {
            //file
            val json = JSONObject()
            json.put(KEY_FOLDER_PATH, it)

            //sort
            json.put(KEY_CATEGORY_ID, sort.id)

            //data
            json.put(KEY_RESOURCE_ID, networkData.id)

            //音乐信息
            mMusicInfo?.run {
                // Volume is stored as a fraction, so a mixFactor of 80 is written as 0.8;
                // readTemplateJson multiplies it back by 100.
                json.put(KEY_VOLUME, mixFactor / 100f) //音量
                json.put(KEY_DENOISE_LEVEL, musicNsLevel)//降噪等级
                json.put(KEY_SPEED, speed) //声音播放速度
                // Stored as an index that readTemplateJson maps back through getAudioFilterType.
                json.put(KEY_AUDIO_FILTER_TYPE, TemplateHelper.getAudioIndex(musicFilter))
                json.put(KEY_PITCH, this.pitch)
                json.put(KEY_HEAD_FADE_DURATION, fadeInTime)//淡入时间
                json.put(KEY_END_FADE_DURATION, fadeOutTime)//淡出时间
            }
            return json
        }
        return null
    }

    /**
     * Drafts leave the file in place. Because movePath is the local path itself, readTemplateJson
     * uses it as-is instead of resolving it against a root.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        this.movePath = localPath
        return true
    }

    /**
     * Adds the base fields, sortData and networkData on top of the template JSON, and returns null
     * under the same condition.
     */
    override fun toDraftJson(): JSONObject? {
        val templateJson = toTemplateJson()
        templateJson?.run {
            this@MusicInfo.toJson(templateJson)

            put(KEY_SORT_DATA, this@MusicInfo.sort.toJson())
            put(KEY_NETWORK_DATA, this@MusicInfo.networkData.toJson())
        }
        return templateJson
    }


    companion object {
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_VOLUME = "volume"//音量
        private const val KEY_SPEED = "speed"
        private const val KEY_DENOISE_LEVEL = "denoiseLevel"//降噪等级
        private const val KEY_HEAD_FADE_DURATION = "fadeInDuration"//淡入时间
        private const val KEY_END_FADE_DURATION = "fadeOutDuration"//淡出时间
        private const val KEY_PITCH = "pitch"//音调
        private const val KEY_AUDIO_FILTER_TYPE = "audioFilterType"

        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"

        /**
         * Returns null when no path resolves or no file exists there. When the volume or speed key
         * is absent, the current value is kept.
         */
        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): MusicInfo? {
            var sort = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
            var data = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            var localPath: String? = null
            // Template form: the folder path is resolved against root, and the Sort is named after
            // the file, or "music" if no path resolves.
            if (sort == null || data == null) {
                localPath = FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
                val categoryId = json.optString(KEY_CATEGORY_ID)

                sort = Sort(categoryId, localPath?.run { File(this).name } ?: "music")
                data = NetworkData("", json.optString(KEY_RESOURCE_ID))
            } else {
                localPath = json.optString(KEY_FOLDER_PATH)
            }
            localPath?.let {
                if (fileExists(it)) {
                    val musicInfo = MusicInfo(sort, data)
                    musicInfo.localPath = it
                    // The Music is built here so the stored settings can be applied; the next
                    // getMusic(duration) call resets its range.
                    musicInfo.getMusic(10f)?.run {
                        //音量
                        mixFactor = (json.optDouble(KEY_VOLUME, mixFactor / 100.0) * 100).toInt()
                        //速度
                        speed = json.optDouble(KEY_SPEED, speed.toDouble()).toFloat()
                        //降噪
                        musicNsLevel = json.optInt(KEY_DENOISE_LEVEL)
                        //淡入淡出
                        setFadeInOut(
                            json.optDouble(KEY_HEAD_FADE_DURATION).toFloat(),
                            json.optDouble(KEY_END_FADE_DURATION).toFloat()
                        )
                        //声音滤镜、音调
                        setMusicFilter(
                            MusicFilterType.valueOf(
                                TemplateHelper.getAudioFilterType(
                                    json.optInt(
                                        KEY_AUDIO_FILTER_TYPE
                                    )
                                )
                            ),
                            json.optDouble(KEY_PITCH).toFloat()
                        )
                    }
                    musicInfo.readJson(json)
                    return musicInfo
                }
            }
            return null
        }
    }


}
