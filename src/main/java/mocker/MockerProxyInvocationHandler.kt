/*
 * Forwards proxied method calls to a target held in a clearable reference. It answers null once
 * the target is released or while forwarding is disabled, which is the default.
 */
package mocker

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import kotlin.jvm.internal.Ref

class MockerProxyInvocationHandler(private val target: Any?) : InvocationHandler {
    private var targetRef: Ref.ObjectRef<Any?>? = Ref.ObjectRef<Any?>().also {
        it.element = target
    }

    private var enabled: Boolean = false

    fun releaseTarget() {
        targetRef?.element = null
        targetRef = null
    }

    fun isEnabled() = enabled

    fun setEnabled(enable: Boolean) {
        this.enabled = enable
    }

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
        val ref = targetRef ?: return null
        val t = ref.element ?: return null
        if (!enabled) return null
        // A null args array, which is passed for no-argument methods, becomes an empty array.
        // Exceptions thrown by the target arrive wrapped by reflection.
        return method?.invoke(t, *(args ?: emptyArray()))
    }
}
