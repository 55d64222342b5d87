/*
 * Creates a TPMSClient as the TpmsService. Defaults fill in the client id and coroutine scope, and
 * the caller's options are applied to a fresh Options.
 */
package tpms

import android.content.Context
import cn.mellator.ipc.aidl.connector.api.ConnectionState
import cn.mellator.ipc.aidl.connector.api.ServiceConnector
import cn.mellator.libs.tpms.api.TPMSState
import cn.mellator.libs.tpms.api.TpmsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class TpmsConnectorFactory private constructor() {

    companion object Builder {

        /**
         * The client gets the application context, not the given one. Each call creates a new
         * MainScope unless a scope is passed in.
         */
        fun connect(
            context: Context,
            clientId: String = context.packageName,
            scope: CoroutineScope = MainScope(),
            configure: (Options.() -> Unit)? = null
        ): TpmsService = TPMSClient(
            context = context.applicationContext,
            clientId = clientId,
            scope = scope,
            config = Options().apply { configure?.invoke(this) }
        )

    }

    class Options {

        var enabled = false
        var filter: ((ServiceConnector, TPMSState, ConnectionState<*>) -> Boolean)? = null

    }

}
