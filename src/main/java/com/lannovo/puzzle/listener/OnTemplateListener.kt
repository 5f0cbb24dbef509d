/*
 * Callbacks for selecting a template, reading the template config and an optional sort list, and
 * handling back presses.
 */
package com.lannovo.puzzle.listener

import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.TemplateConfig
import com.lannovo.puzzle.bean.material.TemplateMaterial

interface OnTemplateListener {
    fun selectTemplate(info: TemplateMaterial)
    fun getConfig(): TemplateConfig

    fun getSort(): MutableList<Sort>?

    fun onBackPressed()
}
