/*
 * Connected callback that keeps the package name it passes to the service once bound.
 */
package tpms

import com.quamedex.tpms.IOperate

class PackageNameSetter(private val packageName: String) : (IOperate, IOperate) -> Unit {

    // 连接成功后，通过 setDeviceId 将包名传给 TPMS。
    override fun invoke(aidl: IOperate, other: IOperate) {
        aidl.setDeviceId(packageName)
    }

}
