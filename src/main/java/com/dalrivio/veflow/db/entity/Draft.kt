/*
 * Room entity for one project draft, with local timing fields and cloud sync markers; id is
 * generated on insert.
 */
package com.dalrivio.veflow.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dalrivio.veflow.utils.FlowUtils

@Entity(tableName = "draft")
class Draft(
    /** 工程版本*/
    var ver: String,
    /** 工程名称*/
    var name: String,
    /** 本地存储*/
    var localpath: String,
    /** 创建时间*/
    val createTime: Long,
    /** 最终保存时间*/
    var updateTime: Long,
    /** 作者id* 可使用于草稿箱多个标识区分*/
    var author: String = "1",
) {
    /**
     * Room treats 0 as unset, so inserting a new Draft assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /** 云端id*/
    var cloudId: String? = null
    /** 云端修改时间*/
    var cloudTime:Long = 0

    //创建版本3的草稿，名称取自创建时间
    constructor(time: Long, path: String) : this("3", FlowUtils.longToDate(time), path, time, time)

    /**
     * 判断是否需要提示云端假如为已经更新或从未上传都提示
     */
    fun isCancelCloud(): Boolean = cloudId == null || cloudTime < updateTime


    /**
     * The constructor does not take the three body fields, so they are copied afterwards; a new
     * body field must be added here or copies lose it.
     */
    fun onCopy(): Draft = Draft(ver, name, localpath, createTime, updateTime, author).also {
        it.id = id
        it.cloudId = cloudId
        it.cloudTime = cloudTime
    }

    /**
     * 在3版本之前，需要进行升级
     */
    fun isUpgrade(): Boolean = ver < "3"
}
