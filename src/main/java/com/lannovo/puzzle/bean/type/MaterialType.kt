package com.lannovo.puzzle.bean.type

/**
 * 需要任务的素材
 */
enum class MaterialType {

    /**
     * TEMPLATE is what TemplateMaterial.getMarkType reports for template materials.
     */
    MASK,//蒙版可用
    CANVAS,//绘图可用
    COLLAGE,//拼接信息可用
    EFFECT,//特效
    FILTER,//加载滤镜图片
    MEDIA,//媒体可用
    STICKER,//贴图
    SUBTITLE,//字幕可用
    TEMPLATE,//模板可用
    TTF,//加载字体文件
}
