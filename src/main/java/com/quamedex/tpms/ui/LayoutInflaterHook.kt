package com.quamedex.tpms.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.quamedex.bases.utils.LogUtils
import org.joor.Reflect

/**
 * Puts a factory on a LayoutInflater that shows each inflated view to a listener. The factories
 * the inflater had are asked first; the caller puts them back with [restoreFactory] and
 * [restoreFactory2] once its inflation is done.
 */
object LayoutInflaterHook {
    private const val TAG = "LayoutInflaterHook"
    private val widgetPrefixes = arrayOf("android.widget.", "android.webkit.", "android.app.", "android.view.")

    /**
     * A factory whose views, whoever created them, pass through [onViewInflated]; its return value
     * is the view the inflater uses.
     */
    interface ViewInflatedListener : LayoutInflater.Factory2 {
        fun onViewInflated(view: View?, name: String, context: Context, attrs: AttributeSet): View?
    }

    fun install(tag: String, inflater: LayoutInflater, listener: ViewInflatedListener) {
        val factory = inflater.factory
        val factory2 = inflater.factory2
        val hook = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
                val view = factory2?.onCreateView(parent, name, context, attrs)
                    ?: factory?.onCreateView(name, context, attrs)
                    ?: listener.onCreateView(parent, name, context, attrs)
                    ?: createView(inflater.cloneInContext(context), name, attrs)
                return listener.onViewInflated(view, name, context, attrs)
            }

            override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
                onCreateView(null, name, context, attrs)
        }
        LogUtils.debug(TAG, "install $tag on $inflater")
        // setFactory2 refuses an inflater that already has a factory, so the fields are set directly.
        Reflect.on(inflater).set("mFactory", hook).set("mFactory2", hook)
    }

    fun restoreFactory(inflater: LayoutInflater, factory: LayoutInflater.Factory?) {
        Reflect.on(inflater).set("mFactory", factory)
    }

    fun restoreFactory2(inflater: LayoutInflater, factory2: LayoutInflater.Factory2?) {
        Reflect.on(inflater).set("mFactory2", factory2)
    }

    /** Creates the view as the inflater would: a bare name is looked up in the framework packages. */
    private fun createView(inflater: LayoutInflater, name: String, attrs: AttributeSet): View? {
        if (name.contains('.')) return inflater.createView(name, null, attrs)
        for (prefix in widgetPrefixes) {
            try {
                return inflater.createView(name, prefix, attrs)
            } catch (_: ClassNotFoundException) {
            }
        }
        return null
    }
}
