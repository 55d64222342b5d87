package cn.mellator.libs.appstats

interface StatsQuery {
    /**
     * Suspends until the events are delivered or refused, and returns the DeliveryState.
     */
    suspend fun query(events: List<ActiveEvent>): DeliveryState
}
