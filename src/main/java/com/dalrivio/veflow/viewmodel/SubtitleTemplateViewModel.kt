/*
 * Keeps the chosen subtitle template and loads text_template sort data keyed by the inherited
 * minVer.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.viewmodel.source.CategorySource

class SubtitleTemplateViewModel : BaseViewModel<Sort>() {

    var currentSubtitleTemplate = MutableLiveData<SubtitleExtInfo>()
    /**
     * postValue can be called from any thread; the value reaches observers later on the main
     * thread.
     */
    fun setCurrent(info: SubtitleExtInfo?) {
        this.currentSubtitleTemplate.postValue(info)
    }

    //获取模板数据
    val sortLiveData = Transformations.switchMap(minVer) {
        CategorySource.getSortData("text_template", it)
    }
}
