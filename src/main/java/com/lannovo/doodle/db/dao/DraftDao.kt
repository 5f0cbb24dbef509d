/*
 * Declares Room queries over the PDraft table: lookup by id, insert, update, delete, and
 * newest-first lists by createTime, optionally filtered by author.
 */
package com.lannovo.doodle.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.lannovo.doodle.db.entity.Draft

@Dao
interface DraftDao {
    /**
     * Returns LiveData that emits again when the row changes. queryDraftInfo below is the one-shot
     * form, which Room rejects on the main thread unless the builder allows it.
     */
    @Query("select * from PDraft where id=:id")
    fun getDraftInfo(id: Long): LiveData<Draft?>

    @Query("select * from PDraft where id=:id")
    fun queryDraftInfo(id: Long): Draft?

    @Insert
    fun insert(info: Draft): Long

    /**
     * Update finds the row by its primary key id.
     */
    @Update
    fun update(info: Draft)

    /**
     * Delete also matches by id, so the draft passed in must carry its stored id.
     */
    @Delete
    fun deleteMusic(info: Draft)

    @Query("select * from PDraft order by createTime desc")
    fun getDraftAll(): LiveData<MutableList<Draft>?>

    @Query("select * from PDraft where author = :author order by createTime desc")
    fun getDraftAll(author: String): LiveData<MutableList<Draft>?>
}
