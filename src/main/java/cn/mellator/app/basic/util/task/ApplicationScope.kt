/*
 * Provides an app-wide coroutine scope on the main dispatcher with a SupervisorJob, and also acts
 * as an Executor that launches each runnable as a coroutine.
 */
package cn.mellator.app.basic.util.task

import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object ApplicationScope : Executor, CoroutineScope by CoroutineScope(Dispatchers.Main + SupervisorJob()) {
    /**
     * This scope itself, for callers that launch through ApplicationScope.scope.
     */
    val scope: CoroutineScope
        get() = this

    override fun execute(runnable: Runnable?) {
        // A null runnable is skipped.
        runnable?.let {
            launch {
                it.run()
            }
        }
    }
}
