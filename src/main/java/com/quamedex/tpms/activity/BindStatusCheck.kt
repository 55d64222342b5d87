/*
 * Runs the activity's bind-status check and returns its result tagged with the label BindStatus.
 */
package com.quamedex.tpms.activity

class BindStatusCheck(private val activity: MainActivity)
    : suspend () -> Pair<String, Boolean> {
    override suspend operator fun invoke(): Pair<String, Boolean> {
        val ok = with(activity) { checkBindStatus() }
        return "BindStatus" to ok
    }
}
