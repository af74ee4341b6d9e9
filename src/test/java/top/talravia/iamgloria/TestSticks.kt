package top.talravia.iamgloria

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.util.UUID
import org.robolectric.Shadows.shadowOf

// Robolectric's Bluetooth shadows stand in for the lightsticks; each stick has one writable characteristic.
typealias MainActivityRule = AndroidComposeTestRule<*, MainActivity>

// Puts sticks with these names in range and taps the scan control of the 设备 tab.
fun scan(rule: MainActivityRule, vararg names: String): List<BluetoothDevice> {
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
    shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
    val devices = names.mapIndexed { i, name ->
        adapter.getRemoteDevice("AA:BB:CC:DD:EE:0$i").also {
            shadowOf(it).setName(name)
            shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(it, null, -50, 0L))
        }
    }
    rule.onNodeWithText("扫描手灯").performClick()
    return devices
}

// Taps a found stick, then lets it answer as a connected stick with its services discovered.
fun connect(rule: MainActivityRule, device: BluetoothDevice): BluetoothGatt {
    rule.onNodeWithText(device.name).performClick()
    val gatt = shadowOf(device).bluetoothGatts.last()
    val service = BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
    service.addCharacteristic(
        BluetoothGattCharacteristic(
            UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE
        )
    )
    shadowOf(gatt).addDiscoverableService(service)
    shadowOf(gatt).notifyConnection(device.address)
    rule.waitForIdle()
    return gatt
}

fun connectSticks(rule: MainActivityRule, vararg names: String): List<BluetoothGatt> = scan(rule, *names).map { connect(rule, it) }
