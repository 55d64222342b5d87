/*
 * Binds the tire-pressure SDK service under Robolectric and registers a recording listener, either
 * through the local interface or through a raw binder transaction. It then pushes readings and the
 * alarm switch through the TirePressureManager singleton. The assertions follow the dispatch calls
 * with no looper idle, so both tests expect the service to deliver to registered listeners
 * synchronously on the calling thread.
 */
package app.tirepressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.mellator.tirepressure_sdk.TirePressureSdkImpl;
import cn.mellator.tirepressure_sdk.bean.TirePressureBean;
import tirepressure.TirePressureManager;

/** An app bound to the SDK service gets the readings and the alarm switch that the manager relays. */
@RunWith(RobolectricTestRunner.class)
public class PressureServiceTest {

    @Test
    public void boundClientReceivesBeanAndAlarmSwitch() throws Exception {
        IBinder binder = Robolectric.buildService(TirePressureSdkImpl.class).create().get().onBind(new Intent());
        final List<TirePressureBean> beans = new ArrayList<>();
        final List<Boolean> switches = new ArrayList<>();
        // Within one process queryLocalInterface returns the service's own TireService object, so
        // the cast on the next line works and register is a direct call.
        PressureListener listener = recordingListener(beans, switches);
        ((TireService) binder.queryLocalInterface("cn.mellator.tirepressure_sdk.TireService")).register(listener);

        TirePressureBean bean = new TirePressureBean();
        bean.setLocTire(2);
        bean.setKpa(230);
        // The bean goes out through the manager, not the service, so the service is shown to relay
        // what the manager dispatches; location 2 and 230 kPa must arrive unchanged.
        TirePressureManager.getInstance().dispatchTirePressure(bean);
        TirePressureManager.getInstance().dispatchAlarmSwitch(false);

        assertEquals(1, beans.size());
        assertEquals(230, beans.get(0).getKpa());
        assertEquals(2, beans.get(0).getLocTire());
        assertEquals(1, switches.size());
        assertFalse(switches.get(0));
    }

    @Test
    public void listenerInTheSameProcessRegisteredThroughTheBinderGetsReadings() throws Exception {
        IBinder binder = Robolectric.buildService(TirePressureSdkImpl.class).create().get().onBind(new Intent());
        List<TirePressureBean> beans = new ArrayList<>();
        PressureListener listener = recordingListener(beans, new ArrayList<>());
        Parcel data = Parcel.obtain();
        // The token must match the stub's descriptor or its interface check rejects the parcel;
        // code 1 is IBinder.FIRST_CALL_TRANSACTION, which the test takes to be the registration
        // method.
        data.writeInterfaceToken("cn.mellator.tirepressure_sdk.TireService");
        data.writeStrongBinder(listener.asBinder());
        binder.transact(1, data, Parcel.obtain(), 0);

        TirePressureBean bean = new TirePressureBean();
        bean.setKpa(240);
        TirePressureManager.getInstance().dispatchTirePressure(bean);

        assertEquals(1, beans.size());
        assertEquals(240, beans.get(0).getKpa());
    }

    private static PressureListener recordingListener(final List<TirePressureBean> beans, final List<Boolean> switches) {
        return new PressureListener.Stub() {
            @Override
            public void onPressureChanged(TirePressureBean bean) {
                beans.add(bean);
            }

            @Override
            public void setEnabled(boolean enabled) {
                switches.add(enabled);
            }

            @Override
            public IBinder asBinder() {
                // A Stub is itself a Binder, so returning this lets the service keep and call back
                // this same object.
                return this;
            }
        };
    }
}
