/*
 * Converts a bound service's IBinder into an IOperate interface through its AIDL Stub.
 */
package tpms

import android.os.IBinder
import com.quamedex.tpms.IOperate

object BinderMapper : (IBinder) -> IOperate? {

    override fun invoke(binder: IBinder): IOperate? {
        return IOperate.Stub.asInterface(binder)
    }

}
