package mocker

/**
 * Hands out a proxy of [T] that forwards to the stand-in while it is active.
 */
interface MockerSource<T : Mocker> {
    val isActive: Boolean

    val mock: T?

    fun acquireMock(): T

    fun releaseMock()
}
