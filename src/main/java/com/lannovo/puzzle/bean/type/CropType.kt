package com.lannovo.puzzle.bean.type

/**
 * FUNC_CROP crops freely; FUNC_ASP crops to a fixed aspect ratio.
 */
enum class CropType {

    FUNC_CROP,//自由裁剪
    FUNC_ASP,//比例裁剪

}
