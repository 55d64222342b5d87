/*
 * Reads the Int half of a Protocol and Int pair as intValue.
 */
package com.quamedex.tpms.data

import cn.mellator.libs.tpms.api.Protocol

val Pair<Protocol, Int>.intValue: Int
    get() = second
