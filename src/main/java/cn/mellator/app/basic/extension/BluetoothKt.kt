package cn.mellator.app.basic.extension

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * 当前设备不支持蓝牙时返回null，否则返回BluetoothAdapter对象
 * （可使用此方法检测是否支持蓝牙）
 * @receiver Context
 * @return BluetoothAdapter?
 */
fun Context.bluetoothAdapter(): BluetoothAdapter? {
    // Null when either the service or its adapter is unavailable.
    return getSystemServiceAs<BluetoothManager>(Context.BLUETOOTH_SERVICE)?.adapter
}

/**
 * 当前设备不支持蓝牙时返回null，否则返回BluetoothAdapter.isEnable的结果
 * （可使用此方法检测蓝牙模块是否开启）
 * @receiver Context
 * @return Boolean?
 */
fun Context.isBluetoothEnabled(): Boolean? {
    // Null means no Bluetooth support, so callers should treat it apart from false.
    return bluetoothAdapter()?.isEnabled
}

/**
 * 检测Context是否拥有相应权限
 * @receiver Context
 * @param permission String
 * @return Boolean
 */
fun Context.hasPermission(permission: String): Boolean = hasPermission(this, permission)
