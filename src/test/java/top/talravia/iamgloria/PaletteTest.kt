/*
 * Exercises the palette tab. A tap on the wheel sets the selected colour, and the preset row sends
 * a preset to the sticks or deletes one on long press.
 */
package top.talravia.iamgloria

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaletteTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun tapOnTheWheelPicksTheHueAndSaturationOfThatPoint() {
        rule.onNodeWithText("调色").performClick()
        // Half a radius straight below the centre: hue 90, saturation 0.5.
        rule.onNodeWithTag("ColorWheel").performTouchInput { click(Offset(centerX, centerY + width / 4f)) }
        // Read back as HSV, with 1 degree of tolerance on hue and 0.01 on saturation and value,
        // which stays at full.
        val hsv = ColorHsvHelper.colorToHsv(rule.activity.selectedColor.value)
        assertEquals(90f, hsv[0], 1f)
        assertEquals(0.5f, hsv[1], 0.01f)
        assertEquals(1f, hsv[2], 0.01f)
    }

    @Test fun tapOnAPresetSelectsItAndSendsItToTheSticks() {
        val (gatt) = connectSticks(rule, "Stick A")
        rule.onNodeWithText("调色").performClick()
        // 50 dp in lands on a pure green preset, which goes out as command 1, then 0, 255 and 0,
        // with -1 the byte for 255.
        rule.onNodeWithTag("presets").performTouchInput { click(Offset(50.dp.toPx(), centerY)) }
        assertEquals(Color(0xFF00FF00), rule.activity.selectedColor.value)
        assertArrayEquals(byteArrayOf(1, 0, -1, 0), shadowOf(gatt).latestWrittenBytes)
    }

    @Test fun longPressAndTheMenuItemDeleteOnePreset() {
        rule.onNodeWithText("调色").performClick()
        // drop(1) copies every preset but the first before the long press at 14 dp picks that
        // first one.
        val others = rule.activity.presets.drop(1)
        rule.onNodeWithTag("presets").performTouchInput { longClick(Offset(14.dp.toPx(), centerY)) }
        rule.onNodeWithText("删除此预设").performClick()
        assertEquals(others, rule.activity.presets.toList())
    }
}
