package top.talravia.iamgloria

import android.bluetooth.BluetoothDevice
import androidx.compose.runtime.snapshots.SnapshotStateList

fun applyStaticRainbow(devices: SnapshotStateList<BluetoothDevice>, activity: MainActivity) {
    // An empty list sends nothing.
    val size = devices.size
    var i = 0
    while (i < size) {
        val bluetoothDevice = devices[i]
        // Spreads hues evenly without repeating the first: with 4 devices the hues are 0, 90, 180
        // and 270 degrees.
        val hue = i.toFloat() / devices.size.toFloat() * 360f
        val rgb = ColorHsvHelper.hsvToColor(hue, 1f, 1f)
        val rgb2 = activity.getAdjustedRGBComponents(rgb)
        activity.writePacketToDevice(
            bluetoothDevice,
            LightstickProtocol.makePacket(
                1.toByte(),
                byteArrayOf(
                    rgb2.first.toByte(),
                    rgb2.second.toByte(),
                    rgb2.third.toByte()
                ),
            ),
        )
        i++
    }
}
