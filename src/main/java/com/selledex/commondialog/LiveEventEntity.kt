/*
 * Plain holder that carries an activity, display labels and a file path together.
 */
package com.selledex.commondialog

import android.app.Activity

class LiveEventEntity(

    var mActivity: Activity,

    //标题
    var hdTitleName: String,
    //标签
    var hdTabName: String,
    //再来一次
    var btAgainName: String,
    //文件路径
    var filePath: String

)
