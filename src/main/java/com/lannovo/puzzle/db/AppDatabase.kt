/*
 * Room database for the draft table, kept as one process-wide instance: getDatabase builds it once
 * from the application context, and callers reach draft rows through getDraftDao.
 */
package com.lannovo.puzzle.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.lannovo.puzzle.db.dao.DraftDao
import com.lannovo.puzzle.db.entity.Draft

@Database(entities = [Draft::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null
        fun getDatabase(context: Context): AppDatabase {
            // The second null check inside synchronized stops two threads that both saw null from
            // each building a database.
            return INSTANCE ?: synchronized(this) { INSTANCE ?: run {
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "dalrivio_puzzle_database"
                ).build()
                INSTANCE = instance
                instance
            } }
        }
    }

    abstract fun getDraftDao(): DraftDao
}
