/*
 * Marker listener for a StatsQuery; reportSuspending calls the query directly, so onStats only
 * throws.
 */
package cn.mellator.libs.appstats

internal class CallbackReporter(val delegate: StatsQuery) : StatsListener {
    override fun onStats(events: List<ActiveEvent>, callback: (DeliveryState) -> Unit) {
        throw IllegalStateException("Pass asCallbackReporter() to StatsConfig; direct callback invocation has no managed scope")
    }
}
