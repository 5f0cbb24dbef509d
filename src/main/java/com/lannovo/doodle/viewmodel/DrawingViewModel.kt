/*
 * Holds the drawing project being edited, either loaded from a stored draft or newly created, and
 * saves it through the draft source on the IO dispatcher. Progress is reported as
 * ProjectDraftStatue values on a LiveData. The ViewModel also keeps the editing state: brush and
 * erase configs, colour, current layer index, fill flag and visible area. Undo first uses the
 * current layer's own history and falls back to UndoHelper snapshot steps, which swap the whole
 * layer list. doodleInfo stays null until the loaded project's draft has a non-zero updateTime.
 */
package com.lannovo.doodle.viewmodel

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.bean.config.DoodleInfoConfig
import com.lannovo.doodle.bean.data.DoodleInfo
import com.lannovo.doodle.bean.info.CustomizeParam
import com.lannovo.doodle.bean.info.DoodleUndo
import com.lannovo.doodle.bean.info.UndoInfo
import com.lannovo.doodle.bean.type.ProjectDraftBuild
import com.lannovo.doodle.bean.type.ProjectDraftError
import com.lannovo.doodle.bean.type.ProjectDraftExit
import com.lannovo.doodle.bean.type.ProjectDraftExport
import com.lannovo.doodle.bean.type.ProjectDraftFirst
import com.lannovo.doodle.bean.type.ProjectDraftStatue
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.helper.MMkvHelper
import com.lannovo.doodle.helper.UndoHelper
import com.lannovo.doodle.manager.DoodleManager
import com.lannovo.doodle.manager.ValueManager
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.utils.DoodleUtils
import com.lannovo.doodle.viewmodel.source.DraftSource
import com.alvaza.VirtualVideo
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DrawingViewModel : ViewModel() {
    private val mUndoHelper = UndoHelper()
    private val mDraftSource = DoodleSdkInit.draftSource

    /**
     * Posted with postValue so it can be fed from IO coroutines; several posts before the main
     * thread runs may reach observers as only the last one.
     */
    private val _shortVideoStatue = MutableLiveData<ProjectDraftStatue>()
    val shortVideoStatue: MutableLiveData<ProjectDraftStatue>
        get() = _shortVideoStatue
    /**
     * Set by exitDrawing; a non-null value makes the final status ProjectDraftExport instead of
     * ProjectDraftExit.
     */
    private var _exportPath: String? = null
    val exportPath: String?
        get() = _exportPath

    /**
     * Placeholder with createTime 0 until setDraft or initDoodle replaces it; setDraft uses that
     * zero to load only once.
     */
    private var _shortVideo = ProjectDraft(Draft(0, ""))
    val shortVideo: ProjectDraft
        get() = _shortVideo

    fun getDraftId(id: Long): LiveData<Draft> = mDraftSource.getDraftId(id)

    /**
     * Ignored once a project with createTime > 0 is loaded, so repeated emissions of the same
     * draft do not reload it.
     */
    fun setDraft(draft: Draft) {
        if (_shortVideo.draft.createTime > 0) return
        viewModelScope.launch(Dispatchers.IO) {
            _shortVideo = ProjectDraft(draft).apply {
                recoverDraftJson()
                restoreRegistered()
            }
            // A draft that carries its own CustomizeParam replaces the ViewModel's, and its config
            // goes through brushConfig, which also makes it the active config. Otherwise the draft
            // is given the ViewModel's param, so both share one object.
            _shortVideo.customizeParam?.let {
                customizeParam = it
                customizeParam.config?.let { config ->
                    DoodleManager.parsingConfig(config)
                    brushConfig = config
                }
            } ?: run {
                _shortVideo.customizeParam = customizeParam
            }
            onFirst()
        }
    }

    /**
     * Saves the current project first, then builds a new one in a directory named after the
     * creation time in milliseconds, e.g. 12345 gives getDraftPath("12345").
     */
    fun initDoodle(context: Context, previewRatio: Float) {
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.updateDraft(_shortVideo)
            val createTime = System.currentTimeMillis()
            val draftPath = DoodlePathUtils.getDraftPath(createTime.toString())
            if (draftPath == null) {
                onError("draft path is null")
                return@launch
            }
            // The first default doodle becomes the initial media; an empty list throws here.
            val initPath = ValueManager.getDefaultDoodle(context)[0]
            val draft = Draft(createTime, draftPath).apply {
                author = DoodleSdkInit.doodleConfig.uuid
            }
            val info = ProjectDraft(draft).apply {
                (MediaObject(initPath)).apply { setClearImageDefaultAnimation(true) }
                    .also { mediaObject ->
                        try {
                            mediaInfo.scene = VirtualVideo.createScene().apply {
                                addMedia(mediaObject)
                            }
                        } catch (e: InvalidArgumentException) {
                            // Reports the error and leaves the coroutine before insertion, so
                            // _shortVideo keeps the previous project.
                            onError(e.toString())
                            return@launch
                        }
                    }
                mediaInfo.setBackground(Color.WHITE)
                asp = previewRatio
                val doodleInfo = DoodleInfo()
                doodleInfo.markName = "图层1"
                doodleList.add(doodleInfo)
                saveDraftJson()
            }
            // The row id returned by insertDraft is copied into the draft before onFirst, so
            // MMkvHelper.startDraft and later saves see the real id.
            val id = mDraftSource.insertDraft(info)
            draft.id = id
            _shortVideo = info
            _shortVideo.customizeParam = customizeParam
            onFirst()
        }
    }

    fun exitDrawing(path: String? = null) {
        // Stored before the coroutine starts, so the status chosen after saving reflects this
        // call's path.
        _exportPath = path
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.saveDraft(_shortVideo, false, true)
            MMkvHelper.endDraft()
            // Posted only after saving and endDraft, so observers that close the screen get an
            // already saved draft.
            _shortVideoStatue.postValue(if (_exportPath == null) ProjectDraftExit else ProjectDraftExport)
        }
    }

    fun saveDraft(updateTime: Boolean = true) {
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.saveDraft(_shortVideo, updateTime)
        }
    }

    private fun onFirst() {
        _shortVideoStatue.postValue(ProjectDraftFirst)
        MMkvHelper.startDraft(_shortVideo.draft.id)
    }

    /**
     * Can be called from any thread because it posts.
     */
    fun onError(msg: String) {
        _shortVideoStatue.postValue(ProjectDraftError(msg))
    }

    fun onRefresh(type: ProjectDraftStatue = ProjectDraftBuild) {
        _shortVideoStatue.postValue(type)
    }

    /**
     * Set to 0 after an undo and to 1 after a redo or a layer change; observers re-read isRevoke
     * and isReduction. Its writers use setValue, so they must run on the main thread.
     */
    private val _revokeLiveData = MutableLiveData(0)
    val undoLiveData: MutableLiveData<Int>
        get() = _revokeLiveData

    fun freshUndoLiveData() {
        _revokeLiveData.value = 1
    }

    val isRevoke: Boolean get() {
        val doodle = doodleInfo?.doodle?.isRevoke() ?: false
        return doodle || mUndoHelper.revokeSize > 0
    }

    val isReduction: Boolean get() {
        val isReduction = doodleInfo?.doodle?.isReduction ?: false
        return isReduction || mUndoHelper.reductionSize > 0
    }

    /**
     * The layer's own history wins; only when it has nothing to undo is a helper step popped. The
     * callback runs in viewModelScope on the main dispatcher, so setValue is allowed.
     */
    fun onClickRevoke() {
        if (doodleInfo?.doodle?.isRevoke == true) {
            doodleInfo?.revoke()
            _revokeLiveData.value = 0
        } else {
            onClickAddUndo {
                _revokeLiveData.value = 0
            }
        }
    }

    fun onClickReduction() {
        if (doodleInfo?.doodle?.isReduction == true) {
            doodleInfo?.reduction()
            _revokeLiveData.value = 1
        } else {
            onClickReduction {
                _revokeLiveData.value = 1
            }
        }
    }

    /**
     * A null undoInfo records nothing but still saves when indexData is true.
     */
    fun onModifyDraft(undoInfo: UndoInfo?, saveStep: Boolean = true, indexData: Boolean = true) {
        undoInfo?.apply {
            if (saveStep) mUndoHelper.saveStep(this, false)
        }
        if (indexData) saveDraft()
    }

    fun onDeleteStep() {
        mUndoHelper.deleteStep()
    }

    /**
     * Each popped step goes through undoInfo(), which applies it and returns a snapshot of the
     * layers as they were, to be pushed as a redo step. The callback gets the name of the last
     * step applied, or null if the last try found none. E.g. num = 3 with two steps: two are
     * applied, the third resets undoMsg and breaks, so the callback gets null.
     */
    private fun onClickAddUndo(num: Int = 1, callBack: (String?) -> Unit) {
        viewModelScope.launch {
            var undoMsg: String? = null
            for (index in 0 until num) {
                undoMsg = null
                val undoInfo = mUndoHelper.onClickUndo() ?: break
                undoMsg = undoInfo.name
                mUndoHelper.saveReduction(undoInfo(undoInfo))
            }
            onRefresh()
            callBack(undoMsg)
        }
    }

    /**
     * Mirror of onClickAddUndo: pops redo steps, pushes the pre-swap snapshot back as an undo
     * step, and uses the same early stop and callback rules.
     */
    private fun onClickReduction(num: Int = 1, callBack: (String?) -> Unit) {
        viewModelScope.launch {
            var undoMsg: String? = null
            for (index in 0 until num) {
                undoMsg = null
                val undoInfo = mUndoHelper.onClickReduction() ?: break
                undoMsg = undoInfo.name
                mUndoHelper.saveStep(undoInfo(undoInfo), true)
            }
            onRefresh()
            callBack(undoMsg)
        }
    }

    /**
     * For a DoodleUndo, deep-copies the current layers with onCopy into a new step under the same
     * name, then puts the step's own layer objects into the project. Any other UndoInfo changes
     * nothing and yields null.
     */
    private fun undoInfo(undoInfo: UndoInfo): UndoInfo? {
        var undo: UndoInfo? = null
        shortVideo.run {
            if (undoInfo is DoodleUndo) {
                val list = mutableListOf<DoodleInfo>()
                this.doodleList.forEach {
                    list.add(it.onCopy())
                }
                undo = DoodleUndo(undoInfo.name, list)
                undoInfo.doodleList.also {
                    doodleList.clear()
                    if (it.size > 0) {
                        doodleList.addAll(it)
                    }
                }
            }
        }
        return undo
    }

    /**
     * Written into customizeParam.config so it is saved with the draft, and made the active
     * config.
     */
    var brushConfig: DoodleInfoConfig? = null
        set(value) {
            field = value
            customizeParam.config = value
            doodleConfig = value
        }

    /**
     * Active config handed to the layer in initDoodle; switched by the brushConfig and eraseConfig
     * setters and by recoverBrush.
     */
    private var doodleConfig: DoodleInfoConfig? = null
    var customizeParam = CustomizeParam()
    /**
     * Passed to the layer unless the erase config is active, in which case -1 is sent.
     */
    var shapeMode = -1
    var eraseConfig: DoodleInfoConfig? = null
        set(value) {
            field = value
            doodleConfig = value
        }
    /**
     * Most recent first, with no duplicates, because each add removes the first equal entry: [red,
     * blue] plus blue gives [blue, red].
     */
    val recentColorList = mutableListOf<Int>()
    private val _colorLiveData = MutableLiveData(0)

    private val _sizeLiveData = MutableLiveData(0)
    var isFill = false
    val colorLiveData: MutableLiveData<Int>
        get() = _colorLiveData

    /**
     * In random mode every read picks and stores a new color, so two reads can return different
     * values. Setting a colour turns random mode off.
     */
    var color: Int
        get() {
            if (customizeParam.randomColor) {
                customizeParam.color = DoodleUtils.getRandomColor()
            }
            return customizeParam.color
        }
        set(color) {
            customizeParam.color = color
            customizeParam.randomColor = false
            _colorLiveData.postValue(0)
        }

    val paramLiveData: MutableLiveData<Int>
        get() = _sizeLiveData

    fun freshParam() {
        _sizeLiveData.postValue(0)
    }

    fun recoverBrush() {
        doodleConfig = brushConfig
    }

    /**
     * Not bounds-checked here; doodleInfo returns null for an index outside the layer list.
     */
    private var doodleIndex = 0
    fun setCurrentDoodle(doodleIndex: Int) {
        this.doodleIndex = doodleIndex
        freshUndoLiveData()
    }

    val currentIndex: Int get() = doodleIndex

    /**
     * Reads the color getter, so in random mode a new random colour is generated and stored first.
     */
    fun addRecentColor() {
        val color = this.color
        recentColorList.remove(color)
        recentColorList.add(0, color)
    }

    /**
     * Does nothing without a current layer. When doodleConfig equals eraseConfig, including when
     * both are null, shape mode -1 is passed.
     */
    fun initDoodle(width: Int, height: Int) {
        doodleInfo?.let {
            val color = this.color
            recentColorList.remove(color)
            recentColorList.add(0, color)
            it.doodle.setPreviewSize(width, height)
            it.setConfig(doodleConfig, customizeParam, if (doodleConfig == eraseConfig) -1 else shapeMode)
        }
    }

    /**
     * Reading has side effects: an empty layer list gets a default layer and a Build status is
     * posted.
     */
    val doodleInfo: DoodleInfo? get() {
        if (shortVideo.draft.updateTime == 0L) return null
        val list = shortVideo.doodleList
        if (list.size <= 0) {
            DoodleInfo().apply { markName = "图层1" }.apply {
                list.add(this)
            }
            onRefresh()
        }
        return if (doodleIndex in 0 until list.size) {
            list[doodleIndex]
        } else {
            null
        }
    }

    val globalShow = RectF(0f, 0f, 1f, 1f)
    private val _globalLiveData = MutableLiveData<Int>()
    /**
     * The height is forced to equal the width: (0.2, 0.1, 0.6, 0.3) becomes bottom 0.1 + 0.4 =
     * 0.5.
     */
    fun setGlobalShow(rectF: RectF) {
        globalShow.set(rectF)
        // keep the shown area square, based on its width
        if (globalShow.width() != globalShow.height()) {
            globalShow.bottom = globalShow.top + globalShow.width()
        }
        _globalLiveData.postValue(0)
    }

    val globalLiveData: MutableLiveData<Int>
        get() = _globalLiveData

    fun refreshGlobal() {
        _globalLiveData.postValue(1)
    }

    /**
     * Uses setValue, unlike setGlobalShow and refreshGlobal, so it must be called on the main
     * thread.
     */
    fun resetGlobal() {
        globalShow.set(0f, 0f, 1f, 1f)
        _globalLiveData.value = 0
    }

    /**
     * True if either the project's or the ViewModel's fill flag is set.
     */
    val isFillColor: Boolean get() {
        return shortVideo.isFill || isFill
    }
}
