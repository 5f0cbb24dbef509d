/*
 * Gives view models one place for draft work. Suspend functions move local DraftDao inserts,
 * updates and deletes onto Dispatchers.IO, while the observable and blocking lookups pass straight
 * through to the DAO. Cloud calls run inside fire, which turns each DraftRepository response into
 * a LiveData that emits one Result. A response code of 0 counts as success, and any other code or
 * a thrown exception becomes a failure. saveDraft writes the draft's JSON before its row.
 */
package com.lannovo.doodle.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.bean.info.DraftCloudInfo
import com.lannovo.doodle.db.AppDatabase
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.viewmodel.repository.DraftRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

/**
 * The drawing part's drafts: local rows in its own database (and the draft's config.json), and the
 * cloud backups through DraftRepository.
 */
class DraftSource(private val dataBase: AppDatabase) {

    suspend fun insertDraft(info: ProjectDraft): Long = insertDraft(info.draft)

    /**
     * Returns the new row id when the draft's id is 0. An id that already has a row makes the
     * insert abort and throw.
     */
    suspend fun insertDraft(info: Draft): Long = withContext(Dispatchers.IO) {
        dataBase.getDraftDao().insert(info)
    }

    suspend fun updateDraft(info: ProjectDraft?) {
        // A null draft is ignored and nothing is written.
        info?.let { updateDraft(it.draft) }
    }

    suspend fun updateDraft(draft: Draft) = withContext(Dispatchers.IO) {
        dataBase.getDraftDao().update(draft)
    }

    suspend fun deleteDraft(draft: Draft) = withContext(Dispatchers.IO) {
        dataBase.getDraftDao().deleteMusic(draft)
    }

    /** Emits null while no row has this id. */
    @Suppress("UNCHECKED_CAST")
    fun getDraftId(id: Long): LiveData<Draft> = dataBase.getDraftDao().getDraftInfo(id) as LiveData<Draft>

    /** Runs the query on the calling thread. */
    fun getDraftId2(id: Long): Draft? = dataBase.getDraftDao().queryDraftInfo(id)

    /** The author's drafts, newest first (Room emits a list, never null, for this query). */
    @Suppress("UNCHECKED_CAST")
    fun getAllDraft(author: String): LiveData<List<Draft>> =
        dataBase.getDraftDao().getDraftAll(author) as LiveData<List<Draft>>

    /** Writes config.json and the row; a draft without createTime is skipped. */
    suspend fun saveDraft(info: ProjectDraft, updateTime: Boolean = true, exit: Boolean = false) {
        // Checked before any write, so for a createTime of 0 or below the file, the row and
        // updateTime all stay unchanged.
        if (info.draft.createTime <= 0) {
            return
        }
        if (updateTime) {
            info.draft.updateTime = System.currentTimeMillis()
        }
        // The JSON is written first, so if saveDraftJson throws, updateDraft is never reached and
        // the row keeps its old values.
        info.saveDraftJson()
        updateDraft(info)
    }

    /** Cloud backups of this uuid, newest first. */
    fun getCloudDraft(uuid: String): LiveData<Result<List<DraftCloudInfo>>> = fire {
        val draft = DraftRepository.getCloudDraft(uuid)
        if (draft.code == 0) {
            // The comparator swaps o1 and o2 in compareValues, which sorts by updatetime
            // descending; for example, times 5, 9, 7 come out as 9, 7, 5.
            val list = draft.draftList.map { DraftCloudInfo(it) }
                .sortedWith { o1, o2 -> compareValues(o2.cloudDraft.updatetime, o1.cloudDraft.updatetime) }
            Result.success(list)
        } else {
            Result.failure(RuntimeException("response status is ${draft.code} and ${draft.msg}"))
        }
    }

    fun deleteCloudDraft(uuid: String, ubid: String): LiveData<Result<String>> = fire {
        val draft = DraftRepository.deleteCloudDraft(uuid, ubid)
        if (draft.code == 0) Result.success(draft.msg)
        else Result.failure(RuntimeException("response status is ${draft.code} and ${draft.msg}"))
    }

    fun updateCloudDraft(
        uuid: String, ubid: String, duration: Float, name: String, zipName: RequestBody, cover: RequestBody
    ): LiveData<Result<String>> = fire {
        val draft = DraftRepository.updateCloudDraft(uuid, ubid, duration, name, zipName, cover)
        if (draft.code == 0) Result.success(draft.msg)
        else Result.failure(RuntimeException("response status is ${draft.code} and ${draft.msg}"))
    }

    /** Success carries the new backup's ubid. */
    fun createCloudDraft(
        uuid: String, duration: Float, name: String, zipName: RequestBody, cover: RequestBody
    ): LiveData<Result<String>> = fire {
        val draft = DraftRepository.createCloudDraft(uuid, duration, name, zipName, cover)
        // Only on code 0 is data read for its ubid.
        if (draft.code == 0) Result.success(draft.data.ubid)
        else Result.failure(RuntimeException("response status is ${draft.code} and ${draft.msg}"))
    }

    /**
     * The block runs on Dispatchers.IO once the LiveData has an active observer. Any exception,
     * such as a network error, is caught and emitted as a failure, so each completed run emits
     * exactly one Result.
     */
    private fun <T> fire(context: CoroutineContext = Dispatchers.IO, block: suspend () -> Result<T>) =
        liveData<Result<T>>(context) {
            val result = try {
                block()
            } catch (e: Exception) {
                Result.failure<T>(e)
            }
            emit(result)
        }
}
