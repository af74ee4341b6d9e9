/*
 * Gives each connected stick its own hue, spaced evenly around the color wheel, and sends each one
 * its own color packet.
 */
package top.talravia.iamgloria

import android.bluetooth.BluetoothDevice
import androidx.compose.runtime.snapshots.SnapshotStateList

fun applyStaticRainbow(devices: SnapshotStateList<BluetoothDevice>, activity: MainActivity) {
    var i = 0
    while (i < devices.size) {
        // With 4 devices the hues are 0, 90, 180 and 270, so 360 is never reached; an empty list
        // skips the loop, so there is no division by zero.
        val hue = i.toFloat() / devices.size.toFloat() * 360f
        val color = ColorHsvHelper.hsvToColor(hue, 1f, 1f)
        val rgb = activity.getAdjustedRGBComponents(color)
        activity.writePacketToDevice(
            devices[i],
            LightstickProtocol.makePacket(
                1.toByte(),
                byteArrayOf(
                    rgb.first.toByte(),
                    rgb.second.toByte(),
                    rgb.third.toByte()
                ),
            ),
        )
        i++
    }
}
