package com.quamedex.tpms.data

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Looper
import cn.mellator.app.basic.util.task.ApplicationScope
import cn.mellator.libs.tpms.api.DataSource
import com.hoho.android.usbserial.driver.StandInSerialDevice
import com.quamedex.tpms.TestTPMSApplication
import com.quamedex.tpms.Waits.waitFor
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.bean.VehicleInfo
import com.quamedex.tpms.config.UserSettings
import com.quamedex.tpms.service.TPMSService
import com.quamedex.tpms.service.TpmsListenerAdapter
import com.quamedex.tpms.utils.ByteUtils
import com.quamedex.tpms.utils.TpmsHelper
import com.tw.carinfoservice.CarInfoStandIn
import android.tw.john.TWUtil
import org.joor.Reflect
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemProperties
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Readings from each kind of source reach the service's clients and DataRepo's tyre flow. */
@RunWith(RobolectricTestRunner::class)
class TyreSourcesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Thread-safe, since service callbacks add to it while the test thread polls it.
     */
    private val readings = CopyOnWriteArrayList<TirePressureBean>()

    @Test
    fun usbDongleFrameBecomesRightFrontReading() {
        val dongle = plugDongle("/dev/bus/usb/001/007")
        // 55 AA, length 8, wheel 01 (right front), 0x40 × 3.44 kPa, 0x4B − 50 °C, no flags, xor
        dongle.send(frame(0x01, 0x40, 0x4B))
        waitFor { readings.isNotEmpty() }
        // Wheel byte 0x01 becomes location 2; pressure 0x40 = 64 × 3.44 = 220.16 is kept as 220
        // kPa, and temperature 0x4B = 75 − 50 = 25 °C.
        assertEquals(2, readings[0].locTireValue)
        assertEquals(220, readings[0].kpa)
        assertEquals(25, readings[0].temperatureC)
    }

    @Test
    fun usbFrameWithTrailingBytesIsStillRead() {
        // A 10-byte frame (one with the battery byte) and two more bytes in the same read
        val longFrame = ByteUtils.setChecksum(byteArrayOf(0x55, 0xAA.toByte(), 10, 0x01, 0x40, 0x4B, 0, 30, 0, 0))
        plugDongle("/dev/bus/usb/001/010").send(longFrame + byteArrayOf(0, 0))
        waitFor { readings.isNotEmpty() }
        assertEquals(2, readings[0].locTireValue)
    }

    @Test
    fun usbFramesWithBadChecksumOrLengthAreDropped() {
        val dongle = plugDongle("/dev/bus/usb/001/008")
        // The first frame has its checksum byte raised by one, and the second is cut to 7 bytes;
        // only the third, for wheel 0x11, is valid.
        dongle.send(frame(0x00, 0x40, 0x4B).also { it[7] = (it[7] + 1).toByte() })
        dongle.send(frame(0x10, 0x40, 0x4B).copyOf(7))
        dongle.send(frame(0x11, 0x50, 0x4B))
        waitFor { readings.isNotEmpty() }
        // The pause and looper drain give any wrongly accepted frame time to show up, so only
        // location 3 may appear.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(3), readings.map { it.locTireValue }.distinct())
    }

    @Test
    fun vendorSdkFrameBecomesLeftRearReading() {
        val dongle = plugDongle("/dev/bus/usb/001/009", DataSource.PeripheralUsb2)
        // The SDK's frames: 55 AA, length 10, wheel 10 (left rear), pressure, °C + 50, flags, voltage 30, 0, xor.
        dongle.send(ByteUtils.setChecksum(byteArrayOf(0x55, 0xAA.toByte(), 10, 0x10, 0x40, 0x4B, 0, 30, 0, 0)))
        waitFor { readings.isNotEmpty() }
        // Wheel byte 0x10 becomes location 1, and the voltage byte 30 is kept as the raw 30.
        assertEquals(1, readings[0].locTireValue)
        assertEquals(220, readings[0].kpa)
        assertEquals(30f, readings[0].batVal)
    }

    /**
     * A head unit from the start, in a sandbox of its own: the firmware class loads only where
     * ro.tw.version is set, and a class that failed to load stays failed in its class loader.
     */
    @Test
    @Config(instrumentedPackages = ["com.quamedex.tpms.data.auto.tw"], application = HeadUnitApplication::class)
    fun headUnitRecordsOfFourTyresReachTheirWheels() {
        val twUtil = headUnitTwUtil()
        // Type 4, then per tyre (left front, right front, left rear, right rear): kPa (BE16), °C + 50, status.
        val records = byteArrayOf(4, 0, 250.toByte(), 75, 0, 0, 240.toByte(), 75, 0, 0, 230.toByte(), 75, 0, 0, 220.toByte(), 75, 0)
        twUtil.pollEventFromNative(0x0301, 3, 0, records, null)
        waitFor { readings.size >= 4 }
        // Records arrive in the order left front, right front, left rear, right rear, which map to
        // locations 0, 2, 1 and 3.
        assertEquals(mapOf(0 to 250, 2 to 240, 1 to 230, 3 to 220), readings.associate { it.locTireValue to it.kpa })
    }

    /** The head unit's high-pressure limit, data[0] × 250 + data[1]: bytes 1, 130 are 380 kPa. */
    @Test
    @Config(instrumentedPackages = ["com.quamedex.tpms.data.auto.tw"], application = HeadUnitApplication::class)
    fun headUnitHighPressureLimitIsSavedToTheSettings() {
        val twUtil = headUnitTwUtil()
        val before = UserSettings.getInstance().pressureHighValue
        twUtil.pollEventFromNative(0x0301, 6, 0, byteArrayOf(1, 130.toByte(), 0, 0, 0), null)
        waitFor { UserSettings.getInstance().pressureHighValue != before }
        assertEquals(380.0, UserSettings.getInstance().pressureHighValue, 0.0)
    }

    @Test
    fun headUnitCarInfoReadingBecomesLeftFrontReading() {
        TpmsHelper.setDataSourceType(DataSource.OriginalVehicleTwAidl)
        val car = CarInfoStandIn()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.tw.carinfoservice.CarService.Bind").setPackage("com.tw.carinfoservice"),
            ComponentName("com.tw.carinfoservice", "com.tw.carinfoservice.CarService"), car)
        startService()
        waitFor { car.reportTire(0, 2.3f, "bar", 25, "\u2103", 0, 0); readings.isNotEmpty() }
        assertEquals(0, readings[0].locTireValue)
        assertEquals(2.3, readings[0].bar, 0.01)
        assertEquals(25, readings[0].temperatureC)
    }

    @Test
    fun readingsHandedToDataRepoComeOutOfItsTyreFlowPerWheel() {
        // A USB source is chosen, but no dongle is plugged in; readings are pushed straight into
        // the service with onTirePressure.
        TpmsHelper.setDataSourceType(DataSource.PeripheralUsb1)
        val service = Robolectric.buildService(TPMSService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TPMSService::class.java), service.onBind(Intent()))
        val flowed = CopyOnWriteArrayList<TirePressureBean>()
        // The looper drain below lets the collector start before the readings are sent.
        ApplicationScope.launch { DataRepo.observeTireData().collect { flowed += it } }
        shadowOf(Looper.getMainLooper()).idle()
        service.onTirePressure(TirePressureBean().apply { locTireValue = 0; kpa = 230 })
        service.onTirePressure(TirePressureBean().apply { locTireValue = 3; kpa = 210 })
        // The test waits until both wheels have come out of the flow, since they can arrive in
        // either order.
        waitFor { flowed.map { it.locTireValue }.toSet() == setOf(0, 3) }
        assertEquals(mapOf(0 to 230, 3 to 210), flowed.associate { it.locTireValue to it.kpa })
    }

    /** Starts the service on the USB dongle source with a CH340 dongle attached and permitted. */
    private fun plugDongle(name: String, source: DataSource = DataSource.PeripheralUsb1): StandInSerialDevice {
        TpmsHelper.setDataSourceType(source)
        // The reader stub returns the device name as its serial, so each dongle gets a different
        // serial.
        val device = UsbDevice.Builder(name, 0x1A86, 0x7523, 0, 0, 0, null, null, "1.0", arrayOf(serialConfiguration()), null,
            false, false, false, false, false).build(object : IUsbSerialReader.Stub() {
                override fun getSerial(packageName: String?) = name
            })
        // The second argument grants USB permission, so the service can open the device without a
        // prompt.
        shadowOf(app.getSystemService(Context.USB_SERVICE) as UsbManager).addOrUpdateUsbDevice(device, true)
        startService()
        val dongle = StandInSerialDevice.of(device)
        // Frames are sent only after the service has opened the port.
        waitFor { dongle.isOpen }
        return dongle
    }

    /** Starts the service on the chosen source, with a client that keeps every reading. */
    /** Starts the service on the head unit's firmware source and returns the firmware's util. */
    private fun headUnitTwUtil(): TWUtil {
        TpmsHelper.setDataSourceType(DataSource.OriginalVehicleTwCmCpy)
        // The service's private dataSource field and its wrapper's mTWUtil are read by reflection,
        // so the test can inject firmware events.
        val source = Reflect.on(startService()).get<Any>("dataSource")
        return Reflect.on(source).field("twUtil").get("mTWUtil")
    }

    private fun startService(): TPMSService {
        val service = Robolectric.buildService(TPMSService::class.java).create().get()
        // Readings are cloned, so each stored entry is a separate copy of the bean handed to the
        // callback.
        com.quamedex.tpms.IOperate.Stub.asInterface(service.onBind(Intent())).registerDataCallback(object : TpmsListenerAdapter() {
            override fun getVersion() = "test-client"
            override fun onModeChanged(mode: Int) {}
            override fun onErrorChanged(error: Int) {}
            override fun onVehicleTireInfo(info: VehicleInfo?, bean: TirePressureBean) {
                readings += bean.clone()
            }
        })
        return service
    }

    /**
     * One configuration with a single vendor-specific interface, class 0xFF, with no endpoints.
     */
    private fun serialConfiguration() = UsbConfiguration(1, null, 0, 0).apply {
        setInterfaces(arrayOf(UsbInterface(0, 0, null, 0xFF, 0, 0).apply { setEndpoints(arrayOf()) }))
    }

    /**
     * Builds an 8-byte frame: header 55 AA, length 8, wheel, pressure, temperature, a zero flags
     * byte, and a last byte that setChecksum fills in.
     */
    private fun frame(wheel: Int, pressure: Int, temperature: Int): ByteArray =
        ByteUtils.setChecksum(byteArrayOf(0x55, 0xAA.toByte(), 8, wheel.toByte(), pressure.toByte(), temperature.toByte(), 0, 0))
}

class HeadUnitApplication : TestTPMSApplication() {
    override fun onCreate() {
        // The property is set before super.onCreate so it is already there when the application
        // and the source start.
        ShadowSystemProperties.override("ro.tw.version", "stand-in")
        super.onCreate()
    }
}
