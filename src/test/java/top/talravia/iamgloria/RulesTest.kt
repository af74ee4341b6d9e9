/*
 * Unit checks on the colour helper's HSV round trip and on the packet layout.
 */
package top.talravia.iamgloria

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test fun hsvRoundTripsThroughColour() {
        for (hue in listOf(0f, 120f, 270f)) {
            // Each hue at saturation 0.6 and value 0.8 must come back within 1 degree and 0.01.
            val hsv = ColorHsvHelper.colorToHsv(ColorHsvHelper.hsvToColor(hue, 0.6f, 0.8f))
            assertEquals(hue, hsv[0], 1f)
            assertEquals(0.6f, hsv[1], 0.01f)
            assertEquals(0.8f, hsv[2], 0.01f)
        }
    }

    @Test fun packetIsTheCommandThenThePayload() {
        assertArrayEquals(byteArrayOf(1, 10, 20, 30), LightstickProtocol.makePacket(1, byteArrayOf(10, 20, 30)))
        // An empty payload yields just the command byte.
        assertArrayEquals(byteArrayOf(5), LightstickProtocol.makePacket(5, byteArrayOf()))
    }
}
