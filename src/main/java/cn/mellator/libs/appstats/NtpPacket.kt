/*
 * Validates an NTP server reply and turns it into an estimated server time in Unix milliseconds,
 * and writes Unix milliseconds as a 64-bit big-endian NTP timestamp. Any failed header, origin or
 * timing check throws IllegalArgumentException from require.
 */
package cn.mellator.libs.appstats

import kotlin.math.max

// NTP 报文的纯函数协议逻辑
internal object NtpPacket {
    private const val NTP_EPOCH_OFFSET = 2_208_988_800L

    // -------------------------------------------------- PACKING AND UNPACKING

    fun parseResponse(bytes: ByteArray, length: Int, origin: ByteArray, destinationMillis: Long): Long {
        require(length >= 48)
        // destinationMillis is used as the elapsed round-trip time and must be 0 to 2000 ms.
        require(0L <= destinationMillis && destinationMillis < 2001L)
		// 跳跃指示位为 3 表示服务器未同步
        val leapIndicator = bytes[0].toInt() and 0xff ushr 6
        require(leapIndicator != 3)
        require((bytes[0].toInt() and 0x07) == 4)
        val version = (bytes[0].toInt() and 0xff ushr 3) and 0x07
        require(version in 3..4)
        val stratum = bytes[1].toInt() and 0xff
        require(stratum in 1..15)
        // The origin field must echo the bytes the caller sent, tying the reply to that request.
        require(bytes.copyOfRange(24, 32).contentEquals(origin))
        val t2Millis = readTimestampMillis(bytes, 32)   // 服务器接收
        val t3Millis = readTimestampMillis(bytes, 40)   // 服务器传输
        val wireDelayMs = t3Millis - t2Millis
        // Server hold time may exceed the round trip by at most 10 ms.
        require(wireDelayMs in 0..(10L + destinationMillis))
        val responseDelayMs = max(0L, destinationMillis - wireDelayMs)
        // Example: a 120 ms round trip with 20 ms held at the server leaves 100 ms in transit, so
        // the result is the transmit time plus 50 ms.
        val serverTime = t3Millis + responseDelayMs / 2
        return serverTime
    }

    fun writeTimestamp(bytes: ByteArray, offset: Int, currentTimeMillis: Long) {
        val sec = currentTimeMillis / 1000L + NTP_EPOCH_OFFSET
        writeUInt32(bytes, offset, sec)
        // The millisecond remainder is scaled to 2^32, so 500 ms gives 2^31.
        writeUInt32(bytes, offset + 4, (currentTimeMillis % 1000L) * 4294967296 / 1000L)
    }

    // --------------------------------------------------------- PRIVATE HELPERS

    private fun readTimestampMillis(bytes: ByteArray, offset: Int): Long {
        val secondsWord = readUInt32(bytes, offset)
        val fractionWord = readUInt32(bytes, offset + 4)
        require(secondsWord != 0L || fractionWord != 0L)
        val secondsSinceUnixEpoch = secondsWord - NTP_EPOCH_OFFSET +
                if (secondsWord < NTP_EPOCH_OFFSET) 1L shl 32 else 0L
        return secondsSinceUnixEpoch * 1000L + 1000L * fractionWord / (1L shl 32)
    }

    private fun readUInt32(bytes: ByteArray, offset: Int): Long {
        var value = 0L
        for (i in 0..3) value = (value shl 8) or (bytes[offset + i].toLong() and 0xff)
        return value
    }

    private fun writeUInt32(bytes: ByteArray, offset: Int, value: Long) {
        for (i in 0..3) bytes[offset + i] = (value ushr (24 - i * 8)).toByte()
    }
}
