/*
 * Exposes ProtocolEnum through extensions on Protocol and its companion, so callers write
 * Protocol.protocolValues or protocol.protocolOrdinal without naming the enum object.
 */
package cn.mellator.libs.tpms.api

val Protocol.Companion.protocolEnum: ProtocolEnum
    get() = ProtocolEnum

val Protocol.Companion.protocolValues: kotlin.collections.List<Protocol>
    get() = ProtocolEnum.values

val Protocol.protocolName: kotlin.String
    get() = ProtocolEnum.nameOf(this)

val Protocol.protocolOrdinal: kotlin.Int
    get() = ProtocolEnum.ordinalOf(this)

fun Protocol.Companion.protocolValueOf(name: kotlin.String): Protocol {
    return ProtocolEnum.valueOf(name)
}
