/*
 * Groups string type codes under an annotation that is kept only in source; two of the constants
 * carry the same value, so code comparing these strings cannot tell those two apart.
 */
package com.lannovo.doodle.api

@Retention(AnnotationRetention.SOURCE)
annotation class ApiType {
    companion object {

        /**示范*/
        const val PE_TYPE_EXAMPLE = "doodle_model_list"
        /**涂鸦特效*/
        const val PE_TYPE_DOODLE = "doodleeffect"
        /**线稿素材*/
        const val PE_TYPE_LINE_ART = "line_art"
        /**背景*/
        const val PE_TYPE_BGROUND = "bground"
        /**示范*/
        const val PE_TYPE_TEACHING = "line_art"
    }

}
