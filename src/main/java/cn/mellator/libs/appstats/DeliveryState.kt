/*
 * Sealed set of three singleton delivery states: Idle, Sending and Sent.
 */
package cn.mellator.libs.appstats

sealed class DeliveryState {
    object Idle : DeliveryState()

    object Sending : DeliveryState()

    object Sent : DeliveryState()
}
