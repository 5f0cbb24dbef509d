/*
 * Lets a long-picture view refresh, read the mutable picture list, add or crop pictures and
 * dismiss.
 */
package com.lannovo.puzzle.listener

import com.lannovo.puzzle.bean.info.LongPicInfo

interface OnLongPicListener {
    fun refresh(): Unit
    fun getPicList(): MutableList<LongPicInfo>
    fun addPic()
    fun onCrop(info: LongPicInfo)

    fun onDismiss()
}
