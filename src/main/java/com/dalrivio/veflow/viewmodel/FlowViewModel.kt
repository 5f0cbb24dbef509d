/*
 * Holds the video project being edited and drives its lifecycle: setDraft restores a saved Draft,
 * or setMediaPath builds a new one from a media file, on the IO dispatcher before posting
 * ProjectDraftFirst. Edits report through onModifyDraft, which records an UndoInfo snapshot in
 * UndoHelper and persists the project through the draft source. Undo and redo move snapshots
 * between UndoHelper's two stacks, swapping each one with the matching field of shortVideo.
 * exitFlow saves a last time and posts Exit or Export through shortVideoStatue, and globalShow and
 * globalLiveData carry a separate square display rectangle.
 */
package com.dalrivio.veflow.viewmodel

import android.graphics.RectF
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.data.EffectInfo
import com.dalrivio.veflow.bean.data.FilterInfo
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.bean.data.ParticleInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.EffectUndo
import com.dalrivio.veflow.bean.info.FilterLiquifyUndo
import com.dalrivio.veflow.bean.info.FilterUndo
import com.dalrivio.veflow.bean.info.HistoryInfo
import com.dalrivio.veflow.bean.info.MediaUndo
import com.dalrivio.veflow.bean.info.MusicUndo
import com.dalrivio.veflow.bean.info.ParticleUndo
import com.dalrivio.veflow.bean.info.StickerUndo
import com.dalrivio.veflow.bean.info.SubtitleExtUndo
import com.dalrivio.veflow.bean.info.SubtitleUndo
import com.dalrivio.veflow.bean.info.ToningUndo
import com.dalrivio.veflow.bean.info.UndoInfo
import com.dalrivio.veflow.bean.type.ProjectDraftBuild
import com.dalrivio.veflow.bean.type.ProjectDraftError
import com.dalrivio.veflow.bean.type.ProjectDraftExit
import com.dalrivio.veflow.bean.type.ProjectDraftExport
import com.dalrivio.veflow.bean.type.ProjectDraftFirst
import com.dalrivio.veflow.bean.type.ProjectDraftStatue
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.MMkvHelper
import com.dalrivio.veflow.helper.UndoHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FlowViewModel : ViewModel() {
    //撤销恢复
    private val mUndoHelper = UndoHelper()

    /**
     * Read once when the ViewModel is created, so every load, insert and save here goes to that
     * same source.
     */
    private val mDraftSource = FlowSdkInit.draftSource

    val mPlayStatue = MutableLiveData<Boolean>()

    //播放控制
    val mPlayControl = MutableLiveData<Int>()

    /**
     * postValue can be called from any thread, but several posts before the main thread runs may
     * merge so observers see only the last value; -1 is posted when no control is given.
     */
    fun playControl(control: Int = -1) {
        mPlayControl.postValue(control)
    }

    private val _shortVideoStatue = MutableLiveData<ProjectDraftStatue>()
    val shortVideoStatue: MutableLiveData<ProjectDraftStatue>
        get() = _shortVideoStatue

    /**
     * Placeholder until a real project is loaded; its createTime of 0 is what lets setDraft accept
     * the first draft it is given.
     */
    private var _shortVideo: ProjectDraft = ProjectDraft(Draft(0L, ""))

    //导出的路径
    private var _exportPath: String? = null
    val exportPath: String?
        get() = _exportPath

    val shortVideo: ProjectDraft
        get() = _shortVideo

    //监听全局变化
    private val _globalLiveData = MutableLiveData<Int>()
    val globalLiveData: MutableLiveData<Int>
        get() = _globalLiveData
    /**
     * Normalised rectangle, full area by default; setGlobalShow always shrinks or grows it to a
     * square.
     */
    val globalShow = RectF(0F, 0F, 1F, 1F)


    fun getDraftId(id: Long): LiveData<Draft> {
        return mDraftSource.getDraftId(id)
    }

    /**
     * Only the first draft with createTime above zero is taken, so if the LiveData from getDraftId
     * emits again, the project being edited is not replaced by the stored copy.
     */
    fun setDraft(draft: Draft) {
        if (_shortVideo.draft.createTime > 0) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val project = ProjectDraft(draft)
            project.recoverDraftJson()
            project.restoreRegistered()
            _shortVideo = project
            onFirst()
        }
    }

    /**
     * Saves whatever project is current, then builds a new draft whose folder is named by the
     * current millisecond time. On a missing draft path or a media the scene rejects, it posts
     * ProjectDraftError and leaves shortVideo unchanged.
     */
    fun setMediaPath(path: String) {
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.updateDraft(_shortVideo)
            val currentTimeMillis = System.currentTimeMillis()
            val draftPath: String? = FlowPathUtils.getDraftPath(currentTimeMillis.toString())
            if (draftPath == null) {
                onError("draft path is null")
                return@launch
            }
            val draft = Draft(currentTimeMillis, draftPath)
            draft.author = FlowSdkInit.flowConfig.uuid

            val project = ProjectDraft(draft)

            val mediaObject = MediaObject(path)
            mediaObject.setClearImageDefaultAnimation(true)
            try {
                project.mediaInfo.scene = VirtualVideo.createScene().apply {
                    addMedia(mediaObject)
                }
            } catch (e: InvalidArgumentException) {
                onError(e.toString())
                return@launch
            }

            // Width over height as a float, for example 1080 by 1920 gives 0.5625; multiplying by
            // 1.0f avoids integer division, which would give 0.
            project.asp = mediaObject.width * 1.0f / mediaObject.height
            project.saveDraftJson()

            // The source media file is copied as cover.jpg into the new draft folder.
            FileUtils.syncCopyFile(
                File(path), File(project.draft.localpath, "cover.jpg"), null
            )

            // The id returned by the insert must be stored before onFirst, because
            // MMkvHelper.startDraft reads draft.id.
            draft.id = mDraftSource.insertDraft(project)
            _shortVideo = project
            onFirst()
        }
    }

    /**
     * The export path is set before the coroutine starts, so exportPath can be read as soon as
     * this returns, and a null path posts ProjectDraftExit rather than ProjectDraftExport.
     */
    fun exitFlow(path: String? = null) {
        _exportPath = path
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.saveDraft(_shortVideo, false, true)
            MMkvHelper.endDraft()
            _shortVideoStatue.postValue(
                if (_exportPath == null) ProjectDraftExit else ProjectDraftExport
            )
        }
    }

    fun saveDraft(updateTime: Boolean = true) {
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.saveDraft(_shortVideo, updateTime)
        }
    }

    /**
     * Posts the first state, then records the loaded draft's id with MMkvHelper; exitFlow later
     * calls endDraft.
     */
    private fun onFirst() {
        _shortVideoStatue.postValue(ProjectDraftFirst)
        MMkvHelper.startDraft(_shortVideo.draft.id)
    }

    fun onError(msg: String) {
        _shortVideoStatue.postValue(ProjectDraftError(msg))
    }

    /**
     * Defaults to ProjectDraftBuild, which undo and redo post after changing the project.
     */
    fun onRefresh(type: ProjectDraftStatue = ProjectDraftBuild) {
        _shortVideoStatue.postValue(type)
    }

    //工程修改 之前的信息
    fun onModifyDraft(
        info: UndoInfo?,
        saveStep: Boolean = true,
        persist: Boolean = true
    ) {
        // A null info or saveStep false skips the history, and persist false skips the save, so
        // callers can record a step without a write or the reverse.
        if (info != null && saveStep) {
            mUndoHelper.saveStep(info, false)
        }
        if (persist) {
            saveDraft()
        }
    }

    fun onDeleteStep() {
        mUndoHelper.deleteStep()
    }


    //监听撤销/恢复
    val undoLiveData: MutableLiveData<String>
        get() = mUndoHelper.undoLiveData

    val undoSize: Int
        get() = mUndoHelper.undoSize

    val reductionSize: Int
        get() = mUndoHelper.reductionSize

    val historyList: MutableList<HistoryInfo>
        get() = mUndoHelper.getHistoryList()


    /**
     * Undoes up to num steps on the main dispatcher. Each popped step is applied to the project,
     * and the snapshot of the state it replaced goes onto the redo stack. If the stack runs out,
     * the loop stops and the callback gets null even when earlier steps were applied; with num 3
     * and two steps left, two are undone and name is null.
     */
    fun onClickAddUndo(num: Int, callBack: (name: String?) -> Unit) {
        viewModelScope.launch {
            var name: String? = null
            for (i in 0 until num) {
                val undoInfo = mUndoHelper.onClickUndo()
                if (undoInfo == null) {
                    name = null
                    break
                }
                mUndoHelper.saveReduction(undoInfo(undoInfo))
                name = undoInfo.name
            }
            onRefresh()
            callBack(name)
        }
    }

    /**
     * Redo mirrors onClickAddUndo: each popped step is applied and the displaced state goes back
     * on the undo stack, with true where onModifyDraft passes false.
     */
    fun onClickReduction(num: Int, callBack: (name: String?) -> Unit) {
        viewModelScope.launch {
            var name: String? = null
            for (i in 0 until num) {
                val undoInfo = mUndoHelper.onClickReduction()
                if (undoInfo == null) {
                    name = null
                    break
                }
                mUndoHelper.saveStep(undoInfo(undoInfo), true)
                name = undoInfo.name
            }
            onRefresh()
            callBack(name)
        }
    }

    /**
     * Swaps one category of the project with the snapshot: it copies the current value into a new
     * UndoInfo of the same type and name, then writes the snapshot's value into shortVideo. Any
     * type not listed here returns null and changes nothing.
     */
    private fun undoInfo(undoInfo: UndoInfo): UndoInfo? {
        val shortVideo = shortVideo
        var info: UndoInfo? = null
        if (undoInfo is ParticleUndo) {
            val list = ArrayList<ParticleInfo>()
            val particleInfo = shortVideo.particleInfo
            if (particleInfo != null) {
                list.add(particleInfo.onCopy())
            }
            info = ParticleUndo(undoInfo.name, list)

            // Particle, effect and filter are single values held in a list: only the first element
            // is restored, and an empty list sets the field to null.
            val particleList = undoInfo.particleList
            if (particleList.size > 0) {
                shortVideo.particleInfo = particleList[0]
            } else {
                shortVideo.particleInfo = null
            }
        } else if (undoInfo is MediaUndo) {
            // Media is swapped whole; the current media info is copied so later edits do not
            // change the saved snapshot.
            info = MediaUndo(undoInfo.name, shortVideo.mediaInfo.onCopy())
            shortVideo.mediaInfo = undoInfo.media
        } else if (undoInfo is EffectUndo) {
            val list = ArrayList<EffectInfo>()
            val effectInfo = shortVideo.effectInfo
            if (effectInfo != null) {
                list.add(effectInfo.onCopy())
            }
            info = EffectUndo(undoInfo.name, list)

            val effectList = undoInfo.effectList
            if (effectList.size > 0) {
                shortVideo.effectInfo = effectList[0]
            } else {
                shortVideo.effectInfo = null
            }
        } else if (undoInfo is FilterUndo) {
            val list = ArrayList<FilterInfo>()
            val filterInfo = shortVideo.filterInfo
            if (filterInfo != null) {
                list.add(filterInfo.onCopy())
            }
            info = FilterUndo(undoInfo.name, list)

            val filterList = undoInfo.filterList
            if (filterList.size > 0) {
                shortVideo.filterInfo = filterList[0]
            } else {
                shortVideo.filterInfo = null
            }
        } else if (undoInfo is ToningUndo) {
            // Toning may be null on either side, and null is stored as given.
            info = ToningUndo(undoInfo.name, shortVideo.toningInfo?.onCopy())
            shortVideo.toningInfo = undoInfo.toning
        } else if (undoInfo is StickerUndo) {
            val list = ArrayList<StickerInfo>()
            for (stickerInfo in shortVideo.stickerList) {
                list.add(stickerInfo.onCopy())
            }
            info = StickerUndo(undoInfo.name, list)

            val stickerList = undoInfo.stickerList
            // Clearing and refilling keeps the project's own list object rather than replacing it.
            shortVideo.stickerList.clear()
            if (stickerList.size > 0) {
                shortVideo.stickerList.addAll(stickerList)
            }
        } else if (undoInfo is FilterLiquifyUndo) {
            info = FilterLiquifyUndo(
                undoInfo.name, shortVideo.filterLiquifyInfo.onCopy()
            )
            shortVideo.filterLiquifyInfo = undoInfo.liquify
        } else if (undoInfo is SubtitleExtUndo) {
            val list = ArrayList<SubtitleExtInfo>()
            for (subtitleExtInfo in shortVideo.subtitleTemplateList) {
                list.add(subtitleExtInfo.onCopy())
            }
            info = SubtitleExtUndo(undoInfo.name, list)

            val subtitleExtList = undoInfo.subtitleExtList
            shortVideo.subtitleTemplateList.clear()
            if (subtitleExtList.size > 0) {
                shortVideo.subtitleTemplateList.addAll(subtitleExtList)
            }
        } else if (undoInfo is SubtitleUndo) {
            val list = ArrayList<SubtitleInfo>()
            for (subtitleInfo in shortVideo.subtitleList) {
                list.add(subtitleInfo.onCopy())
            }
            info = SubtitleUndo(undoInfo.name, list)

            val subtitleList = undoInfo.subtitleList
            shortVideo.subtitleList.clear()
            if (subtitleList.size > 0) {
                shortVideo.subtitleList.addAll(subtitleList)
            }
        } else if (undoInfo is MusicUndo) {
            val list = ArrayList<MusicInfo>()
            for (musicInfo in shortVideo.musicList) {
                list.add(musicInfo.onCopy())
            }
            info = MusicUndo(undoInfo.name, list)

            val musicList = undoInfo.musicList
            shortVideo.musicList.clear()
            if (musicList.size > 0) {
                shortVideo.musicList.addAll(musicList)
            }
        }
        return info
    }

    /**
     * Height is made equal to width by moving bottom: left 0.1, top 0.2, right 0.5, bottom 0.9
     * gives width 0.4 and bottom 0.6. Observers receive 0.
     */
    fun setGlobalShow(rectF: RectF) {
        globalShow.set(rectF)
        if (globalShow.width() != globalShow.height()) {
            globalShow.bottom = globalShow.top + globalShow.width()
        }
        _globalLiveData.postValue(0)
    }

    /**
     * Defaults to 1, which observers can tell apart from the 0 that setGlobalShow and resetGlobal
     * post.
     */
    fun refreshGlobal(code: Int = 1) {
        _globalLiveData.postValue(code)
    }

    /**
     * Puts globalShow back to the full area and posts 0 like setGlobalShow.
     */
    fun resetGlobal() {
        globalShow.set(0F, 0F, 1F, 1F)
        _globalLiveData.postValue(0)
    }
}
