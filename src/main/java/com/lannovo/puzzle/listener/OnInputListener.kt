/*
 * Hands back the finished subtitle material when input completes.
 */
package com.lannovo.puzzle.listener

import com.lannovo.puzzle.bean.material.SubtitleMaterial

interface OnInputListener {
    fun onComplete(info: SubtitleMaterial)
}
