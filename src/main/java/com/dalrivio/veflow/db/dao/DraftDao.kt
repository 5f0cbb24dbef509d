/*
 * Room queries for the draft table: writes run synchronously, LiveData reads emit again whenever
 * the table changes, and list reads return the newest updateTime first.
 */
package com.dalrivio.veflow.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalrivio.veflow.db.entity.Draft

/**
 * 草稿 (implemented by the committed DraftDao_Impl)
 */
@Dao
interface DraftDao {
    /**
     * REPLACE: inserting a Draft whose id already exists replaces that row; the call returns the
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(draft: Draft): Long

    @Delete
    fun deleteMusic(draft: Draft)

    @Update
    fun update(draft: Draft)

    @Query("select * from draft where id = :id")
    fun getDraftInfo(id: Long): LiveData<Draft>

    /**
     * A blocking read, unlike getDraftInfo, so keep it off the main thread.
     */
    @Query("select * from draft where id = :id")
    fun queryDraftInfo(id: Long): Draft

    @Query("select * from draft order by updateTime desc")
    fun getDraftAll(): LiveData<List<Draft>>

    @Query("select * from draft where author = :author order by updateTime desc")
    fun getDraftAll(author: String): LiveData<List<Draft>>
}
