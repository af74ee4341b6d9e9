/*
 * Converts between Compose colours and hue, saturation and value triples; the reverse direction
 * goes through the ARGB int and the platform's colorToHSV.
 */
package top.talravia.iamgloria

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

object ColorHsvHelper {
    // Hue in degrees 0..360, saturation and value 0..1.
    fun hsvToColor(hue: Float, saturation: Float, value: Float): Color = Color.hsv(hue, saturation, value)

    fun colorToHsv(color: Color): FloatArray = FloatArray(3).also { android.graphics.Color.colorToHSV(color.toArgb(), it) }
}
