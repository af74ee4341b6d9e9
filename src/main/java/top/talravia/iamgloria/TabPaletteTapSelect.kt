/*
 * Tap handler tied to one fixed color. Each tap, wherever it lands, plays tap haptic feedback and
 * stores that color in activity.selectedColor. TabPaletteSelectColor, by contrast, takes the color
 * on each call.
 */
package top.talravia.iamgloria

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

internal class TabPaletteTapSelect(
    private val view: View,
    private val activity: MainActivity,
    private val color: Color
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        activity.selectedColor.value = color
    }
}
