/*
 * Defines a single string constant whose value equals its own name.
 */
package com.bravotra.baselib.bean

class LiveEventKey {
    companion object{
        const val EVENT_DO_IT_AGAIN = "EVENT_DO_IT_AGAIN"
    }
}
