/*
 * Sets up a connector builder for TPMS: it converts the binder, builds the service intent, sends
 * the package name once connected, and forwards state changes to the owner.
 */
package tpms

import cn.mellator.ipc.aidl.connector.api.AidlServerConnector
import com.quamedex.tpms.IOperate

class ConnectorConfigurer(owner: TPMSClient, packageName: String) :
    (AidlServerConnector.ConnectorBuilder<IOperate, IOperate>) -> Unit {

    private val packageName: String = packageName
    private val owner: TPMSClient = owner

    override fun invoke(builder: AidlServerConnector.ConnectorBuilder<IOperate, IOperate>) {
        builder.binderTransformer = BinderMapper
        builder.serverAppSelector = ServiceIntentFactory()
        // Runs after the connection succeeds and sends packageName to the service.
        builder.connectedCallback = PackageNameSetter(packageName)
        builder.stateListener = ConnectionStateHandler(owner)
    }

}
