/*
 * Drives MainActivity's device tab under Robolectric, with shadow Bluetooth devices standing in
 * for the sticks. Each test sets up sticks through scan, connect or connectSticks. It then checks
 * the connected list by name, what is on screen, or the bytes the shadow GATT last received.
 */
package top.talravia.iamgloria

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.swipeUp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DevicesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so each read maps the list as it is at that moment.
     */
    private val connected get() = rule.activity.connectedDevices.map { it.name }

    @Test fun scanFindsSticksAndATapConnectsOne() {
        val (a, _) = scan(rule, "Stick A", "Stick B")
        rule.onNodeWithContentDescription("Radar").assertIsDisplayed()
        rule.onNodeWithText("Stick B").assertIsDisplayed()
        // Only the tapped stick connects; Stick B stays found but is not connected.
        val gatt = connect(rule, a)
        assertEquals(listOf("Stick A"), connected)
        // The bytes reach the GATT unchanged, with nothing added around them.
        rule.activity.writePacketToDevice(byteArrayOf(1, 2, 3))
        assertArrayEquals(byteArrayOf(1, 2, 3), shadowOf(gatt).latestWrittenBytes)
    }

    /**
     * Skips scan(), so the Bluetooth permissions are never granted: the tap must request both, in
     * this order, and start no scan.
     */
    @Test fun scanAsksForPermissionsFirst() {
        val adapter = rule.activity.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        rule.onNodeWithText("扫描手灯").performClick()
        assertFalse(rule.activity.isScanning.value)
        assertEquals(0, shadowOf(adapter.bluetoothLeScanner).activeScans.size)
        val requested = shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.toList()
        assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), requested)
    }

    @Test fun swipeLeftDropsAStickAndAShortSwipeDoesNot() {
        val (gatt) = connectSticks(rule, "Stick A")
        // A 200 px swipe leaves the stick in place; a 350 px one, from 150 px right of centre,
        // drops it and closes its GATT, so the drop point lies between the two.
        rule.onNodeWithText("Stick A").performTouchInput { swipeLeft(centerX, centerX - 200) }
        assertEquals(listOf("Stick A"), connected)
        rule.onNodeWithText("Stick A").performTouchInput { swipeLeft(centerX + 150, centerX - 200) }
        assertEquals(emptyList<String>(), connected)
        assertTrue(shadowOf(gatt).isClosed)
    }

    /**
     * A blank name, here a single space, brings back the device's own name instead of showing the
     * space.
     */
    @Test fun swipeRightRenamesAndABlankNameKeepsTheStickOwn() {
        connectSticks(rule, "Stick A")
        rule.onNodeWithText("Stick A").performTouchInput { swipeRight() }
        rule.onNode(hasSetTextAction()).performTextReplacement("Left")
        rule.onNodeWithText("确定").performClick()
        rule.onNodeWithText("Left").assertIsDisplayed()
        rule.onNodeWithText("Left").performTouchInput { swipeRight() }
        rule.onNode(hasSetTextAction()).performTextReplacement(" ")
        rule.onNodeWithText("确定").performClick()
        rule.onNodeWithText("Stick A").assertIsDisplayed()
    }

    @Test fun draggingTheHandleMovesAStickDownAndUp() {
        connectSticks(rule, "Stick A", "Stick B")
        // Handles are found in list order, so after the first drag index 1 is Stick A's handle,
        // now in the second row.
        rule.onAllNodesWithContentDescription("拖动排序")[0].performTouchInput { swipeDown(centerY, centerY + 200) }
        assertEquals(listOf("Stick B", "Stick A"), connected)
        rule.onAllNodesWithContentDescription("拖动排序")[1].performTouchInput { swipeUp(centerY, centerY - 200) }
        assertEquals(listOf("Stick A", "Stick B"), connected)
    }
}
