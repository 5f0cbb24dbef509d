/*
 * Supplies the background colour list from its own AssetSource, and inherits remote sort loading
 * from BaseViewModel under the type "bground".
 */
package com.lannovo.puzzle.viewmodel

import com.lannovo.puzzle.bean.info.ColorInfo
import com.lannovo.puzzle.viewmodel.source.AssetSource

class BackgroundViewModel : BaseViewModel("bground") {

    private val _assetSource = AssetSource()

    /**
     * 本地背景颜色（部分从asset读取）
     */
    val colorDataList: MutableList<ColorInfo> get() {
        return _assetSource.colorList
    }

}
