/*
 * Builds the explicit intent for binding the TPMS service.
 */
package tpms

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import cn.mellator.ipc.aidl.connector.api.IntentFactory

class ServiceIntentFactory : IntentFactory {

    override fun createIntent(context: Context, name: ComponentName?): Intent {
        // 仅支持 TPMS 服务
        return Intent().apply {
            // The name argument is not used, so every call returns the same component.
            setClassName("com.quamedex.tpms", "com.quamedex.tpms.service.TPMSService")
        }
    }

}
