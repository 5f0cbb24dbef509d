/*
 * Serves as the single entry point of the flow SDK: it sets up shared state once, then offers
 * draft storage, export and cache calls on top of it. `init` must run first, because it fills the
 * `lateinit` fields (`context`, `dataBase`, `draftSource`) that almost every later call reads. The
 * stored `FlowConfig` is replaced through `setFlowConfig` and read by `exportDraft` when it
 * decides on a watermark. Several open calls are gated on `appKeyIsInvalid()`. Draft writes run on
 * `Dispatchers.IO`, while `queryDraft` and the cache calls run on the caller's thread.
 */
package com.dalrivio.veflow.entry

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.alvaza.PECore
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.Watermark
import com.dalrivio.common.CommonInit
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.helper.ExportHelper
import com.dalrivio.common.utils.ToastUtils
import com.dalrivio.engine.EngineManager
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.db.AppDatabase
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.helper.BackupDraftHelper
import com.dalrivio.veflow.helper.MMkvHelper
import com.dalrivio.veflow.helper.SdkHelper
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.manager.FlowerManager
import com.dalrivio.veflow.manager.ParticleManager
import com.dalrivio.veflow.manager.RegisterManager
import com.dalrivio.veflow.manager.StyleManager
import com.dalrivio.veflow.manager.SubtitleManager
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.source.DraftSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 主要为 流水线SDK创建api
 */
object FlowSdkInit {
    /**
     * Holds the application context from `init`; as a `lateinit` field, reading it before `init`
     * throws `UninitializedPropertyAccessException`.
     */
    lateinit var context: Context
    lateinit var dataBase: AppDatabase
    lateinit var draftSource: DraftSource
    /**
     * Set before the rest of `init` runs, so a second call returns at once, even if the first call
     * threw partway through.
     */
    private var isInitializer = false
    /**
     * Starts as the builder's default configuration until `setFlowConfig` replaces it.
     */
    internal var mConfiguration: FlowConfig = FlowConfig.Builder().get()
    // Read as FlowSdkInit.flowConfig by the screens; the JVM name keeps it apart from getFlowConfig().
    val flowConfig: FlowConfig @JvmName("flowConfigValue") get() = mConfiguration
    /**
     * Stays empty until `init` stores the key passed to it.
     */
    var APP_KEY = ""
    /**
     * 初始化SDK,只执行一次
     */
    fun init(
        context: Context,
        appKey: String = "",
        appSecret: String = "",
        licenseKey: String = "",
        callBack: FlowSdkCustomizeCallBack? = null
    ) {
        if (isInitializer) return
        isInitializer = true
        // Storing the application context keeps this long-lived object from holding the Activity
        // or Service that was passed in.
        this.context = context.applicationContext
        APP_KEY = appKey
        CommonInit.initialize(context)
        // The database must exist before `DraftSource` wraps it on the next line.
        dataBase = AppDatabase.getDatabase(this.context)
        draftSource = DraftSource(dataBase)
        FlowPathUtils.initialize(this.context) //目录初始化
        SdkHelper.initCallBack(callBack)
        // Converts 40 dp to pixels once, at setup, for the shared menu icon size.
        ValueManager.menuIconSize = CoreUtils.dpToPixel(40f)
    }

    /**
     * 配置Flow
     */
    fun setFlowConfig(config: FlowConfig) {
        mConfiguration = config
    }

    /**
     * 相关管理类的释放
     */
    fun onExitApp(context: Context) {
        // Tears down the engine, the Glide memory cache, each manager and open downloads, so the
        // SDK holds no cached resources after exit.
        PECore.recycle(false)
        Glide.get(context).clearMemory()
        RegisterManager.release()
        FlowerManager.release()
        ParticleManager.release()
        RegisterManager.release()
        StyleManager.release()
        SubtitleManager.release()
        DownloadManager.closeAll()
        EngineManager.release()
    }

    /**
     * Returns false with a toast when the CPU architecture is unsupported or `init` has not run;
     * otherwise returns the result of `PECore.checkAppKey`.
     */
    private fun appKeyIsInvalid(): Boolean {
        if (!PECore.isSupportCPUArch()) {
            ToastUtils.show(context,context.getString(R.string.flow_not_support_cup_arch))
            return false
        }

        if (!isInitializer) {
            ToastUtils.show(context,"Sdk not initialized!")
            return false
        }
        return PECore.checkAppKey(context)
    }

    fun getVersion(): String {
        // Returns the engine's numeric version code as decimal text.
        return PECore.getVersionCode().toString()+""
    }

    fun getFlowConfig(): FlowConfig {
        return mConfiguration
    }

    //==============Open API interface====================
    //    获取草稿模块管理，会根据appKey的有效性，返回带有相关方法 的 FlowPathContracts，无效appKey返回null
    fun getDraftPathContracts(): FlowPathContracts? {
        // Hands out a new contracts object only when `appKeyIsInvalid()` returns true, that is,
        // when every check there passed; otherwise returns null.
        if (appKeyIsInvalid()) return FlowPathContracts()
        return null
    }

    fun getDraftIdContracts(): FlowIDContracts? {
        if (appKeyIsInvalid()) return FlowIDContracts()
        return null
    }

    fun getHomeContracts(): FlowHomeContracts {
        return FlowHomeContracts()
    }




    fun onContinueExport(context: Context, withWatermark: Boolean = true, side: Int = 0) {
        // Sent through `LocalBroadcastManager`, so only receivers registered in this process for
        // "action_export" receive the watermark flag and minimum side (0 by default).
        val intent = Intent("action_export")
        intent.putExtra("param_export_watermark", withWatermark)
        intent.putExtra("param_export_min_side", side)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * 极速导出，省去编辑界面，直接返回导出的视频路径
     */
    suspend fun exportDraft(
        activity: Activity,
        info: Draft,
        watermark: Boolean = true,
        callBack: FlowSdkExportCallBack? = null
    ) {

        // The order matters: the JSON is parsed first, so that module registration can be restored
        // from it before the export reads the draft.
        val draft = ProjectDraft(info)
        draft.recoverDraftJson() //json Parsing
        draft.restoreRegistered() //获取模块信息
        val config = ExportConfig()
        config.watermark = watermark

        try {
            // `onExport` takes the draft's `asp` and a lambda run with the engine object as
            // receiver, and yields the output path.
            val path = ExportHelper(activity, config).onExport(draft.asp) {
                it.run {
                    // Copies the duration from the export config into the draft before the draft
                    // is loaded.
                    draft.duration = config.duration
                    //加载单个工程草稿
                    DataManager.loadShort(this, draft)
                    //设置水印
                    if (config.watermark && mConfiguration.enabledWatermark && mConfiguration.watermarkPath != "") {
                        val watermark = Watermark(mConfiguration.watermarkPath)
                        watermark.setGravity(mConfiguration.watermarkGravity)
                        watermark.setXAdj(mConfiguration.watermarkAdjX.toFloat())
                        watermark.setYAdj(mConfiguration.watermarkAdjY.toFloat())
                        setWatermark(watermark)
                    }
                    // As the lambda's last expression, this is its result: true when
                    // `registerExtra` succeeds or the draft has no `skyInfo`.
                    DataManager.registerExtra(draft) || draft.mediaInfo.skyInfo==null
                }
            }

            callBack?.onSuccess(path)
        } catch (e: Exception) {
            // Any `Exception` from parsing or export is reported as its `toString()`; with a null
            // callback the failure goes unreported.
            callBack?.onFail(e.toString())
        }

    }

    fun undoneDraft(): Long {
        // Returns the saved unfinished draft id only when `appKeyIsInvalid()` returns true;
        // otherwise returns -1.
        if (appKeyIsInvalid()) {
            return MMkvHelper.undoneDraft()
        }
        return -1
    }

    fun cancelUndoneDraft() {
        // Clears the unfinished-draft marker under the same key gate as `undoneDraft`.
        if (appKeyIsInvalid()) {
            MMkvHelper.endDraft()
        }
    }
    //===============To do it myself======================

    /**
     * 查询所有草稿
     */
    fun getAllDraft(uuid: String): LiveData<List<Draft>> = draftSource.getAllDraft(uuid)

    /**
     * 删除草稿
     */
    suspend fun deleteDraft(info: Draft) {
        // The database row is deleted before the files; if that delete throws, the files under
        // `localpath` remain.
        withContext(Dispatchers.IO) {
            draftSource.deleteDraft(info)
            FileUtils.deleteAll(info.localpath)
        }
    }

    /**
     * 插入草稿
     */
    suspend fun insertDraft(info: Draft): Long {
        return withContext(Dispatchers.IO) {
            // Returns the id that `DraftSource` gives back for the inserted row.
            draftSource.insertDraft(info)
        }
    }

    /**
     * 更新草稿
     */
    suspend fun updateDraft(info: Draft) {
        withContext(Dispatchers.IO) {
            draftSource.updateDraft(info)
        }
    }
    /**
     * 查询草稿,阻塞操作
     */
    fun queryDraft(id:Long):Draft{
      // There is no dispatcher switch, so the lookup runs on whatever thread calls it.
      return  draftSource.getDraftId2(id)
    }
    /**
     * 草稿升级
     * 返回 true 表示草稿有升级数据,导入成功。
     */
    suspend fun upgradeDraft(draft: Draft) :Boolean{
        val projectDraft = ProjectDraft(draft)
        projectDraft.recoverDraftJson() //json Parsing
        projectDraft.restoreRegistered() //获取模块信息
        // Only a true result from `upgrade()` is written back through `updateDraft`; the `return`
        // inside `apply` exits `upgradeDraft` with that same value.
        projectDraft.upgrade().apply {
            //如果改变，保存至数据库
            if (this){
                updateDraft(draft)
            }
            return this
        }

    }


    /**
     *
     * 草稿解析,copy资源
     * @param title 草稿名称
     * @param updateTime 草稿更新时间
     * @param zipPath resource.zip本地文件地址
     * @param successCallback
     * @param failedCallback
     */
    suspend fun draftParsing(
        title: String,
        updateTime: Long,
        zipPath: String,
        ubid: String,
        successCallback: ((Long) -> Unit),
        failedCallback: ((String) -> Unit)
    ) {
        val templatePath = FlowPathUtils.getTemplatePath(title, updateTime)
        // When no template path can be built from the title and update time, only the failure
        // callback runs, and the zip is not parsed.
        if (templatePath==null){
            failedCallback.invoke("error unknown ")
        }else{
            BackupDraftHelper.draftParsing(
                zipPath,
                templatePath,
                ubid,
                successCallback,
                failedCallback
            )
        }

    }

    /**
     * 草稿备份
     * @param info 本地草稿信息
     * @param successCallback
     * @param failedCallback
     */
    suspend fun backupDraft(
        context: Context,
        info: Draft,
        successCallback: ((md: String, localPath: String) -> Unit),
        failedCallback: ((String) -> Unit)
    ) {
        // Delegates entirely to `BackupDraftHelper`, which reports through the two callbacks.
        BackupDraftHelper.backupDraft(context, info, successCallback, failedCallback)
    }

    //===============SDKConfig======================
    /**
     * 返回缓存大小 [FlowPathUtils.getCacheSize]
     */

    fun getCacheSize(): Float {
        // Delegates to `FlowPathUtils`; the value is returned unchanged.
        return FlowPathUtils.getCacheSize()
    }

    /**
     * 清理本地缓存
     */
    fun clearCache() {
        FlowPathUtils.clearCache()
    }
}
