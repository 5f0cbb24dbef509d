/*
 * Room entity for one saved editing draft, stored as a row in the draft table with its cover path,
 * timestamps, author and cloud sync state. The short constructor fills in version 7.0, the device
 * description and a name made from the creation time. onCopy copies every field, id included, so
 * updating with the copy targets the same row. isCancelCloud and isUpgrade derive flags from the
 * stored times and version.
 */
package com.lannovo.puzzle.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lannovo.puzzle.utils.PuzzleUtils

/**
 * 编辑工程实体
 */
@Entity(tableName = "draft")
class Draft {

    /**
     * 主键id
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /**
     * 记录版本号（用于版本迁移）
     */
    var ver: Float = 0f

    /**
     * 记录版本名称
     */
    var verName: String? = null

    /**
     * 草稿名称
     */
    var name: String

    /**
     * 草稿封面
     */
    var localpath //封面路径
            : String

    /**
     * 创建时间
     */
    var createTime: Long = 0

    /**
     * 更新时间
     */
    var updateTime: Long = 0

    /**
     * 草稿作者
     */
    var author = "1"

    /**
     * 描术
     */
    var description: String? = null

    /**
     * 草稿存储的内存大小
     */
    var memorySize: Float = 0f

    /**
     * 云草稿Id
     */
    var cloudId: String? = null

    /**
     * 草稿上传到云端的时间
     */
    var cloudTime: Long = 0


    fun onCopy(): Draft {
        val draft = Draft(ver, verName, name, localpath, createTime, updateTime, author, description)
        draft.id = this.id
        draft.cloudId = this.cloudId
        draft.cloudTime = this.cloudTime
        draft.memorySize = this.memorySize
        return draft
    }

    constructor(ver: Float, verName: String?, name: String, localpath: String, createTime: Long, updateTime: Long, author: String = "1", description: String? = null) {
        this.ver = ver
        this.verName = verName
        this.name = name
        this.localpath = localpath
        this.createTime = createTime
        this.updateTime = updateTime
        this.author = author
        this.description = description
    }

    /**
     * Example: time 1000 gives createTime and updateTime both 1000 and ver 7.0, so isUpgrade is
     * false and isCancelCloud is true until a cloudId is set.
     */
    constructor(time: Long, path: String, author: String = "1") : this(7.0f, PuzzleUtils.getDeviceDesc(), PuzzleUtils.longToDate(time), path, time, time, author)

    /**
     * 尚未上传云端，或云端版本早于本地更新
     */
    val isCancelCloud: Boolean
        get() = cloudId == null || cloudTime < updateTime

    /**
     * A draft saved with ver 6.5, or left at the default 0, reports true.
     */
    val isUpgrade: Boolean
        /**
         * 是否加载升级提示
         */
        get() = this.ver < 7.0
}
