package com.lannovo.puzzle.bean.type

//蒙板类型 线性镜像 环形矩形 形状 形状要求根据模板的宽高比进行调整 非图片模式
//number 蒙板的路径   options 可编辑的数据
enum class MaskType {
    /**
     * Only SHAPE carries a mask path in number; the other noted types leave number null.
     */
    NONE,//空手势 无功能  number:null
    LINE,//线性蒙板  number:null,  options:CollageMaterial
    MIRROR,//镜像翻转
    ROUND,//圆形蒙板  number:null ,  options:CollageMaterial
    RECTANGLE,//矩形蒙板  number:null, options:CollageMaterial
    STAR,//五角蒙版  number:null, options:CollageMaterial
    LOVE,//心形蒙版  number:null, options:CollageMaterial
    QUADRILATERAL,//四边形 number:null  options选择后结果 TransformData
    SHAPE,//形状蒙板  number:蒙板的路径 ，options:CollageMaterial - CollageInfoData
}
