package com.lannovo.puzzle.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 样式管理页面配置
 */
@Parcelize
data class CategoryTemplateConfig(
    val hideName: Boolean = false,//是否隐藏名称
    val isDownload:Boolean=false,//是否无需下载
    val hideDown: Boolean = false,//是否隐藏已下载标记
    val spanCount: Int = 1,//每行列数
    val orientation: Int = 0,//滚动方向（0横向 1纵向）
    val backgroundId: Int = 0//项背景
) : Parcelable
