/*
 * Room database with only the draft table, built lazily as one instance per process; callers reach
 * DraftDao through getDatabase and then getDraftDao.
 */
package com.dalrivio.veflow.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dalrivio.veflow.db.dao.DraftDao
import com.dalrivio.veflow.db.entity.Draft

@Database(
    entities = [Draft::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getDraftDao(): DraftDao

    companion object {

        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two databases.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "dalrivio_flow_database"
                )
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
