/*
 * Room access to the draft table: LiveData queries that re-emit when the table changes, one
 * blocking lookup by id, and insert, update and delete of single rows.
 */
package com.lannovo.puzzle.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.lannovo.puzzle.db.entity.Draft

@Dao
interface DraftDao {
    /**
     * Both list queries sort newest first by createTime; this overload keeps only rows whose
     * author matches.
     */
    @Query("select * from draft where author = :author order by createTime desc")
    fun getDraftAll(author: String): LiveData<List<Draft>?>

    @Query("select * from draft order by createTime desc")
    fun getDraftAll(): LiveData<MutableList<Draft?>?>

    @Query("select * from draft where id = :id")
    fun getDraftInfo(id: Long): LiveData<Draft?>

    /**
     * Returns the row directly rather than LiveData, so Room rejects it on the main thread with
     * the builder shown; null when no row has that id.
     */
    @Query("select * from draft where id = :id")
    fun queryDraftInfo(id: Long): Draft?

    @Insert
    fun insert(info: Draft?): Long

    @Update
    fun update(info: Draft?)

    @Delete
    fun deleteDraft(info: Draft?)
}
