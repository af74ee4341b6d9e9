/*
 * Writes the color it is given into the activity's selectedColor state, with no haptic feedback.
 */
package top.talravia.iamgloria

import androidx.compose.ui.graphics.Color

internal class TabPaletteSelectColor(
    private val activity: MainActivity
) : (Color) -> Unit {
    override fun invoke(color: Color) {
        activity.selectedColor.value = color
    }
}
