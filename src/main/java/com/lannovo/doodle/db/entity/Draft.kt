package com.lannovo.doodle.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.lannovo.doodle.utils.DoodleUtils

@Entity(tableName = "PDraft")
class Draft(
    var ver: String,
    var name: String,
    var localpath: String,
    val createTime: Long,
    var updateTime: Long,
    var author: String = "1"
) {
    /**
     * An id of 0 lets Room assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    var cloudId: String? = null
    var cloudTime: Long = 0

    /**
     * Sets ver to "1", takes name from DoodleUtils.longToDate(time), and uses time for both
     * createTime and updateTime.
     */
    constructor(time: Long, path: String) : this(
        "1",
        DoodleUtils.longToDate(time),
        path, time, time
    )

    /**
     * For example, with cloudId set, cloudTime 100 and updateTime 120 this gives true, while
     * cloudTime 120 gives false.
     */
    val isCancelCloud: Boolean
        /**
         * 未上传到云端或云端版本早于本地修改时返回 true
         */
        get() = cloudId == null || cloudTime < updateTime

    /**
     * Copies the constructor fields plus id and the cloud fields, so the copy refers to the same
     * row.
     */
    fun onCopy(): Draft {
        return Draft(ver, name, localpath, createTime, updateTime, author).also {
            it.id = this.id
            it.cloudId = this.cloudId
            it.cloudTime = this.cloudTime
        }
    }

    val isUpgrade: Boolean
        get() {
            // This is a string comparison, not a numeric one: "0.9" < "1" is true, but "10" < "1"
            // is false.
            return ver < "1"
        }

}
