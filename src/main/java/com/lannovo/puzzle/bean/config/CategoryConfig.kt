package com.lannovo.puzzle.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 样式管理页面配置
 */
@Parcelize
data class CategoryConfig(
    val isNone: Boolean = false,//是否有“无边框”或“无模板”
    val isGif: Boolean = false,//是否显示动态标识
    val hideName: Boolean = false,//是否隐藏名称
    val hideAdjust:Boolean=true,//是否隐藏微调
    val hideDown: Boolean = false,//是否隐藏已下载标记
    val spanCount: Int = 1,//每行列数
    val orientation: Int = 0,//滚动方向（0横向 1纵向）
    val backgroundId: Int = 0,//项背景
    val isFooter: Boolean = true,//是否要尾部布局
    val isProportion: Boolean = false//是否是比例
) : Parcelable
