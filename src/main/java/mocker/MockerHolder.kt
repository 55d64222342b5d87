/*
 * Keeps a dynamic proxy over a Mocker interface, together with the handler that forwards its
 * calls, so the mock can be switched on or off.
 */
package mocker

import java.lang.reflect.Proxy

class MockerHolder {
    var mock : Any? = null
    var handler : MockerProxyInvocationHandler? = null

    fun <T> getMockTyped(): T? = mock as? T

    fun hasHandler() = handler != null

    /**
     * The new handler starts disabled, so every call on the returned proxy yields null until
     * enableMock runs.
     */
    inline fun <reified T:Mocker> installMock(targetMocker: T, self: MockerHolder): T {
        val handler = MockerProxyInvocationHandler(targetMocker)
        val newProxyInstance = Proxy.newProxyInstance(MockerHolder::class.java.classLoader, arrayOf(T::class.java), handler)
        mock = newProxyInstance as T
        self.handler = handler
        return newProxyInstance as T
    }

    fun enableMock() {
        handler?.setEnabled(true)
    }

    fun disableMock() {
        handler?.setEnabled(false)
    }
}
