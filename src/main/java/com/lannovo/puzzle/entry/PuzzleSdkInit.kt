/*
 * Serves as the single entry object for the puzzle SDK. init wires up the application context,
 * database, draft source, path utilities and callback once, and the other methods hand off to
 * those shared objects. Every draft method reaches draftSource, and appKeyIsInvalid reads context.
 * Both are lateinit, so init must run first or that access throws. Draft deletes and writes switch
 * to Dispatchers.IO, and onExitApp releases the native core, image cache, managers and downloads.
 */
package com.lannovo.puzzle.entry

import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.db.AppDatabase
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.entry.contracts.PuzzleHomeContracts
import com.lannovo.puzzle.helper.MMkvHelper
import com.lannovo.puzzle.helper.SdkHelper
import com.lannovo.puzzle.manager.KeyboardManager
import com.lannovo.puzzle.manager.MaterialManager
import com.lannovo.puzzle.manager.NinePicManager
import com.lannovo.puzzle.manager.RegisterManager
import com.lannovo.puzzle.manager.TemplateManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.ui.contracts.PuzzleContracts
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.source.DraftSource
import com.alvaza.PECore
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.CommonInit
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PuzzleSdkInit {
    /**
     * Set by the first init call and never cleared, so any later init call is ignored.
     */
    private var isInitializer = false
    /**
     * Renaming the JVM getter to context() stops it clashing with the explicit getContext() below,
     * which has the same JVM signature; the same applies to draftSource and config.
     */
    @get:JvmName("context") lateinit var context: Context
    lateinit var dataBase: AppDatabase
    @get:JvmName("draftSource") lateinit var draftSource: DraftSource

    lateinit var APP_KEY: String
    /**
     * Not lateinit, so it needs a value before init; the init block gives it the builder's
     * default.
     */
    @get:JvmName("config") var config: PuzzleConfig
    @get:JvmName("version") val version: String get() = getVersion()
    fun getContext() = context
    fun getConfig() = config
    fun getDraftSource() = draftSource

    /**
     * Runs when the object is first accessed, so APP_KEY and config are set before init(context)
     * is called.
     */
    init {
        APP_KEY = ""
        config = PuzzleConfig.Builder().get()
    }


    /**
     * SDK初始化
     *
     * @param context Context
     * @param callBack PuzzleSdkCustomizeCallBack?
     */
    fun init(
        context: Context, appKey: String = "", appSecret: String = "",
        licenseKey: String = "", callBack: PuzzleSdkCustomizeCallBack? = null
    ) {
        // Later calls return here, so a different context or appKey passed afterwards has no
        // effect.
        if (isInitializer)
            return
        isInitializer = true
        // Keeps the application context rather than the caller's; CommonInit and ValueManager
        // still receive the context exactly as passed.
        this.context = context.applicationContext
        APP_KEY = appKey

        CommonInit.initialize(context)

        // The database has to exist before DraftSource is built on it.
        dataBase = AppDatabase.getDatabase(this.context)
        draftSource = DraftSource(dataBase)
        PuzzlePathUtils.initialize(this.context)
        SdkHelper.initCallBack(callBack)

        ValueManager.init(context)
    }


    /**
     * Shows a toast and returns false when the CPU architecture is unsupported or init has not
     * run; otherwise returns PECore.checkAppKey's result.
     */
    private fun appKeyIsInvalid(): Boolean {
        if (!PECore.isSupportCPUArch()) {
            ToastUtils.show(context, context.getString(R.string.puzzle_not_support_cup_arch))
            return false
        }
        if (!isInitializer) {
            ToastUtils.show(context, "Sdk not initialized!")
            return false
        }
        return PECore.checkAppKey(context)
    }

    /**
     * 在Application退出的时候调用
     * @param context Context
     */
    fun onExitApp(context: Context) {
        // Recycles the native core first, then clears Glide's memory cache, releases the managers
        // and closes all downloads.
        PECore.recycle(false)
        Glide.get(context).clearMemory()
        RegisterManager.release()

        KeyboardManager.release()
        TemplateManager.release()
        NinePicManager.release()
        MaterialManager.release()
        DownloadManager.closeAll()
    }

    fun getPuzzleHome() = PuzzleHomeContracts()

    fun getDraftIdContracts() = PuzzleContracts()

    /**
     * 发送继续导出的本地广播
     * @param config ExportConfig
     */
    fun onContinueExport(context: Context, config: ExportConfig) {
        // Receivers registered for action_export find the ExportConfig under the
        // param_export_config extra; LocalBroadcastManager keeps delivery inside this process.
        val intent = Intent("action_export").apply {
            putExtra("param_export_config", config)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * 获取sdk版本号
     *
     * @return string
     */
    fun getVersion(): String {
        // The version property returns this same value.
        return PECore.getVersionCode().toString()
    }

    /**
     * 获取缓存文件大小
     *
     * @return float
     */
    fun getCacheSize(): Float {
        return PuzzlePathUtils.getCacheSize()
    }

    /**
     * 清理缓存文件
     */
    fun clearCache() {
        PuzzlePathUtils.clearCache()
    }

    fun getAllDraft(uuid: String): LiveData<List<Draft>?> {
        return draftSource.getAllDraft(uuid)
    }

    suspend fun deleteDraft(info: Draft) {
        // Deletes the database row first and then the files under localpath; if the row delete
        // throws, the files are left in place.
        withContext(Dispatchers.IO) {
            draftSource.deleteDraft(info)
            FileUtils.deleteAll(info.localpath)
        }
    }

    suspend fun insertDraft(info: Draft): Long {
        // Returns the Long produced by the source's insert.
        return withContext(Dispatchers.IO) { draftSource.insertDraft(info) }
    }

    suspend fun updateDraft(info: Draft) {
        withContext(Dispatchers.IO) { draftSource.updateDraft(info) }
    }

    fun queryDraft(id: Long) = draftSource.getDraftId2(id)

    /**
     * Restores the project from the draft's JSON and registrations, then writes the same Draft
     * back only when upgrade() reports true; the result is passed to the caller.
     */
    suspend fun upgradeDraft(draft: Draft): Boolean {
        val projectDraft = ProjectDraft(draft)
        projectDraft.recoverDraftJson()
        projectDraft.restoreRegistered()
        val upgrade = projectDraft.upgrade()
        if (upgrade) {
            updateDraft(draft)
        }
        return upgrade
    }

    /**
     * 未完成的草稿ID
     */
    fun undoneDraft() =
        if (appKeyIsInvalid()) MMkvHelper.undoneDraft()
        else -1L


    /**
     * 结束未完成的草稿，对应undoneDraft()
     */
    fun cancelUndoneDraft() {
        // Uses the same appKeyIsInvalid() gate as undoneDraft(), which returns -1 when that check
        // is false.
        if (appKeyIsInvalid()) {
            MMkvHelper.endDraft()
        }
    }
}
