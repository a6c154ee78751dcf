/*
 * Lists two banner placements; getLabel maps each to a lowercase label.
 */
package ads

enum class AdPosition {
    TOP,
    BOTTOM;

    fun getLabel(): String = when (this) {
        TOP -> {
            "top"
        }
        BOTTOM -> {
            "bottom"
        }
    }
}
