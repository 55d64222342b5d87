package com.quamedex.tpms.data

import com.quamedex.tpms.bean.TirePressureBean
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope

/**
 * Returns only once its child coroutines finish; cancelling it cancels them all.
 */
internal suspend fun emitTpmsData(channel: SendChannel<TirePressureBean>, count: Int) = coroutineScope {
    emitBlock(channel)
}
