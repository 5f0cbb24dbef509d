/*
 * Pairs a sort with network data and derives a local PNG path from the key of that data's file.
 */
package com.lannovo.doodle.bean.info

import com.lannovo.doodle.bean.NetworkData
import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.utils.DoodlePathUtils

class LineArtInfo(val sort: Sort, val networkData: NetworkData) {
    var localPath = DoodlePathUtils.getLineArtPath("${DoodlePathUtils.getKey(networkData.file)}.png")
}
