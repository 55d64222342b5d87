package com.quamedex.tpms.data

import android.os.SystemClock
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.utils.ByteUtils
import com.quamedex.tpms.utils.formatDuration

class SamplingLogger(tag: String) {
    private val logTag = "Sampling-$tag"
    private val startTime: Long = SystemClock.elapsedRealtime()
    private var lastSampleCount = 0L
    private var lastLogTime = 0L
    private var sampleCount = 0

    /**
     * Logs only when the time since the last log is over 10 s, or when forced. The
     * first call always logs once uptime passes 10 s, because lastLogTime starts at 0.
     */
    fun logSample(data: ByteArray, force: Boolean = false) {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val elapsedTime = elapsedRealtime - lastLogTime
        sampleCount++

        if (elapsedTime > 10000L || force) {
            // A separator marks that samples arrived since the last log line.
            if(sampleCount-lastSampleCount>1){
                LogUtils.d(logTag,"------------------------------------")
            }
            LogUtils.d(
                logTag,
                "${ByteUtils.bytesToHex(data)}, count:$sampleCount, " +
                        "频率(次/秒)：${(sampleCount - lastSampleCount) * 1000f / (elapsedRealtime - maxOf(lastLogTime, startTime))}, " +
                        "runTime:${formatDuration(elapsedRealtime - startTime)}"
            )

            lastLogTime = elapsedRealtime
            lastSampleCount = sampleCount.toLong()
        }
    }
}
