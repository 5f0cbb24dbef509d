/*
 * Adds no members; all behavior comes from BaseViewModel with "sticker-pe2".
 */
package com.lannovo.puzzle.viewmodel

class StickerViewModel : BaseViewModel("sticker-pe2") {
}
