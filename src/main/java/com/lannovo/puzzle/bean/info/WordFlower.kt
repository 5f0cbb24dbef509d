package com.lannovo.puzzle.bean.info

import com.alvaza.models.caption.EffectConfig

/**
 * A flower-word ("花字") config.json, read by Gson; effect is handed to the caption item.
 */
class WordFlower {
    var effect: EffectConfig? = null
}
