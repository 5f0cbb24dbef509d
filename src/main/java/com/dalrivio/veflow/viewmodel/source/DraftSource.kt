package com.dalrivio.veflow.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.info.DraftCloudInfo
import com.dalrivio.veflow.db.AppDatabase
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.repository.DraftRepository
import com.dalrivio.common.download.DownloadStatue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

/**
 * Local drafts (Room) and the backup server's drafts, as the puzzle part's DraftSource does for its own.
 */
class DraftSource(private val dataBase: AppDatabase) {

    suspend fun insertDraft(info: ProjectDraft): Long = withContext(Dispatchers.IO) {
        dataBase.getDraftDao().insert(info.draft)
    }

    suspend fun insertDraft(info: Draft): Long = withContext(Dispatchers.IO) {
        dataBase.getDraftDao().insert(info)
    }

    suspend fun updateDraft(info: ProjectDraft?) {
        info?.run {
            coroutineScope {
                dataBase.getDraftDao().update(draft)
            }
        }
    }

    suspend fun updateDraft(draft: Draft) {
        coroutineScope {
            dataBase.getDraftDao().update(draft)
        }
    }

    suspend fun deleteDraft(draft: Draft) {
        coroutineScope {
            dataBase.getDraftDao().deleteMusic(draft)
        }
    }

    fun getDraftId(id: Long): LiveData<Draft> {
        return dataBase.getDraftDao().getDraftInfo(id)
    }

    /**
     * Runs the query on the calling thread, unlike the LiveData variant above.
     */
    fun getDraftId2(id:Long): Draft{
        return dataBase.getDraftDao().queryDraftInfo(id)
    }

    fun getAllDraft(author:String): LiveData<List<Draft>> {
        return dataBase.getDraftDao().getDraftAll(author)
    }

    /*
    保存草稿
     */
    suspend fun saveDraft(info: ProjectDraft, updateTime: Boolean = true, exit:Boolean = false): Unit {
        // Drafts whose createTime is zero or negative are skipped entirely: no JSON is written and
        // the row is not updated.
        if (info.draft.createTime <= 0) {
            return
        }
        if (updateTime)
            info.draft.updateTime = System.currentTimeMillis()
        // The draft JSON is written before the database row is updated, and it carries the new
        // updateTime when updateTime is true.
        info.saveDraftJson()
        //保存到数据库
        updateDraft(info)
    }

    /*
    查询云草稿列表,按更新时间倒序
     */
    fun getCloudDraft(uuid: String): LiveData<Result<List<DraftCloudInfo>>> {
        return fire {
            val draft = DraftRepository.getCloudDraft(uuid)
            // Only code 0 counts as success; any other code becomes a failure carrying the code
            // and msg.
            if (draft.code == 0) {
                val draftList = draft.draftList
                val list = ArrayList<DraftCloudInfo>()
                for (cloudDraft in draftList) {
                    // updatetime is replaced by createtime here, so both the download path and the
                    // sort below use the creation time.
                    cloudDraft.updatetime = cloudDraft.createtime
                    val info = DraftCloudInfo(cloudDraft)
                    // The download path is keyed on file name plus time, e.g. "a.zip" and 5 give
                    // "a.zip5", so the same file at another time gets its own path.
                    info.downPath = FlowPathUtils.getDownPath(cloudDraft.file + cloudDraft.updatetime)
                    info.downStatue = if (FlowPathUtils.isDownload(info.downPath)) DownloadStatue.DOWN_SUCCESS else DownloadStatue.DOWN_NONE
                    list.add(info)
                }
                if (list.size > 1)
                    // Sorts newest first; o2 is compared to o1 to reverse the natural order.
                    list.sortWith { o1, o2 -> compareValues(o2.cloudDraft.updatetime, o1.cloudDraft.updatetime) }
                Result.success(list)
            } else {
                Result.failure(RuntimeException("response status is ${draft.code} and ${draft.msg}"))
            }
        }
    }

    /*
    删除云草稿
     */
    fun deleteCloudDraft(uuid: String, ubid: String): LiveData<Result<String>> {
        return fire {
            val draft = DraftRepository.deleteCloudDraft(uuid, ubid)
            if (draft.code == 0) {
                val code = draft.msg
                Result.success(code)
            } else {
                Result.failure(RuntimeException("response status is ${draft.code} and ${draft.msg}"))
            }
        }
    }

    /*
    更新云草稿
     */
    fun updateCloudDraft(uuid: String, ubid: String, duration: Float, name: String, zipName: RequestBody, cover: RequestBody): LiveData<Result<String>> {
        return fire {
            val draft = DraftRepository.updateCloudDraft(uuid, ubid, duration, name, zipName, cover)
            if (draft.code == 0) {
                val code = draft.msg
                Result.success(code)
            } else {
                Result.failure(RuntimeException("response status is ${draft.code} and ${draft.msg}"))
            }
        }
    }

    /*
    创建云草稿,成功时返回ubid
     */
    fun createCloudDraft(uuid: String, duration: Float, name: String, zipName: RequestBody, cover: RequestBody): LiveData<Result<String>> {
       return fire {
           val dataCloud = DraftRepository.createCloudDraft(uuid, duration, name, zipName, cover)
           if (dataCloud.code == 0) {
               // Success carries the new ubid from data, unlike update and delete, which return
               // msg.
               val code = dataCloud.data.ubid
               Result.success(code)
           } else {
               Result.failure(RuntimeException("response status is ${dataCloud.code} and ${dataCloud.msg}"))
           }

       }
    }

    /**
     * 执行block,并将结果或异常以LiveData发出
     */
    private fun <T> fire(context: CoroutineContext = Dispatchers.IO, block: suspend () -> Result<T>) =
            liveData<Result<T>>(context) {
                // Exceptions thrown by the request or the mapping are emitted as a failure instead
                // of escaping the liveData block.
                val result = try {
                    block()
                } catch (e: Exception) {
                    Result.failure<T>(e)
                }
                emit(result)
            }
}
