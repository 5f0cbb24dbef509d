package com.lannovo.puzzle.bean.type

enum class TemplateMediaType {

    /**
     * LOCKING items stay in the collage but cannot be replaced.
     */
    LOCKING,//锁定素材 拼接显示不能替换
    REPLACE,//可替换数据
}
