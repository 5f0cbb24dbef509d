/*
 * Supplies the fixed list of shape choices as LiveData: a coroutine on the IO dispatcher builds
 * six ShapeInfo entries in order and emits them once as a successful Result.
 */
package com.lannovo.doodle.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.ShapeInfo

import kotlinx.coroutines.Dispatchers

class AssetSource {

    fun getShapeCategory(): LiveData<Result<List<ShapeInfo>>> = liveData(Dispatchers.IO) {
        val categories = ArrayList<ShapeInfo>()

        // The -1 "none" entry comes first, with its icon from another module's R; shapes follow
        // with ids 0 to 4.
        categories.add(ShapeInfo(-1, "无", com.lannovo.R.drawable.common_ic_none))
        categories.add(ShapeInfo(0, "直线", R.drawable.doodle_ic_shape_line))

        categories.add(ShapeInfo(1, "三角形", R.drawable.doodle_ic_shape_triangle))
        categories.add(ShapeInfo(2, "矩形", R.drawable.doodle_ic_shape_rect))

        categories.add(ShapeInfo(3, "椭圆形", R.drawable.doodle_ic_shape_oval))
        categories.add(ShapeInfo(4, "六边形", R.drawable.doodle_ic_shape_hexagon))

        emit(Result.success(categories))
    }
}
