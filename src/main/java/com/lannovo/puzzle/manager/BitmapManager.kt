/*
 * Caches downscaled bitmaps for the life of this singleton, keyed by the path string the caller
 * passes in. A cached bitmap is returned unless it has been recycled, in which case its entry is
 * dropped and the image is decoded again with a maximum side of 500. Calling release empties the
 * cache without recycling anything.
 */
package com.lannovo.puzzle.manager

import android.content.Context
import android.graphics.Bitmap
import com.lannovo.puzzle.utils.PuzzleUtils
import com.lannovo.puzzle.utils.UriUtils

object BitmapManager {
    private val mParsingData = HashMap<String, Bitmap>()

    fun getBitmap(context: Context, path: String): Bitmap? {
        var parsingBitmap: Bitmap? = null
        val set = mParsingData.entries
        for ((key, value) in set) {
            if (key == path) {
                if (value.isRecycled) {
                    mParsingData.remove(key)
                    // keys are unique; stop iterating after modifying the map
                    break
                }
                parsingBitmap = value
                break
            }
        }
        if (null == parsingBitmap) {
            // The cache key stays the caller's path while decoding uses the resolved absolute
            // path, and a failed resolve or decode caches nothing and returns null.
            val realPath = UriUtils.getAbsolutePath(context, path)
            if (null != realPath) {
                val bitmap = PuzzleUtils.bitmapMaxSide(
                    realPath,
                    500
                )
                if (null != bitmap) {
                    mParsingData[path] = bitmap
                    parsingBitmap = bitmap
                }
            }
        }
        return parsingBitmap
    }

    fun release() {
        mParsingData.clear()
    }
}
