/*
 * Checks the start screen's tabs and scan button, then captures the window with PixelCopy.
 */
package top.talravia.iamgloria

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    // Job 1; also saves the first screen to target/screen.png.
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) fun startShowsTheThreeTabs() {
        listOf("设备", "调色", "模式").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        rule.onNodeWithText("扫描手灯").assertIsDisplayed()
        val window = rule.activity.window
        // Sized to the decor view in ARGB_8888 so it holds the whole window.
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // Stays -1 unless the copy callback runs, so a copy that never reports also fails the
        // assert.
        var result = -1
        PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
        // Idling the main looper runs the callback posted through the Handler before result is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PixelCopy.SUCCESS, result)
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
