/*
 * Draws one preset in the palette list as a 28 dp circle filled with its hex color. A tap makes it
 * the selected color and sends it to every connected stick as a command 1 packet holding its RGB
 * bytes. A long press animates the host view and opens a menu whose one item passes the hex back
 * through onDeletePresetClick. The circle matching selectedColor gets a white ring.
 */
package top.talravia.iamgloria

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.TabPaletteItemContent(
    items: List<String>,
    index: Int,
    activity: MainActivity,
    localView: View,
    onDeletePresetClick: (String) -> Unit,
) {
    // The index must lie within items; the entry is looked up by position on each recomposition.
    val hex = items[index]
    // parseColor throws on text it cannot read, so every preset must be #RRGGBB or #AARRGGBB.
    val color = activity.parseHexColor(hex)
    // Remembered per item, so each circle keeps its own menu state.
    var isMenuExpanded by remember { mutableStateOf(false) }
    val itemModifier = Modifier
        .size(28.dp)
        .clip(CircleShape)
        .background(color)
        .then(
            if (activity.selectedColor.value == color) Modifier.border(
                2.dp,
                Color.White,
                CircleShape
            ) else Modifier
        )
        .pointerInput(hex) {
            // Restarts only when hex changes; color is derived from hex, so the handlers never
            // hold a stale color.
            detectTapGestures(
                onTap = {
                    activity.selectedColor.value = color
                    val rgb = activity.getAdjustedRGBComponents(color)
                    activity.writePacketToDevice(
                        LightstickProtocol.makePacket(
                            1.toByte(),
                            byteArrayOf(rgb.first.toByte(), rgb.second.toByte(), rgb.third.toByte())
                        )
                    )
                },
                onLongPress = {
                    activity.animatePressScale(localView)
                    isMenuExpanded = true
                }
            )
        }
    Box(modifier = itemModifier) {
        // Dismissing the menu only closes it; nothing is deleted.
        DropdownMenu(expanded = isMenuExpanded, onDismissRequest = { isMenuExpanded = false }) {
            // Passes the hex rather than the index, so the caller decides which entry to remove.
            DropdownMenuItem(
                text = deletePresetLabel,
                onClick = {
                    isMenuExpanded = false
                    onDeletePresetClick(hex)
                }
            )
        }
    }
}
