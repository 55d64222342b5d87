/*
 * Lazily builds a proxy for clazz whose calls forward to targetMocker. The proxy is switched on
 * and off through the handler's enabled flag rather than being discarded.
 */
package mocker

import java.lang.reflect.Proxy

class MockerProxy<T : Mocker>(private val targetMocker: T,
                              private val clazz: Class<T>
): MockerSource<T> {
    private var mockInstance : Any? = null
    private var handler : MockerProxyInvocationHandler? = null

    override val isActive: Boolean
        get() = handler?.isEnabled() == true

    override val mock: T?
        get() = peekMock()

    /**
     * The first call creates and caches the proxy and its handler. Later calls reuse them and
     * re-enable the handler, so acquiring after a release returns the same instance.
     */
    override fun acquireMock(): T {
        var newMock = mockInstance
        if (newMock == null) {
            val newHandler = MockerProxyInvocationHandler(targetMocker)
            newHandler.setEnabled(true)
            val newProxyInstance = Proxy.newProxyInstance(MockerProxy::class.java.classLoader, arrayOf(clazz), newHandler)
            mockInstance = newProxyInstance
            newMock = newProxyInstance
            handler = newHandler
        }
        handler?.setEnabled(true)
        return newMock as T
    }

    override fun releaseMock() {
        // The proxy stays cached, and while it is disabled its calls return null.
        handler?.setEnabled(false)
    }

    fun getClazz() = clazz

    /**
     * Stays null until acquireMock has run once.
     */
    private fun peekMock(): T? = mockInstance as? T
}
