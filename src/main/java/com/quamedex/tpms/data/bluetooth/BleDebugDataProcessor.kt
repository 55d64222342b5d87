/*
 * Turns pasted hex lines of Bluetooth advertising data into a readable debug report for the
 * tyre-pressure parsers. parseDebugInput normalises and dedupes the lines, then sends each unique
 * frame through parseEntry. parseEntry picks a BleTpmsParser, runs its checks and parse, and
 * writes its text back into the RawFrame with finishResult. The BCS helpers then split the frame
 * into AD structures and decode the manufacturer and name fields byte by byte. The report groups
 * frames by source, and the overall result is successful only when every frame is flagged.
 */
package com.quamedex.tpms.data.bluetooth

import com.quamedex.tpms.bean.DeviceType
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.data.peripheral.BcsUsbDebugParseResult
import java.util.Locale

/**
 * Group key for frames no parser claims; typeOrder maps it to 2, so the group sorts after BCS and
 * TC.
 */
private const val otherFrameLabel = "\u5176\u4ed6\u5e27"

// The high nibble of the BLE version byte counts years from this base.
private const val bleBaseYear = 2022

/**
 * Input with nothing but blank lines fails at once. Otherwise the result text starts with a
 * summary line and then lists the frames grouped by source.
 */
fun parseDebugInput(
    input: String,
    sourceMode: BluetoothProtocol = BluetoothProtocol.Auto,
): BcsUsbDebugParseResult {
    val lines = input.lineSequence()
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .toList()
    if (lines.isEmpty()) return BcsUsbDebugParseResult(false, "请输入原始 16 进制蓝牙广播数据")

    // Keyed by normalised hex, so "02 01" and "0x02,0x01" count as one frame. Insertion order
    // keeps the first occurrence's line number.
    val entries = linkedMapOf<String, RawFrame>()
    // Bad lines are never deduped and keep flagged = false, so each one adds to both the unique
    // count and the error count.
    val invalidResults = mutableListOf<RawFrame>()
    lines.forEachIndexed { index, line ->
        val rawHex = parseHexBytes(line).getOrElse { error ->
            val message = error.message ?: "输入格式错误"
            invalidResults += RawFrame(
                rawHex = line,
                displayRaw = line,
                position = index + 1,
                flagged = false,
                displayText = "#${index + 1}\n  Raw: $line\n  Check:\n    Error: $message",
            )
            return@forEachIndexed
        }
        val existing = entries[rawHex]
        // A repeat only bumps the counter, so it is parsed once and shown as "xN".
        if (existing != null) existing.count++
        else entries[rawHex] = RawFrame(rawHex, line, index + 1)
    }

    // Order matters in Auto mode: the first parser whose isValidPacket accepts the bytes wins, so
    // BCS is tried before TC.
    val parsers = arrayOf<BleTpmsParser>(BcsTpmsParser(), TCBle())
    val results = entries.values.map { parseEntry(it, sourceMode, parsers) } + invalidResults
    // Example: three copies of one frame plus one other frame give counts 3 and 1, so the
    // duplicate count is 2.
    val duplicateCount = entries.values.sumOf { it.count - 1 }
    val errorCount = results.count { !it.flagged }

    val lines2 = mutableListOf(
        "Summary: 输入 ${lines.size} 行 / 唯一 ${entries.size + invalidResults.size} 条 / " +
            "重复 $duplicateCount 条 / 错误 $errorCount 条",
    )
    // Groups are ordered by typeOrder (BCS, TC, then the rest), and frames within a group are
    // ordered by their first input line.
    results.groupBy { it.groupKey }
        .toSortedMap(compareBy { typeOrder(it) })
        .values
        .forEach { groupFrames ->
            lines2 += ""
            lines2 += "== ${groupFrames.first().groupKey} =="
            groupFrames.sortedBy { it.position }.forEach { lines2 += it.displayText }
        }

    // Success requires every frame, bad lines included, to be flagged.
    return BcsUsbDebugParseResult(results.all { it.flagged }, lines2.joinToString("\n"))
}

private fun parseHexBytes(input: String): Result<String> {
    // Strips "0x" prefixes and the separators space, comma, semicolon, colon, underscore and dash
    // before validating. For example, "0x0A, 0x1b" becomes "0A1B".
    val rawHex = input
        .replace(Regex("(?i)0x"), "")
        .replace(Regex("[\\s,;:_-]"), "")
        .uppercase()
    // Checks run in order: empty, then non-hex characters, then odd length. So "ABC" fails only on
    // the odd count.
    return when {
        rawHex.isEmpty() -> Result.failure(IllegalArgumentException("请输入原始 16 进制数据"))
        !rawHex.matches(Regex("[0-9A-F]+")) -> Result.failure(IllegalArgumentException("输入包含非 16 进制字符"))
        rawHex.length % 2 != 0 -> Result.failure(IllegalArgumentException("16 进制字符数量必须为偶数"))
        else -> Result.success(rawHex)
    }
}

private fun parseEntry(
    entry: RawFrame,
    sourceMode: BluetoothProtocol,
    parsers: Array<BleTpmsParser>,
): RawFrame {
    // rawHex has an even length of uppercase hex digits (checked in parseHexBytes), so each pair
    // converts to one byte.
    val bytes = ByteArray(entry.rawHex.length / 2) { index ->
        entry.rawHex.substring(index * 2, index * 2 + 2).toInt(16).toByte()
    }
    val lines = mutableListOf(
        "#${entry.position}${if (entry.count > 1) " x${entry.count}" else ""}",
        "  Raw: ${bytes.toHex()}",
    )
    val candidates = when (sourceMode) {
        BluetoothProtocol.Auto -> parsers.asList()
        BluetoothProtocol.BCS -> parsers.filter { it.deviceType == DeviceType.Bluetooth.BCS }
        BluetoothProtocol.TC -> parsers.filter { it.deviceType == DeviceType.Bluetooth.TC }
    }
    // In Auto mode a parser must accept the packet. In a forced mode the first matching parser is
    // taken even if isValidPacket would reject the bytes.
    val parser = when (sourceMode) {
        BluetoothProtocol.Auto -> candidates.firstOrNull { it.isValidPacket(bytes) }
        BluetoothProtocol.BCS, BluetoothProtocol.TC -> candidates.firstOrNull()
    }
    if (parser == null) {
        lines += "  Check:"
        lines += "    Length: ${bytes.size}"
        lines += "    Source: FAIL"
        lines += "    Error: 未识别到支持的蓝牙数据源"
        return entry.finishResult(false, otherFrameLabel, lines)
    }
    val validPacket = parser.isValidPacket(bytes)
    if (parser.deviceType == DeviceType.Bluetooth.BCS) {
        lines += "  Parts: Flag / UUID / 厂家自定义数据 / 蓝牙名称"
        lines += "  Manufacturer: Length / Type / 识别码 / 项目编码 / 电量 / 胎压 / 温度 / 状态 / 传感器版本 / Checksum1 / BLE年月 / BLE日期 / BLE版本 / MAC"
    }
    lines += "  Check:"
    lines += "    Length: ${bytes.size}"
    // "forced" marks a parser that was chosen without its packet check passing, which only a
    // forced mode lets through.
    lines += "    Source: ${parser.sourceName()}${if (validPacket) " OK" else " forced"}"

    if (!validPacket && sourceMode == BluetoothProtocol.Auto) {
        lines += "    Error: 未识别到支持的蓝牙数据源"
        return entry.finishResult(false, parser.sourceName(), lines)
    }
    // A forced BCS parser still refuses a mismatched packet. A forced TC parser only needs
    // isValidPayload to pass.
    if (parser is BcsTpmsParser && !validPacket) {
        lines += "    Error: BCS 广播包结构不匹配"
        return entry.finishResult(false, parser.sourceName(), lines)
    }
    if (parser is TCBle && !parser.isValidPayload(bytes)) {
        lines += "    Error: TC 数据字段长度不足"
        return entry.finishResult(false, parser.sourceName(), lines)
    }

    val result = TirePressureBean()
    // The frame check is only reported: an exception or false result here does not stop parsing or
    // unflag the frame.
    val matchingResult = runCatching { parser.isValidFrame(parser.toByteBuffer(bytes)) }
    matchingResult.exceptionOrNull()?.let { error ->
        lines += "    MatchingState: FAIL (${error.message ?: error.javaClass.simpleName})"
    }
    val matchingState = matchingResult.getOrDefault(false)
    lines += "    MatchingState: $matchingState"
    // A fresh ByteBuffer is built for each call, so the earlier isValidFrame call cannot affect
    // this one's input. Only an exception here fails the frame.
    val parseResult = runCatching { parser.parseTirePressure(parser.toByteBuffer(bytes), result) }
    if (parseResult.isFailure) {
        val error = parseResult.exceptionOrNull()
        lines += "    Error: ${error?.message ?: error?.javaClass?.simpleName ?: "解析失败"}"
        return entry.finishResult(false, parser.sourceName(), lines)
    }

    lines += "  Data:"
    lines += "    Source: ${parser.sourceName()}"
    lines += "    Pressure: ${result.kpa}kPa / ${result.bar}Bar / ${result.psi}Psi"
    lines += "    Temperature: ${result.temperatureC}°C / ${result.temperatureF}°F"
    lines += "    Battery: ${result.batVal}"
    if (parser.deviceType == DeviceType.Bluetooth.BCS) lines += describeBcsFrame(bytes)
    lines += "  Status:"
    lines += "    AirLeakage: ${result.isAirLeakage.alarmStatusText()}"
    lines += "    BatteryLow: ${result.isBatLow.alarmStatusText()}"
    lines += "    SignalLost: ${result.isSignalLost.alarmStatusText()}"
    // Reaching here means every rejecting check passed, so in practice the frame is flagged.
    return entry.finishResult(validPacket || sourceMode != BluetoothProtocol.Auto, parser.sourceName(), lines)
}

/**
 * Mutates the same RawFrame and returns it, so the entries map and the results list share the
 * finished object.
 */
private fun RawFrame.finishResult(
    flagged: Boolean,
    groupKey: String,
    lines: List<String>,
): RawFrame {
    this.flagged = flagged
    this.groupKey = groupKey
    this.displayText = lines.joinToString("\n")
    return this
}

private fun BleTpmsParser.sourceName(): String = when (deviceType) {
    DeviceType.Bluetooth.BCS -> "BCS"
    DeviceType.Bluetooth.TC -> "TC"
}

/**
 * A missing byte adds no suffix, because toHexText already prints the missing marker.
 */
private fun Int?.expectedSuffix(expected: Int): String = when {
    this == null -> ""
    this == expected -> " (固定值)"
    else -> " (预期 ${expected.toHexText()})"
}

/**
 * Offsets are relative to the AD structure start: length, type, then fixed single-byte fields.
 * byteAt returns null past the end, so a short frame shows missing fields instead of throwing.
 */
private fun describeManufacturerData(bytes: ByteArray, range: AdStructureRange): List<String> {
    val adLength = byteAt(bytes, range.start)
    val adType = byteAt(bytes, range.start + 1)
    val recognitionCode = byteAt(bytes, range.start + 2)
    val projectCode = byteAt(bytes, range.start + 3)
    val battery = byteAt(bytes, range.start + 4)
    val pressure = byteAt(bytes, range.start + 5)
    val temperature = byteAt(bytes, range.start + 6)
    val sensorStatus = byteAt(bytes, range.start + 7)
    val sensorVersion = byteAt(bytes, range.start + 8)
    val checksum1 = byteAt(bytes, range.start + 9)
    val bleYear = byteAt(bytes, range.start + 10)
    val bleDate = byteAt(bytes, range.start + 11)
    val bleVersion = byteAt(bytes, range.start + 12)
    val macBytes = sliceBytes(bytes, range.start + 13, 6)

    return mutableListOf<String>().apply {
        add("    Length: ${adLength.toHexText()} (${adLength?.let { "$it bytes, Type + Data" } ?: "缺失"})")
        add("    Type: ${adType.toHexText()} (${if (adType == 0xFF) "Manufacturer specific data" else "非 0xFF"})")
        add("    识别码: ${recognitionCode.toHexText()}${recognitionCode.expectedSuffix(0xAC)}")
        add("    项目编码: ${projectCode.toHexText()}${projectCode.expectedSuffix(0x00)}")
        // Example: 0x64 = 100 gives 100 × 0.01 + 1.22 = 2.22 V.
        add("    Sensor 电量: ${battery.toHexText()}${battery?.let { " -> ${formatDecimal(it * 0.01 + 1.22)}V" }.orEmpty()}")
        // Example: 0x50 = 80 gives 80 × 3.144 = 251.52 kPa.
        add("    胎压数据: ${pressure.toHexText()}${pressure?.let { " -> ${formatDecimal(it * 3.144)}kPa" }.orEmpty()}")
        // Example: 0x50 = 80 gives 80 − 55 = 25 °C.
        add("    温度数据: ${temperature.toHexText()}${temperature?.let { " -> ${it - 55}°C" }.orEmpty()}")
        add("    传感器状态: ${sensorStatus.toHexText()}${sensorStatus?.let { " -> ${it.sensorStatusText()}" }.orEmpty()}")
        add("    传感器版本: ${sensorVersion.toHexText()}")
        add("    Checksum1: ${checksum1.toHexText()}")
        // Example: 0x23 gives bleBaseYear + 2 as the year and month 03.
        add("    BLE 版本年月: ${bleYear.toHexText()}${bleYear?.let { " -> ${it.formatBleDate()}" }.orEmpty()}")
        add("    BLE 日期/Checksum2: ${bleDate.toHexText()}${bleDate?.let { " -> ${it}日" }.orEmpty()}")
        // Example: 0x12 gives V1.2, with the high nibble as the major part and the low nibble as
        // the minor part.
        add("    BLE 版本号: ${bleVersion.toHexText()}${bleVersion?.let { " -> V${it shr 4}.${it and 0x0F}" }.orEmpty()}")
        // The MAC is printed in reverse byte order, and only when all six bytes are present.
        add("    MAC 地址: ${macBytes.toHex(" ")}${if (macBytes.size == 6) " -> ${macBytes.reversedArray().toMacText()}" else ""}")
    }
}

private fun describeNameData(bytes: ByteArray, range: AdStructureRange): List<String> {
    val adLength = byteAt(bytes, range.start)
    val adType = byteAt(bytes, range.start + 1)
    // Name bytes run from after the type byte to the structure end, which splitAdSections has
    // already clamped to the frame.
    val nameBytes = sliceBytes(bytes, range.start + 2, range.end - range.start - 2)
    // Trailing NUL padding is removed before the blank check and the suffix check.
    val name = String(nameBytes, Charsets.UTF_8).trimEnd('\u0000')
    return buildList {
        add("    Length: ${adLength.toHexText()} (${adLength?.let { "$it bytes, Type + Data" } ?: "缺失"})")
        add("    Type: ${adType.toHexText()} (${if (adType == 0x09) "Complete Local Name" else "非 0x09"})")
        add("    Name Raw: ${nameBytes.toHex(" ")}")
        add("    Name: ${name.ifBlank { "空" }}")
        // For names of six or more characters, the last six are shown as the name's MAC suffix.
        if (name.length >= 6) add("    名称 MAC 后缀: ${name.takeLast(6)}")
    }
}

/**
 * Locale.US keeps the decimal point a dot, whatever the device locale is.
 */
private fun formatDecimal(value: Double): String = String.format(Locale.US, "%.2f", value)

private fun describeBcsFrame(bytes: ByteArray): List<String> {
    // Only the third and fourth structures are described, matching the Parts order of flag, UUID,
    // manufacturer data and name. A frame with fewer structures just omits those blocks.
    val sections = splitAdSections(bytes, 4)
    val lines = mutableListOf<String>()
    sections.getOrNull(2)?.also { range ->
        lines += "  BCS Manufacturer Data:"
        lines += describeManufacturerData(bytes, range)
    }
    sections.getOrNull(3)?.also { range ->
        lines += "  BCS Bluetooth Name:"
        lines += describeNameData(bytes, range)
    }
    return lines
}

// Returns an empty array when the requested range starts past the end.
private fun sliceBytes(bytes: ByteArray, start: Int, length: Int): ByteArray {
    // A negative start is clamped to 0, and the end is clamped to the array size, so the result
    // may be shorter than length.
    if (length > 0 && start < bytes.size) {
        return bytes.copyOfRange(start.coerceAtLeast(0), (start + length).coerceAtMost(bytes.size))
    }
    return ByteArray(0)
}

/**
 * The high nibble adds years to bleBaseYear, and the low nibble is the month, padded to two
 * digits.
 */
private fun Int.formatBleDate(): String =
    "${(this shr 4) + bleBaseYear}年${(this and 0x0F).toString().padStart(2, '0')}月"

/**
 * Codes 0 to 5 are the only named states. Any other value falls to the unknown text.
 */
private fun Int.sensorStatusText(): String = when (this) {
    0 -> "Normal / sleep，正常发信号标志"
    1 -> "Deflation / leakage，漏气标志"
    2 -> "Inflation，充气标志"
    3 -> "Start-up，第一次发信号"
    4 -> "Power-on，上电标志"
    5 -> "Wake-up Periodically，周期唤醒"
    else -> "未知状态"
}

// Splits advertising data into length-prefixed AD structures, at most [count] of them.
private fun splitAdSections(bytes: ByteArray, count: Int): List<AdStructureRange> {
    val sections = mutableListOf<AdStructureRange>()
    var start = 0
    while (start < bytes.size && sections.size < count) {
        // The first byte of each structure is its data length, read unsigned. It excludes the
        // length byte itself, hence the +1 below.
        val dataLength = bytes[start].toInt() and 0xFF
        // Example: for 02 01 06 03 …, the first range is [0,3) and the next starts at index 3.
        val end = (start + dataLength + 1).coerceAtMost(bytes.size)
        sections += AdStructureRange(start, end)
        // A zero length or a structure that runs past the end is still recorded, clamped, but it
        // ends the walk, so the loop always moves forward.
        if (dataLength == 0 || start + dataLength + 1 > bytes.size) break
        start += dataLength + 1
    }
    return sections
}

private fun Boolean.alarmStatusText(): String = if (this) "异常" else "正常"

/**
 * Bytes are masked to 0–255 so negative values print as two hex digits, such as 0xFF giving "FF"
 * and not "-1".
 */
private fun ByteArray.toHex(separator: String = " "): String =
    joinToString(separator) { (it.toInt() and 0xFF).toString(16).padStart(2, '0').uppercase() }

/**
 * Callers pass values from byteAt (0–255), so the padded result is always two digits after "0x".
 */
private fun Int?.toHexText(): String {
    if (this != null) {
        return "0x" + toString(16).padStart(2, '0').uppercase()
    }
    return "缺失"
}

/**
 * Uses colon separators and uppercase hex. Callers reverse the bytes first.
 */
private fun ByteArray.toMacText(): String =
    joinToString(":") { (it.toInt() and 0xFF).toString(16).padStart(2, '0').uppercase() }

/**
 * Returns the byte as unsigned 0–255, or null when the index is out of range.
 */
private fun byteAt(bytes: ByteArray, index: Int): Int? =
    if (index >= 0 && index < bytes.size) bytes[index].toInt() and 0xFF else null

/**
 * Sets the group order in the report, and serves as the comparator for the sorted map in
 * parseDebugInput.
 */
private fun typeOrder(groupKey: String): Int = when (groupKey) {
    "BCS" -> 0
    "TC" -> 1
    else -> 2
}
