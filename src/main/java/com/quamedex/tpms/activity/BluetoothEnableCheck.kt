/*
 * Runs the activity's Bluetooth-enable check and returns its result paired with the label
 * BluetoothRequestEnable.
 */
package com.quamedex.tpms.activity

class BluetoothEnableCheck(private val activity: MainActivity)
    : suspend () -> Pair<String, Boolean> {
    override suspend operator fun invoke(): Pair<String, Boolean> {
        val ok = with(activity) { checkBluetoothEnable() }
        return "BluetoothRequestEnable" to ok
    }
}
