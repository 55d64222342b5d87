package com.quamedex.tpms.data.peripheral

import com.quamedex.tpms.bean.TirePressureBean

/** The outcome of a debug parse: whether every frame passed, and the report text. */
data class BcsUsbDebugParseResult(val success: Boolean, val text: String)

/** One distinct frame of a debug input, with how often it came and what the parse said of it. */
class BcsUsbDebugFrameItem(
    val rawHex: String,
    val rawLine: String,
    val firstIndex: Int,
    var success: Boolean = true,
    var displayText: String = "",
    var duplicateCount: Int = 1,
    var groupKey: String = "",
)

/** Runs a tyre frame through the same handling as the device's frames, into a bean of its own. */
class BcsUsbDebugProcessor : BCSUsbDeviceDataProcessor {
    private val beans = HashMap<Int, TirePressureBean>()
    private var last: TirePressureBean? = null

    fun parseTireFrameForDebug(frame: ByteArray, tireLoc: Int, isNewType: Boolean): TirePressureBean? {
        beans.clear()
        last = null
        handleDataFrame("BCSUsbDebug", frame, isNewType)
        return last?.takeIf { it.locTireValue == tireLoc }
    }

    override fun getReusingBean(tireLoc: Int): TirePressureBean? =
        beans.getOrPut(tireLoc) { TirePressureBean() }

    override fun notice(bean: TirePressureBean) {
        last = bean
    }

    override fun requestData() {
    }

    override fun writeData(data: ByteArray) {
    }
}
