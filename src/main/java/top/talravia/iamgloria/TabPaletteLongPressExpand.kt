/*
 * Long-press handler that ignores where the press landed, plays long-press haptic feedback and
 * sets expanded to true. It is the counterpart of TabPaletteCollapse.
 */
package top.talravia.iamgloria

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class TabPaletteLongPressExpand(
    private val view: View,
    private val expanded: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        expanded.value = true
    }
}
