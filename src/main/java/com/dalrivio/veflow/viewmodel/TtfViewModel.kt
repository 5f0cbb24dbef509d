/*
 * Loads font category data and repeats the fetch each time the inherited minVer is set; the value
 * itself is unused.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.Transformations
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.viewmodel.source.CategorySource

class TtfViewModel : BaseViewModel<CategoryInfo>() {
    val ttfLiveData = Transformations.switchMap(minVer) {
        CategorySource.getData("font")
    }
}
