/*
 * Checks the packets the mode tab sends, read from the shadow GATT of each connected stick.
 */
package top.talravia.iamgloria

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun tapOnAModeSelectsItAndSendsItWithTheSelectedColour() {
        val (gatt) = connectSticks(rule, "Stick A")
        rule.onNodeWithText("模式").performClick()
        rule.onNodeWithText("呼吸").performClick()
        // activeChoice holds the full mode name, not just the tapped label.
        assertEquals("呼吸 Breathe", rule.activity.activeChoice.value)
        // Command 7, then the selected pink 242, 3, 139, then the default frequency 2.
        assertArrayEquals(byteArrayOf(7, 242.toByte(), 3, 139.toByte(), 2), shadowOf(gatt).latestWrittenBytes)
    }

    @Test fun staticRainbowGivesEachStickItsOwnHueInListOrder() {
        val gatts = connectSticks(rule, "Stick A", "Stick B", "Stick C")
        rule.onNodeWithText("模式").performClick()
        rule.onNodeWithText(STATIC_RAINBOW).performClick()
        // The active rainbow tile shows 运行中.
        rule.onNodeWithText("运行中").assertIsDisplayed()
        // Command 1, then red, green and blue, where -1 is the byte for 255: full red for the
        // first stick, full green for the second and full blue for the third.
        val expected = listOf(byteArrayOf(1, -1, 0, 0), byteArrayOf(1, 0, -1, 0), byteArrayOf(1, 0, 0, -1))
        gatts.forEachIndexed { i, gatt -> assertArrayEquals(expected[i], shadowOf(gatt).latestWrittenBytes) }
    }
}
