/*
 * Builds the app's one Compose screen: a tab row whose index picks which of three tab bodies fills
 * the scrolling column below it. Every tab reads and writes state held on MainActivity, such as
 * the scan flag, the found and connected device lists, the selected colour, the presets and the
 * active choice, so the screen recomposes as those values change. The device tab connects, drops,
 * renames and reorders sticks through taps and drags. The palette tab sets the colour and edits
 * presets. The mode tab builds packets with LightstickProtocol and sends them through the
 * activity.
 */
package top.talravia.iamgloria

import android.bluetooth.BluetoothDevice
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Accent colour for the selected tab and for active mode tiles.
 */
internal val Pink = Color(0xFFF2038B)
/**
 * Serves both as the tile label and as the activeChoice value, so the tile counts as active only
 * while activeChoice holds exactly this string.
 */
const val STATIC_RAINBOW = "静态彩虹"

@Composable
fun MainScreen(activity: MainActivity) {
    // Index 0 shows the device tab, 1 the palette tab, and any other value the mode tab.
    var tab by remember { mutableStateOf(0) }
    Column {
        TabRow(selectedTabIndex = tab, containerColor = Color(0xFF0F0F0F), contentColor = Pink) {
            listOf("设备", "调色", "模式").forEachIndexed { i, title ->
                Tab(tab == i, { tab = i }, text = { Text(title) }, selectedContentColor = Pink, unselectedContentColor = Color.Gray)
            }
        }
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            when (tab) {
                0 -> DevicesTab(activity)
                1 -> PaletteTab(activity)
                else -> ModesTab(activity)
            }
        }
    }
}

@Composable
fun DevicesTab(activity: MainActivity) {
    Button(onClick = { activity.toggleScan() }) { Text(if (activity.isScanning.value) "停止扫描" else "扫描手灯") }
    if (activity.isScanning.value) {
        RadarScannerView()
        BulletPoint("打开手灯电源")
        BulletPoint("将手灯靠近手机")
    }
    // A stick leaves this list once it is connected and then appears only under the connected
    // heading; tapping a name here starts the connection.
    activity.foundDevices.filter { it !in activity.connectedDevices }.forEach { device ->
        Text(
            activity.displayName(device),
            Modifier.fillMaxWidth().clickable { activity.connect(device) }.padding(8.dp),
            color = Color.White
        )
    }
    Text("已连接", Modifier.fillMaxWidth(), color = Color.Gray)
    // Keying by address keeps each row's remembered offsets and rename text with its device when
    // the list is reordered.
    activity.connectedDevices.forEachIndexed { index, device ->
        key(device.address) { ConnectedDeviceRow(activity, device, index) }
    }
}

@Composable
fun ConnectedDeviceRow(activity: MainActivity, device: BluetoothDevice, index: Int) {
    val view = LocalView.current
    val devices = activity.connectedDevices
    // offsetX goes to the horizontal drag detector and offsetY to the vertical one; both shift the
    // whole row, so it follows the finger.
    val offsetX = remember { mutableStateOf(0f) }
    val offsetY = remember { mutableStateOf(0f) }
    // Non-null while the rename field is open; the horizontal drag's second callback opens it,
    // filled with the current display name.
    var newName by remember { mutableStateOf<String?>(null) }
    Row(
        Modifier
            .pointerInput(device) {
                detectConnectedDeviceHorizontalDrag(
                    view, { activity.disconnect(device) }, { newName = activity.displayName(device) }, offsetX
                )
            }
            .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(activity.displayName(device), Modifier.weight(1f).padding(8.dp), color = Color.White)
        // Restarts with the row's place, so that canMoveUp and canMoveDown stay true to it.
        Icon(
            Icons.Default.Menu, "拖动排序",
            Modifier.pointerInput(index, devices.size) {
                // Each move swaps the stick with its neighbour: for index 1 in [A, B], removeAt(1)
                // returns B and leaves [A], and add(0, B) gives [B, A].
                detectConnectedDeviceVerticalDrag(
                    view, offsetY,
                    index > 0, { devices.add(index - 1, devices.removeAt(index)) },
                    index < devices.size - 1, { devices.add(index + 1, devices.removeAt(index)) }
                )
            },
            tint = Color.Gray
        )
    }
    newName?.let { name ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) { BasicTextFieldWrapper(name) { newName = it } }
            // Passes the edited text to rename, then clears newName, which closes the field.
            Button(onClick = {
                activity.rename(device, name)
                newName = null
            }) { Text("确定") }
        }
    }
}

@Composable
fun PaletteTab(activity: MainActivity) {
    Box(Modifier.testTag("ColorWheel")) {
        // The wheel shows selectedColor, and its changes go through the handler built by
        // TabPaletteSelectColor.
        ColorWheel(color = activity.selectedColor.value, onColorChanged = TabPaletteSelectColor(activity))
    }
    val presets = activity.presets
    LazyRow(Modifier.testTag("presets"), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The remove callback deletes the given preset from the activity's list, which shrinks
        // count and recomposes the row.
        items(count = presets.size, contentType = TabPaletteItemsContentType(TabPaletteDefaultKey, presets)) { index ->
            TabPaletteItemContent(presets, index, activity, LocalView.current) { presets.remove(it) }
        }
    }
}

@Composable
fun ModesTab(activity: MainActivity) {
    // Modes are laid out four to a row, and each tile takes weight 1f to get an equal share of its
    // row.
    activity.modes.chunked(4).forEach { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            row.forEach { mode ->
                Box(Modifier.weight(1f)) {
                    ModeTile(mode.name, activity.activeChoice.value == mode.name, Pink) {
                        activity.activeChoice.value = mode.name
                        // The packet is the mode's command, the adjusted red, green and blue, then
                        // its default frequency; toByte wraps values above 127, so 242 goes out as
                        // -14.
                        val rgb = activity.getAdjustedRGBComponents(activity.selectedColor.value)
                        activity.writePacketToDevice(
                            LightstickProtocol.makePacket(
                                mode.cmd,
                                byteArrayOf(
                                    rgb.first.toByte(), rgb.second.toByte(), rgb.third.toByte(), mode.defaultFreq.toByte()
                                )
                            )
                        )
                    }
                }
            }
        }
    }
    InteractiveTile(STATIC_RAINBOW, "每根手灯一种颜色，按列表顺序", Icons.Default.Star, activity.activeChoice.value == STATIC_RAINBOW, Pink) {
        activity.activeChoice.value = STATIC_RAINBOW
        // Gets the connected list in its current order, which the handle drag on the device tab
        // changes.
        applyStaticRainbow(activity.connectedDevices, activity)
    }
}
