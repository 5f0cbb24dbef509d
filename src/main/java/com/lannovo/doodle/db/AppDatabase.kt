/*
 * Builds one Room database holding the Draft table and hands out its DAO. A single instance is
 * created lazily from the application context and then shared.
 */
package com.lannovo.doodle.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.lannovo.doodle.db.dao.DraftDao
import com.lannovo.doodle.db.entity.Draft

@Database(entities = [Draft::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getDraftDao(): DraftDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null
        fun getDatabase(context: Context): AppDatabase {
            // The second null check inside synchronized stops two threads that both saw null from
            // each building a database. @Volatile makes the stored instance visible to the other
            // threads.
            return instance ?: synchronized(this) { instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java, "lannovo_doodle_database"
            ).build().also { instance = it } }
        }
    }
}
