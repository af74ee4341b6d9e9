/*
 * Builds the dropdown entry that deletes a palette preset. A click plays a tap haptic, passes the
 * preset's hex string to onDeletePresetClick, then sets expanded to false to close the menu. The
 * ColumnScope receiver means it can only be called from column-scoped content, such as a menu
 * body.
 */
package top.talravia.iamgloria

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

// The delete item's label, shared by TabPaletteItemContent's menu.
internal val deletePresetLabel: @Composable () -> Unit = { Text("删除此预设", fontSize = 13.sp) }

@Composable
internal fun ColumnScope.TabPaletteDeleteMenu(
    view: View,
    onDeletePresetClick: (String) -> Unit,
    hex: String,
    expanded: MutableState<Boolean>
) {
    DropdownMenuItem(
        text = deletePresetLabel,
        onClick = {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            onDeletePresetClick(hex)
            expanded.value = false
        }
    )
}
