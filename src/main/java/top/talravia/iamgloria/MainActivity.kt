/*
 * Hosts the Compose UI and owns the Bluetooth LE state it shows: scanning fills foundDevices,
 * connect opens a GATT connection kept in gatts by address, and a device joins connectedDevices
 * only once its services are discovered. Color and mode packets reach the sticks through
 * writePacketToDevice, which needs the stored GATT, so connect must come first. Scanning asks for
 * the scan and connect permissions when either is missing and starts once both are granted. Names
 * the user gives override the stick's own name in displayName.
 */
package top.talravia.iamgloria

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

class MainActivity : ComponentActivity() {
    val selectedColor = mutableStateOf(Pink)
    val presets = mutableStateListOf("#FF0000", "#00FF00", "#0000FF", "#FFFF00", "#FFFFFF", "#F2038B")
    /**
     * Each entry pairs a label with a static or dynamic kind, the command byte sent for it and its
     * defaultFreq; these bytes run 2 to 9, apart from the 1 used by color packets.
     */
    val modes = listOf(
        ModeItem("黑场 Blackout", "static", 2, 0),
        ModeItem("常亮 Steady", "static", 3, 0),
        ModeItem("随机 Random", "dynamic", 4, 5),
        ModeItem("快闪 Strobe", "dynamic", 5, 10),
        ModeItem("眨眼 Blink", "dynamic", 6, 3),
        ModeItem("呼吸 Breathe", "dynamic", 7, 2),
        ModeItem("聚会 Party", "dynamic", 8, 8),
        ModeItem("七彩 Colorful", "dynamic", 9, 4),
    )

    // The mode name, or STATIC_RAINBOW, that the sticks were last told to run.
    val activeChoice = mutableStateOf<String?>(null)
    /**
     * Set only by toggleScan, which reads it to choose between stopping and starting.
     */
    val isScanning = mutableStateOf(false)
    /**
     * Filled by scanCallback with one entry per device and never cleared here.
     */
    val foundDevices = mutableStateListOf<BluetoothDevice>()
    val connectedDevices = mutableStateListOf<BluetoothDevice>()

    // Names the user gave, by address, for as long as the app runs.
    val deviceNames = mutableStateMapOf<String, String>()
    /**
     * Open GATT connections by device address; writePacketToDevice looks devices up here, not in
     * connectedDevices.
     */
    private val gatts = mutableMapOf<String, BluetoothGatt>()
    private val permissions = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    private val permissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            if (granted.values.all { it }) toggleScan()
        }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // A scan reports the same stick many times, so the membership check keeps one entry
            // per device; BluetoothDevice equality goes by address.
            if (result.device !in foundDevices) foundDevices.add(result.device)
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // Writes need the service list, so discovery starts as soon as the link is up; other
            // state changes are ignored here.
            if (newState == BluetoothProfile.STATE_CONNECTED) gatt.discoverServices()
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // GATT callbacks run on a Binder thread, so the Compose state list is changed on the
            // main thread.
            if (status == BluetoothGatt.GATT_SUCCESS) runOnUiThread {
                if (gatt.device !in connectedDevices) connectedDevices.add(gatt.device)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { IamgloriaTheme { MainScreen(this) } }
    }

    fun parseHexColor(hex: String): Color = Color(android.graphics.Color.parseColor(hex))

    /**
     * Compose channels are floats from 0 to 1; for 0.5, 127.5 rounds to 128.
     */
    fun getAdjustedRGBComponents(color: Color): Triple<Int, Int, Int> =
        Triple((color.red * 255).roundToInt(), (color.green * 255).roundToInt(), (color.blue * 255).roundToInt())

    fun toggleScan() {
        // With no Bluetooth service, no adapter, or Bluetooth off so no LE scanner exists, the
        // call does nothing.
        val scanner = getSystemService(BluetoothManager::class.java)?.adapter?.bluetoothLeScanner ?: return
        if (isScanning.value) {
            scanner.stopScan(scanCallback)
            isScanning.value = false
        } else if (permissions.any { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) {
            permissionRequest.launch(permissions)
        } else {
            isScanning.value = true
            scanner.startScan(scanCallback)
        }
    }

    fun connect(device: BluetoothDevice) {
        // autoConnect false makes a direct connection attempt, and its progress comes back through
        // gattCallback.
        gatts[device.address] = device.connectGatt(this, false, gattCallback)
    }

    fun disconnect(device: BluetoothDevice) {
        // Removing the entry first makes later writes to this device stop at once; close then
        // releases the connection.
        gatts.remove(device.address)?.run {
            disconnect()
            close()
        }
        connectedDevices.remove(device)
    }

    // A blank name drops the given one, so the stick's own name shows again.
    fun rename(device: BluetoothDevice, name: String) {
        if (name.isBlank()) deviceNames.remove(device.address) else deviceNames[device.address] = name
    }

    /**
     * The user's name comes first, then the name the stick reports, then its address, so some name
     * always shows.
     */
    fun displayName(device: BluetoothDevice): String = deviceNames[device.address] ?: device.name ?: device.address

    // No UUID of the stick is known: the packet goes to the first writable characteristic found.
    fun writePacketToDevice(device: BluetoothDevice, packet: ByteArray) {
        val gatt = gatts[device.address] ?: return
        // A characteristic qualifies if it has either write property.
        val writable = BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
        // Before service discovery finishes the service list is empty, so the write is skipped.
        val characteristic = gatt.services.flatMap { it.characteristics }
            .firstOrNull { it.properties and writable != 0 } ?: return
        characteristic.value = packet
        gatt.writeCharacteristic(characteristic)
    }

    fun writePacketToDevice(packet: ByteArray) {
        // Sends the same packet to every connected stick in list order; sticks with no stored
        // connection are skipped.
        connectedDevices.forEach { writePacketToDevice(it, packet) }
    }

    fun animatePressScale(view: View) {
        // Shrinks the view to 90% over 80 ms, then grows it back over another 80 ms.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(80)
        }
    }
}

/**
 * A full-width text field in small white monospace that passes the value and its changes straight
 * through.
 */
@Composable
fun BasicTextFieldWrapper(
    value: String,
    onValueChange: (String) -> Unit,
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        textStyle = TextStyle(
            color = Color.White,
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace,
        ),
    )
}

/**
 * Wraps the content in a full-screen surface with a near-black background.
 */
@Composable
fun IamgloriaTheme(content: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color(0xFF0F0F0F)
    ) {
        content()
    }
}
