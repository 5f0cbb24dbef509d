/*
 * Holds a color array together with a float factor.
 */
package com.lannovo.puzzle.bean.info

class Color(var color: IntArray?, var factor: Float)
