package com.lannovo.puzzle.bean.type

/**
 * 构建新的生成工程file文件
 */
object RefreshBuild : RefreshStatue()
