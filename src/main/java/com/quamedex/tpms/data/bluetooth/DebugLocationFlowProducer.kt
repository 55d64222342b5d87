/*
 * Emits fake locations that carry only a speed, cycling through the list forever with a one-second
 * pause after each.
 */
package com.quamedex.tpms.data.bluetooth

import android.location.Location
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 调试用定位流：循环依次发出带有 [speeds] 中速度的模拟定位，每次间隔 1 秒。
 */
internal class DebugLocationFlowProducer(private val speeds: List<Float>) {

    fun locations(): Flow<Location> = flow {
        while (true) {
            for (speed in speeds) {
                val location = Location("mocker")
                location.speed = speed
                emit(location)
                // Collection ends only when the collector cancels, which this suspension point
                // observes.
                delay(1000L)
            }
        }
    }
}
