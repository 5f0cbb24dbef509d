/*
 * Drives a puzzle editing screen by loading or creating a ProjectDraft off the main thread, saving
 * it through DraftSource and reporting progress as RefreshStatue values on shortVideoStatue.
 * initDraft must finish, signalled by RefreshFirst, before the draft is edited; a failure posts
 * RefreshError instead. The selected material and a normalized square display area are shared with
 * observers through their own LiveData. Undo and redo take steps from UndoHelper and apply them
 * with undoInfo, which swaps the stored state into the draft. The state that was replaced goes
 * onto the opposite stack.
 */
package com.lannovo.puzzle.viewmodel

import android.content.Context
import android.graphics.RectF
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.bean.info.CollageUndo
import com.lannovo.puzzle.bean.info.DraftUndo
import com.lannovo.puzzle.bean.info.EffectUndo
import com.lannovo.puzzle.bean.info.FilterUndo
import com.lannovo.puzzle.bean.info.MediaUndo
import com.lannovo.puzzle.bean.info.StickerUndo
import com.lannovo.puzzle.bean.info.SubtitleUndo
import com.lannovo.puzzle.bean.info.UndoInfo
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.EffectMaterial
import com.lannovo.puzzle.bean.material.FilterMaterial
import com.lannovo.puzzle.bean.material.MediaMaterial
import com.lannovo.puzzle.bean.material.StickerMaterial
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.bean.type.RefreshBuild
import com.lannovo.puzzle.bean.type.RefreshError
import com.lannovo.puzzle.bean.type.RefreshExit
import com.lannovo.puzzle.bean.type.RefreshFirst
import com.lannovo.puzzle.bean.type.RefreshStatue
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.MMkvHelper
import com.lannovo.puzzle.helper.UndoHelper
import com.lannovo.puzzle.manager.TemplateManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.PuzzleUtils
import com.lannovo.puzzle.viewmodel.source.DraftSource
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.alvaza.models.Scene
import com.dalrivio.common.helper.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PuzzleViewModel : ViewModel() {

    /**
     * Every load, insert and save of the draft goes through this source, taken from PuzzleSdkInit
     * when the ViewModel is built.
     */
    private val mDraftSource: DraftSource = PuzzleSdkInit.getDraftSource()

    /**
     * Set only by exitEdit and passed on inside RefreshExit.
     */
    private var _exportPath: String? = null

    /**
     * Both selection setters reset this to false.
     */
    var mIsModify = false

    /**
     * A placeholder draft with id 0 and an empty string until initDraft or a DraftUndo step
     * replaces the whole object.
     */
    private var _projectDraft: ProjectDraft = ProjectDraft(Draft(0, ""))
    fun getProjectDraft() = projectDraft
    /**
     * The JvmName lets Java callers use projectDraft() next to getProjectDraft(), and both read
     * the same field.
     */
    @get:JvmName("projectDraft") val projectDraft: ProjectDraft
        get() = _projectDraft

    private val _materialLiveData = MutableLiveData<BaseMaterial?>()
    val materialLiveData: MutableLiveData<BaseMaterial?>
        get() = _materialLiveData

    /**
     * A positive draftId restores a saved draft; zero or a negative id builds a new draft from the
     * template in info. Each outcome ends in exactly one onFirst or onError.
     */
    fun initDraft(context: Context, draftId: Long, info: TemplateMaterial?) {
        viewModelScope.launch(Dispatchers.IO) {
            // This runs before any branch, so it is given the draft held at call time, which is
            // the placeholder on a first call.
            mDraftSource.updateDraft(_projectDraft)
            if (draftId > 0) {
                // Existing draft: restore it from its saved json
                val savedDraft: Draft? = mDraftSource.getDraftId2(draftId)
                // If no row exists for the id, the error shown comes from the string resource.
                if (savedDraft != null) {
                    try {
                        val restoredDraft = ProjectDraft(savedDraft)
                        // The json is recovered and registrations restored before the draft is
                        // published. The field is assigned only if both succeed, so an exception
                        // leaves the previous draft in place.
                        restoredDraft.recoverDraftJson()
                        restoredDraft.restoreRegistered()
                        _projectDraft = restoredDraft
                        onFirst()
                    } catch (e: Exception) {
                        log(e)
                        onError(e.toString())
                    }
                } else {
                    onError(context.getString(R.string.puzzle_resource))
                }
            } else {
                // New draft built from the template
                val templateDraft = TemplateManager.parsingConfig(context, info)
                if (templateDraft != null) {
                    // One timestamp feeds the name, the create time and the update time, so all
                    // three match.
                    val currentTimeMillis = System.currentTimeMillis()
                    _projectDraft = templateDraft
                    val newDraft = _projectDraft
                    newDraft.draft.name = PuzzleUtils.longToDate(currentTimeMillis)
                    newDraft.draft.author = PuzzleSdkInit.getConfig().uuid
                    newDraft.draft.createTime = currentTimeMillis
                    newDraft.draft.updateTime = currentTimeMillis
                    newDraft.draft.verName = PuzzleUtils.getDeviceDesc()
                    // The default scene becomes one media object with a 300 by 300 clip rectangle,
                    // placed in a fresh Scene as the draft's scene info.
                    val defaultScene = ValueManager.getDefaultScene(context)
                    val mediaObject = MediaObject(defaultScene)
                    mediaObject.setClearImageDefaultAnimation(true)
                    mediaObject.setClipRectF(RectF(0F, 0F, 300F, 300F))
                    try {
                        val sceneInfo: MediaMaterial = newDraft.sceneInfo
                        val scene: Scene = VirtualVideo.createScene()
                        scene.addMedia(mediaObject)
                        sceneInfo.scene = scene
                    } catch (e: InvalidArgumentException) {
                        onError(e.toString())
                        return@launch
                    }
                    // The background is refreshed only after the scene is attached, because it is
                    // built from sceneInfo.
                    newDraft.sceneInfo.refreshBackground()
                    newDraft.templateInfo = info
                    newDraft.frameData.isInit = true
                    try {
                        // The json must be written before the database insert. The insert returns
                        // the id that onFirst then passes to MMkvHelper.startDraft.
                        newDraft.saveDraftJson()
                    } catch (e: Exception) {
                        log(e)
                        onError(e.toString())
                        return@launch
                    }
                    newDraft.draft.id = mDraftSource.insertDraft(_projectDraft)
                    onFirst()
                } else {
                    // Broken template: remove its files so it is downloaded again
                    if (info != null) {
                        val networkData = info.networkData
                        if (networkData != null) {
                            val file = networkData.file
                            if (file != null) {
                                FileUtils.deleteAll(PuzzlePathUtils.getTemplatePath(file))
                                FileUtils.deleteAll(PuzzlePathUtils.getDownPath(file))
                            }
                        }
                    }
                    onError("Template error")
                }
            }
        }
    }

    /**
     * The getter reads the current value, but the setter uses postValue, so a read straight after
     * a set can still return the previous material.
     */
    @get:JvmName("selectMaterial") @set:JvmName("selectMaterial") var selectMaterial: BaseMaterial?
        get() = material
        set(value) = setSelectMaterial(value)
    fun setSelectMaterial(info: BaseMaterial?) {
        _materialLiveData.postValue(info)
        mIsModify = false
    }

    /**
     * Unlike setSelectMaterial, this sets the value at once, so LiveData requires it to be called
     * on the main thread.
     */
    fun setSelect2Material(info: BaseMaterial?) {
        _materialLiveData.value = info
        mIsModify = false
    }

    val material: BaseMaterial? get() = _materialLiveData.value

    /**
     * Returns null when nothing is selected or the selection is of another material type. The
     * sticker and subtitle getters below follow the same rule.
     */
    val collage: CollageMaterial? get() {
        val material = _materialLiveData.value
        return if (material is CollageMaterial) material else null
    }

    @get:JvmName("stickerInfo") val stickerInfo: StickerMaterial? get() = getStickerInfo()
    fun getStickerInfo(): StickerMaterial? {
        val material = _materialLiveData.value
        return if (material is StickerMaterial) material else null
    }

    @get:JvmName("subtitleInfo") val subtitleInfo: SubtitleMaterial? get() = getSubtitleInfo()
    fun getSubtitleInfo(): SubtitleMaterial? {
        val material = _materialLiveData.value
        return if (material is SubtitleMaterial) material else null
    }

    private val _shortVideoStatue = MutableLiveData<RefreshStatue>()
    val shortVideoStatue: MutableLiveData<RefreshStatue>
        get() = _shortVideoStatue

    /**
     * The draft is saved and MMkvHelper.endDraft is called before RefreshExit is posted, so an
     * observer that closes the screen acts after the save.
     */
    fun exitEdit(path: String? = null) {
        _exportPath = path
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.saveDraft(_projectDraft, false, true)
            MMkvHelper.endDraft()
            _shortVideoStatue.postValue(RefreshExit(_exportPath))
        }
    }

    /**
     * Each call starts its own IO coroutine, and nothing orders one save against another.
     */
    fun saveDraft(updateTime: Boolean = true) {
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.saveDraft(_projectDraft, updateTime)
        }
    }

    /**
     * Takes the id from the current draft, so for a new draft it must run after insertDraft has
     * stored the id.
     */
    private fun onFirst() {
        _shortVideoStatue.postValue(RefreshFirst)
        MMkvHelper.startDraft(_projectDraft.draft.id)
    }

    fun onError(msg: String) {
        _shortVideoStatue.postValue(RefreshError(msg))
    }

    fun onRefresh(type: RefreshStatue = RefreshBuild) {
        _shortVideoStatue.postValue(type)
    }

    private val mUndoHelper = UndoHelper()

    val undoLiveData get() = mUndoHelper.undoLiveData

    /**
     * True while the undo stack has at least one step.
     */
    fun isRevoke(): Boolean = mUndoHelper.getRevokeSize() > 0

    /**
     * True while the redo stack has at least one step.
     */
    fun isReduction(): Boolean = mUndoHelper.getReductionSize() > 0

    /**
     * A step is recorded only when info is non-null and saveStep is true. The draft is saved only
     * when updateTime is true, and then with its update time refreshed.
     */
    fun onModifyDraft(info: UndoInfo?, saveStep: Boolean = true, updateTime: Boolean = true) {
        if (info != null && saveStep) {
            mUndoHelper.saveStep(info, false)
        }
        if (updateTime) {
            saveDraft()
        }
    }

    fun onDeleteStep() {
        mUndoHelper.deleteStep()
    }

    /**
     * Undoes up to num steps. Each step is applied and its inverse is pushed for redo. For
     * example, num = 3 with two steps stored applies both; the third pop is null, so the callback
     * gets null rather than the last name. The refresh is posted once after the loop.
     */
    fun onClickRevoke(num: Int = 1, callBack: (msg: String?) -> Unit) {
        viewModelScope.launch {
            var msg: String? = null
            for (i in 0..<num) {
                val info = mUndoHelper.onClickUndo()
                if (info != null) {
                    mUndoHelper.saveReduction(undoInfo(info))
                    msg = info.name
                } else {
                    msg = null
                    break
                }
            }
            onRefresh()
            callBack.invoke(msg)
        }
    }

    /**
     * Mirrors onClickRevoke: each redo step is applied and its inverse goes back onto the undo
     * stack. Stopping on an empty stack again sends null to the callback.
     */
    fun onClickReduction(num: Int = 1, callBack: (msg: String?) -> Unit) {
        viewModelScope.launch {
            var msg: String? = null
            for (i in 0..<num) {
                val info = mUndoHelper.onClickReduction()
                if (info != null) {
                    val reverseInfo = undoInfo(info)
                    mUndoHelper.saveStep(reverseInfo, true)
                    msg = info.name
                } else {
                    msg = null
                    break
                }
            }
            onRefresh()
            callBack.invoke(msg)
        }
    }

    /**
     * Applies the given step to the draft and returns the step that restores the current state.
     */
    private fun undoInfo(info: UndoInfo): UndoInfo? {
        // The local keeps the draft held at entry, so a DraftUndo copies the old draft even after
        // the field is replaced.
        val projectDraft = projectDraft
        var result: UndoInfo? = null
        if (info is FilterUndo) {
            // The current filter is saved as a list of zero or one element. For example, with
            // filter A in place and an empty step list, the result holds a copy of A and the
            // draft's filter becomes null. Applying that result later restores A.
            val list: MutableList<FilterMaterial> = ArrayList()
            val filterInfo = projectDraft.filterInfo
            if (filterInfo != null) {
                list.add(filterInfo.onCopy())
            }
            result = FilterUndo(info.name, list)

            val filterList = info.filterList
            if (filterList.size > 0) {
                projectDraft.filterInfo = filterList[0]
            } else {
                projectDraft.filterInfo = null
            }
        } else if (info is StickerUndo) {
            val list: MutableList<StickerMaterial> = ArrayList<StickerMaterial>()
            // Each sticker is captured with onCopy before setNewSticker replaces the set with the
            // step's list. Subtitles and effects below follow the same pattern.
            projectDraft.forEachSticker { sticker: StickerMaterial -> list.add(sticker.onCopy()) }
            result = StickerUndo(info.name, list)
            projectDraft.setNewSticker(info.stickerList)
        } else if (info is SubtitleUndo) {
            val list: MutableList<SubtitleMaterial> = ArrayList<SubtitleMaterial>()
            projectDraft.forEachSubtitle { subtitle: SubtitleMaterial -> list.add(subtitle.onCopy()) }
            result = SubtitleUndo(info.name, list)
            projectDraft.setNewSubtitle(info.subtitleList)
        } else if (info is EffectUndo) {
            val list: MutableList<EffectMaterial> = ArrayList()
            projectDraft.forEachEffect { effect: EffectMaterial -> list.add(effect.onCopy()) }
            result = EffectUndo(info.name, list)
            projectDraft.setNewEffect(info.effectList)
        } else if (info is MediaUndo) {
            // The current scene info is copied for the inverse, while the step's mediaInfo is
            // assigned as the same object rather than a copy.
            result = MediaUndo(info.name, projectDraft.sceneInfo.onCopy())
            projectDraft.sceneInfo = info.mediaInfo
        } else if (info is CollageUndo) {
            // Collage and shape lists are captured and restored together, so one step covers both.
            result = CollageUndo(info.name, projectDraft.collageCopy(), projectDraft.shapeCopy())

            projectDraft.setNewCollage(info.collageList)
            projectDraft.setNewPicture(info.shapeList)
        } else if (info is DraftUndo) {
            result = DraftUndo(info.name, projectDraft.onCopy())
            // Swaps the entire draft object. A step of any type not listed here yields null.
            _projectDraft = info.draft
        }
        return result
    }

    private val _globalLiveData = MutableLiveData<Int>()
    /**
     * A normalized area that defaults to the full 0..1 square. Its setter copies the values into
     * the existing RectF, so anyone holding the reference sees the change.
     */
    @get:JvmName("globalShow") @set:JvmName("globalShow") var globalShow = RectF(0F, 0F, 1F, 1F)
        set(value) = setGlobalShow(value)

    fun getGlobalShow() = globalShow

    val globalLiveData get() = _globalLiveData

    fun setGlobalShow(rectF: RectF) {
        globalShow.set(rectF)
        // Keep the global area square
        if (globalShow.width() != globalShow.height()) {
            globalShow.bottom = globalShow.top + globalShow.width()
        }
        refreshGlobal(0)
    }

    /**
     * The posted number is a code whose meaning is left to observers. Set and reset post 0, and
     * refreshRatio posts 2.
     */
    fun refreshGlobal(statue: Int = 0) {
        _globalLiveData.postValue(statue)
    }

    /**
     * Resets the area exactly like resetGlobal but posts code 2 instead of 0.
     */
    fun refreshRatio() {
        globalShow.set(0F, 0F, 1F, 1F)
        _globalLiveData.postValue(2)
    }

    fun resetGlobal() {
        globalShow.set(0F, 0F, 1F, 1F)
        _globalLiveData.postValue(0)
    }

}
