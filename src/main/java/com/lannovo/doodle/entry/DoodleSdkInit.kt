/*
 * Holds the SDK's process-wide state and serves as its entry point. init sets up the shared
 * context, database and DraftSource once, and later calls rely on those lateinit fields. Draft
 * reads and writes go through draftSource, with the suspend variants moved onto Dispatchers.IO.
 * Queries about the undone draft are gated by appKeyIsInvalid, which checks CPU support, init
 * state and the app key.
 */
package com.lannovo.doodle.entry

import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.db.AppDatabase
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.entry.contracts.DoodleContracts
import com.lannovo.doodle.helper.MMkvHelper
import com.lannovo.doodle.helper.SdkHelper
import com.lannovo.doodle.manager.DoodleManager
import com.lannovo.doodle.ui.contracts.DrawingContracts
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.viewmodel.source.DraftSource
import com.alvaza.PECore
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.CommonInit
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DoodleSdkInit {
    /**
     * Defaults to a freshly built config until doodleConfig is assigned.
     */
    private var mConfiguration: DoodleConfig = DoodleConfig.Builder().get()


    fun init(context: Context, appKey: String = "", appSecret: String = "", licenseKey: String = "", callBack: DoodleSdkCustomizeCallBack? = null) {
        // Only the first call takes effect; later calls return here, and their arguments,
        // including a new callBack, are ignored.
        if (isInitializer) {
            return
        }
        isInitializer = true

        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.applicationContext
        this.APP_KEY = appKey
        CommonInit.initialize(context)
        // Runs after CommonInit and before DraftSource, which is built over this database.
        dataBase = AppDatabase.getDatabase(this.context)
        draftSource = DraftSource(dataBase)
        DoodlePathUtils.initialize(this.context)
        SdkHelper.initCallBack(callBack)
    }

    private var isInitializer = false

    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before init runs.
     */
    lateinit var dataBase: AppDatabase
    lateinit var draftSource: DraftSource
    lateinit var context: Context

    var APP_KEY: String = ""
    /**
     * App退出时回调
     */
    fun onExitApp(context: Context) {
        PECore.recycle(false)
        Glide.get(context).clearMemory()
        DoodleManager.release()
        DownloadManager.closeAll()
    }


    var doodleConfig: DoodleConfig
        get() = mConfiguration
        set(configuration) {
            mConfiguration = configuration
        }

    /**
     * 检验appKey，返回true表示可用
     */
    private fun appKeyIsInvalid(): Boolean {
        // Returns true only when all three checks pass: supported CPU, init done, and PECore
        // accepting the app key. Each failed earlier check shows a toast and returns false.
        if (!PECore.isSupportCPUArch()) {
            val msg: String = context.getString(R.string.doodle_not_support_cup_arch)
            ToastUtils.show(context, msg)
            return false
        }
        if (!isInitializer) {
            ToastUtils.show(context, "Sdk not initialized!")
            return false
        }
        return PECore.checkAppKey(context)
    }


    /**
     * 当前SDK版本号
     */
    val version: String
        get() {
            val coreVersion = PECore.getVersionCode()
            return coreVersion.toString()
        }


    /**
     * 发送广播，继续未完成的导出任务
     */
    fun onContinueExport(context: Context, withWatermark: Boolean = true, side: Int = 0) {
        // Receivers registered with LocalBroadcastManager in this process receive this intent. By
        // default the watermark flag is true and side is 0.
        val intent = Intent("action_export")
        intent.putExtra("param_export_watermark", withWatermark)
        intent.putExtra("param_export_min_side", side)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun getDoodleHome(): DoodleContracts {
        return DoodleContracts()
    }
    fun getDraftIdContracts(): DrawingContracts {
        return DrawingContracts()
    }
    /**
     * 查询之前未完成的草稿id
     * @return  >0  草稿id   -1 则没有
     */
    fun undoneDraft(): Long {
        // A passing check returns the id stored by MMkvHelper; otherwise the result is -1, so a
        // failed check looks the same as having no draft.
        if (appKeyIsInvalid()) {
            return MMkvHelper.undoneDraft()
        }
        return -1
    }

    /**
     * 取消未完成的草稿
     */
    fun cancelUndoneDraft() {
        if (appKeyIsInvalid()) {
            MMkvHelper.endDraft()
        }
    }

    fun getAllDraft(uuid: String): LiveData<List<Draft>> {
        return draftSource.getAllDraft(uuid)
    }

    suspend fun deleteDraft(info: Draft) {
        // Deletes the database row and then the draft's local files, both on the IO dispatcher.
        withContext(Dispatchers.IO) {
            draftSource.deleteDraft(info)
            FileUtils.deleteAll(info.localpath)
        }
    }

    suspend fun insertDraft(info: Draft): Long {
        return withContext(Dispatchers.IO) {
            draftSource.insertDraft(info)
        }
    }

    suspend fun updateDraft(info: Draft) {
        return withContext(Dispatchers.IO) {
            draftSource.updateDraft(info)
        }
    }
     /**
      * Not suspend, so the lookup runs on the calling thread.
      */
     fun queryDraft(id: Long):Draft? {
        return draftSource.getDraftId2(id)
    }

    /**
     * 升级草稿到新版本，返回是否成功
     */
    suspend fun upgradeDraft(draft: Draft): Boolean {
        // recoverDraftJson and restoreRegistered run before upgrade on the caller's dispatcher;
        // only updateDraft switches to IO.
        val pd = ProjectDraft(draft)
        pd.recoverDraftJson()
        pd.restoreRegistered()
        val upgrade = pd.upgrade()
        // The draft is written back only when upgrade returns true; a false result leaves the
        // stored row untouched.
        if (upgrade) {
            updateDraft(draft)
        }
        return upgrade
    }

}
