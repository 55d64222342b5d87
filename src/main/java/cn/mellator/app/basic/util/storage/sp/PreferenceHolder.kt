/*
 * Holds a private string property delegated to persistedString, reassigned by initDdd.
 */
package cn.mellator.app.basic.util.storage.sp

class PreferenceHolder : SpProvider {

    private var ddd: String by persistedString("666") { "111" }

    private fun initDdd() {
        ddd = "7777"
    }

}
