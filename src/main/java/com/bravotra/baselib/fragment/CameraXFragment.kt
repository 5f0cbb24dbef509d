/*
 * Animation durations in milliseconds, one fast and one slow.
 */
package com.bravotra.baselib.fragment

const val ANIMATION_FAST_MILLIS = 50L
const val ANIMATION_SLOW_MILLIS = 100L
