/*
 * Callbacks for a template click, for receiving a template config with its sorts, and for going
 * back or opening the draft box.
 */
package com.lannovo.puzzle.listener

import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.TemplateConfig
import com.lannovo.puzzle.bean.material.TemplateMaterial

interface OnHomeListener {
    fun onClickTemplate(info: TemplateMaterial)
    fun onTemplateData(config: TemplateConfig, sortList: List<Sort>)
    fun onBack()
    fun onDraftBox()
}
