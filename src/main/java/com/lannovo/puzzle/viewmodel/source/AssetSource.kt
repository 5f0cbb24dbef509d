/*
 * Supplies built-in data without network access: fixed sort entries, a filter map, a colour
 * palette and eighteen preset styles, with the sort and preset lists wrapped in ResultInfo.
 */
package com.lannovo.puzzle.viewmodel.source

import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.info.ColorInfo
import com.lannovo.puzzle.bean.info.PresetStyle
import com.dalrivio.common.bean.ResultInfo

/**
 * 本地资源
 */
class AssetSource {
    fun getNinePicSort(minVer: String): ResultInfo<List<Sort>> {
        val list = mutableListOf<Sort>()
        // Both entries share the first value "0" and the third value ninePicture, and differ only
        // in the second.
        list.add(Sort("0", "九宫图", "ninePicture"))
        list.add(Sort("0", "四宫图", "ninePicture"))

        return ResultInfo(list)
    }

    fun getNinePicFilterMap(): Map<String, List<String>> {
        val map = mutableMapOf<String, List<String>>()
        val subList = mutableListOf<String>()
        subList.add("九宫格")
        // Only the 四宫图 key has a sub-list, and it holds the single entry 九宫格.
        map["四宫图"] = subList
        return map
    }

    /**
     * The getter builds a new list on every read, so edits to one result do not show up in the
     * next; JvmName avoids the JVM signature clash between this getter and getColorList.
     */
    @get:JvmName("colorList") val colorList: MutableList<ColorInfo> get() = getColorList()
    /**
     * Literals above 0x7FFFFFFF are Long, so toInt is needed; it keeps the ARGB bits, so every
     * colour stays fully opaque and 0xFFFFFFFF becomes -1.
     */
    fun getColorList(): MutableList<ColorInfo> = mutableListOf(0xFF878787.toInt(), 0xFFFFFFFF.toInt(), 0xFFBFBFBF.toInt(),
        0xFF535353.toInt(), 0xFF000000.toInt(), 0xFFF8BFC7.toInt(), 0xFFF1736D.toInt(), 0xFFEE3842.toInt(),
        0xFFED002B.toInt(), 0xFFA50816.toInt(), 0xFFFAD9A2.toInt(), 0xFFF4C76C.toInt(), 0xFFF17732.toInt(),
        0xFFED260B.toInt(), 0xFFAF160D.toInt(), 0xFFFDF9B8.toInt(), 0xFFFEFF7A.toInt(), 0xFFFBE80D.toInt(),
        0xFFF5AF0A.toInt(), 0xFFEF5409.toInt(), 0xFFF5AAC4.toInt(), 0xFFF1679A.toInt(), 0xFFEE246E.toInt(),
        0xFFED0045.toInt(), 0xFF94004F.toInt(), 0xFFD9AEE1.toInt(), 0xFFE261FA.toInt(), 0xFFD40DFA.toInt(),
        0xFFB000F5.toInt(), 0xFF4900A1.toInt(), 0xFFC6B4E2.toInt(), 0xFFA36BFF.toInt(), 0xFF723CFF.toInt(),
        0xFF5000FE.toInt(), 0xFF2E00A9.toInt(), 0xFFAED6FA.toInt(), 0xFF6F9EFF.toInt(), 0xFF3671FF.toInt(),
        0xFF2353FD.toInt(), 0xFF162CBD.toInt(), 0xFFA4E6ED.toInt(), 0xFF76FFFC.toInt(), 0xFF51FFFF.toInt(),
        0xFF47DFFF.toInt(), 0xFF1F6469.toInt(), 0xFFA3D9A0.toInt(), 0xFFA4D7D3.toInt(), 0xFF9AFF82.toInt(),
        0xFF59FFD0.toInt(), 0xFF47E6A6.toInt(), 0xFF206750.toInt(), 0xFFBCE2BC.toInt(), 0xFFACF5BC.toInt(),
        0xFF5CF19D.toInt(), 0xFF44E462.toInt(), 0xFF247930.toInt(), 0xFFECF3B6.toInt(), 0xFFF1FF6E.toInt(),
        0xFFEAFF33.toInt(), 0xFFBCFF0B.toInt(), 0xFF5C7E04.toInt(), 0xFFCCBFBC.toInt(), 0xFF8F746B.toInt(),
        0xFF654338.toInt(), 0xFF4A302A.toInt(), 0xFF2F1C1B.toInt()).map { ColorInfo(it) }.toMutableList()


    fun getPresetStyleAll(): ResultInfo<List<PresetStyle>> {
        val list = mutableListOf<PresetStyle>()
        for (index in 1..18) {
            // The zip and preview paths follow different naming: index 3 yields preset3.zip but
            // preset_3.png.
            list.add(PresetStyle(index.toString(), "asset://preset/preset$index.zip", "file:///android_asset/preset/preset_$index.png"))
        }

        return ResultInfo(list)
    }
}
