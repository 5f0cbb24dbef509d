/*
 * Manages the puzzle draft list and the creation of new drafts. draftLiveData loads all drafts for
 * the configured uuid, and it reloads whenever freshDraft posts to draftTrigger. Before calling
 * newDraft, a caller stores image paths and an aspect value with addPathList. newDraft then builds
 * a draft from a template on the IO dispatcher, saves it, and posts either the new id or an error
 * to newLiveData. draftItems is a separate cache that setDraftList fills; updateCloud reads it to
 * clear stale cloud ids and then triggers a reload.
 */
package com.lannovo.puzzle.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.DraftCloudInfo
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.manager.TemplateManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.utils.DataUtils
import com.lannovo.puzzle.utils.PuzzleUtils
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.dalrivio.common.bean.ResultInfo

import android.graphics.RectF

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DraftViewModel : ViewModel() {
    private val draftSource = PuzzleSdkInit.draftSource
    val newLiveData = MutableLiveData<ResultInfo<Long>>()
    private val imagePaths = ArrayList<String>()
    private var proportion = 1f

    val editLiveData = MutableLiveData<Draft?>()
    private val draftTrigger = MutableLiveData("0")
    private val draftItems = ArrayList<Draft>()

    /**
     * switchMap calls getAllDraft again for each value posted to draftTrigger, even when the value
     * is the same "0".
     */
    val draftLiveData: LiveData<List<Draft>> = Transformations.switchMap(draftTrigger) {
        draftSource.getAllDraft(PuzzleSdkInit.config.uuid)
    }
    fun setDraftList(list: List<Draft>) {
        draftItems.clear()
        draftItems.addAll(list)
    }
    /**
     * Callers get the backing list itself, so any edits they make change draftItems.
     */
    @get:JvmName("draftList") val draftList: MutableList<Draft> get() = getDraftList()
    fun getDraftList(): MutableList<Draft> {
        return draftItems
    }
    /**
     * newDraft reads imagePaths and proportion, so this must run before newDraft is called.
     */
    fun addPathList(pathList: List<String>, asp: Float) {
        imagePaths.clear()
        imagePaths.addAll(pathList)
        proportion = asp
    }

    var currentDraft:Draft? = null
    /**
     * Every failure posts a ResultInfo built from -1, 101 and a message, then stops without
     * inserting anything.
     */
    fun newDraft(context: Context, info: TemplateMaterial?) {
        viewModelScope.launch(Dispatchers.IO) {
            val draft = TemplateManager.parsingConfig(context, info)
            if (draft == null) {
                newLiveData.postValue(ResultInfo(-1, 101, "Template error"))
                return@launch
            }
            // The draft name and updateTime both come from one timestamp, so they always match.
            val currentValue = System.currentTimeMillis()
            draft.draft.name = PuzzleUtils.longToDate(currentValue)
            draft.draft.author = PuzzleSdkInit.config.uuid
            draft.draft.updateTime = currentValue
            draft.draft.verName = PuzzleUtils.getDeviceDesc()
            draft.asp = proportion
            val scene = ValueManager.getDefaultScene(context)
            val mediaObject = MediaObject(scene)
            mediaObject.setClearImageDefaultAnimation(true)
            mediaObject.setClipRectF(RectF(0f, 0f, 300f, 300f))
            try {
                draft.sceneInfo.scene = VirtualVideo.createScene().apply { addMedia(mediaObject) }
            } catch (ex: InvalidArgumentException) {
                newLiveData.postValue(ResultInfo(-1, 101, "$ex"))
                return@launch
            }
            draft.sceneInfo.refreshBackground()
            draft.templateInfo = info
            // A copy of imagePaths is passed here, so the shared list itself is not handed to
            // DataUtils.
            val list = DataUtils.addCollageList(imagePaths.toList(), null, draft)
            // An empty result means no collage items were built from the paths, so the draft is
            // dropped.
            if (list.isEmpty()) {
                newLiveData.postValue(
                    ResultInfo(-1, 101, context.getString(R.string.puzzle_unknown_error))
                )
                return@launch
            }
            // The JSON is saved before the insert, and the id posted below is the value
            // insertDraft returns.
            draft.saveDraftJson()
            draft.draft.id = draftSource.insertDraft(draft)
            newLiveData.postValue(ResultInfo(draft.draft.id))
        }
    }

    fun editDraft(info: Draft?) {
        currentDraft = info
        editLiveData.postValue(info)
    }

    fun deleteDraft(info: Draft) {
        viewModelScope.launch(Dispatchers.IO) {
            // After a 500 ms wait, the database row is deleted before the files under localpath.
            delay(500)
            draftSource.deleteDraft(info)
            FileUtils.deleteAll(info.localpath)
        }
    }

    fun deleteDraftList(infoList: List<Draft>) {
        viewModelScope.launch(Dispatchers.IO) {
            delay(500)
            for (info in infoList) {
                draftSource.deleteDraft(info)
                FileUtils.deleteAll(info.localpath)
            }
        }
    }

    var categoryMaterial: CategoryInfo? = null
    fun updateDraft(info: Draft) {
        viewModelScope.launch(Dispatchers.IO) {
            draftSource.updateDraft(info)
        }
    }

    /**
     * Clears the cloud id of local drafts whose cloud copy is no longer in [list].
     */
    fun updateCloud(list: List<DraftCloudInfo>) {
        // This launch has no dispatcher argument, so the loop runs on viewModelScope's default
        // dispatcher, and each updateDraft starts its own IO job.
        viewModelScope.launch {
            for (info in draftItems) {
                if (info.cloudId == null) continue
                // For example, a cloudId of "a" checked against ubids "b" and "c" has no match, so
                // it is set to null and saved.
                val have = list.any { info.cloudId == it.cloudDraft.ubid }
                if (!have) {
                    info.cloudId = null
                    updateDraft(info)
                }
            }
            freshDraft()
        }
    }

    fun freshDraft() {
        // The value never changes; posting it only serves to rerun the draftLiveData query.
        draftTrigger.postValue("0")
    }
}
