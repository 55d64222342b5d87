/*
 * Holds one tire's readings (pressure in three units, temperature in two, battery value) together
 * with its sensor location, unit choices, vehicle type, data source, protocol and device identity.
 * The alarm booleans keep no state of their own: they read and write the TireAlarmFlags passed to
 * the constructor. Setting vehicleInfo also sets vehicleTypeValue. writeToParcel writes a fixed
 * header and then appended groups, and CREATOR reads them back in the same order. It reads each
 * trailing group only while the parcel still has data, so a shorter parcel still yields a bean,
 * with defaults for the groups it lacks.
 */
package com.quamedex.tpms.bean

import android.os.Parcel
import android.os.Parcelable
import cn.mellator.libs.tpms.api.DataSource
import cn.mellator.libs.tpms.api.DeviceId
import cn.mellator.libs.tpms.api.IdentityType
import cn.mellator.libs.tpms.api.MutableTireStates
import cn.mellator.libs.tpms.api.PressureUnit
import cn.mellator.libs.tpms.api.Protocol
import cn.mellator.libs.tpms.api.SensorLocation
import cn.mellator.libs.tpms.api.TempUnit
import cn.mellator.libs.tpms.api.TireAlarmFlags
import cn.mellator.libs.tpms.api.TireInfo
import cn.mellator.libs.tpms.api.TpmsData
import cn.mellator.libs.tpms.api.IdentityTypeValues
import cn.mellator.libs.tpms.api.allValues
import cn.mellator.libs.tpms.api.protocolValues
import kotlin.jvm.JvmField

/**
 * 轮胎状态数据类
 *
 * 包含胎压、温度、电池、各种异常状态等轮胎相关参数。
 * 实现 [TpmsData], [MutableTireStates] 和 [Parcelable] 接口。
 *
 * @property abnormalStates 轮胎异常状态标志
 * @property kpa 胎压（千帕）
 * @property psi 胎压（PSI）
 * @property bar 胎压（Bar）
 * @property temperatureC 温度（摄氏度）
 * @property temperatureF 温度（华氏度）
 * @property batVal 电池值
 * @property locTire 轮胎位置
 * @property temperatureUnit 温度单位
 * @property pressureUnit 压力单位
 * @property localizedTireName 轮胎名称
 * @property vehicleTypeValue 车辆类型，取自 vehicleInfo
 * @property isNullDevice 是否为空设备
 * @property dataSource 数据来源
 * @property protocol 协议
 * @property deviceIdentity 设备唯一标识，可为 null
 */
class TirePressureBean(
    override val abnormalStates: TireAlarmFlags = TireAlarmFlags()
) : TpmsData, MutableTireStates, Parcelable {

    /**
     * kpa, psi and bar are stored separately and nothing in this class converts between them, so a
     * caller that changes one must set the others itself.
     */
    override var kpa: Int = 0
    override var psi: Double = 0.0
    override var bar: Double = 0.0
    override var temperatureC: Int = 0
    override var temperatureF: Double = 0.0
    /**
     * Parceled twice: first truncated to an Int in the header, then in full as a Float in the
     * first optional group.
     */
    override var batVal: Float = 0f
    override var locTire: SensorLocation = SensorLocation.UNKNOWN
    override var temperatureUnit: TempUnit = TempUnit.CELSIUS
    override var pressureUnit: PressureUnit = PressureUnit.kpa
    override var localizedTireName: String? = null

    /**
     * The setter copies the type into vehicleTypeValue, and null gives 0; for example, a TireInfo
     * with type 3 gives vehicleTypeValue 3.
     */
    override var vehicleInfo: TireInfo? = null
        set(value) {
            field = value
            vehicleTypeValue = value?.type ?: 0
        }

    /**
     * Outside the class this changes only through the vehicleInfo setter; CREATOR sets it directly
     * from the parcel and leaves vehicleInfo null.
     */
    override var vehicleTypeValue: Int = 0
        private set

    override var isNullDevice: Boolean = false
    override var dataSource: DataSource = DataSource.Unknown
    override var protocol: Protocol = Protocol.Unknown
    override var deviceIdentity: DeviceId? = null

    // ---------- 异常状态委托到 abnormalStates ----------
    override val flagSet: Int get() = abnormalStates.flagSet
    override val hasAbnormal: Boolean get() = abnormalStates.hasAbnormal

    /**
     * Each of these six properties forwards to abnormalStates, so flagSet and hasAbnormal reflect
     * them at once, and beans built on the same TireAlarmFlags instance see each other's changes.
     */
    override var isAirLeakage: Boolean
        get() = abnormalStates.isAirLeakage
        set(value) { abnormalStates.isAirLeakage = value }

    override var isBatLow: Boolean
        get() = abnormalStates.isBatLow
        set(value) { abnormalStates.isBatLow = value }

    override var isHighPressure: Boolean
        get() = abnormalStates.isHighPressure
        set(value) { abnormalStates.isHighPressure = value }

    override var isHighTemperature: Boolean
        get() = abnormalStates.isHighTemperature
        set(value) { abnormalStates.isHighTemperature = value }

    override var isLowPressure: Boolean
        get() = abnormalStates.isLowPressure
        set(value) { abnormalStates.isLowPressure = value }

    override var isSignalLost: Boolean
        get() = abnormalStates.isSignalLost
        set(value) { abnormalStates.isSignalLost = value }

    /**
     * Integer views of location and units that go through the rawValue and constructor of each
     * wrapper type.
     */
    override var locTireValue: Int
        get() = locTire.rawValue
        set(value) { locTire = SensorLocation(value) }

    override var temperatureUnitValue: Int
        get() = temperatureUnit.rawValue
        set(value) { temperatureUnit = TempUnit(value) }

    override var pressureUnitValue: Int
        get() = pressureUnit.rawValue
        set(value) { pressureUnit = PressureUnit(value) }

    // ---------- 方法 ----------
    fun reset() {
        // Clears only the readings, the six alarm flags and the battery value; location, units,
        // name, vehicle info, source, protocol and identity stay as they were.
        kpa = 0
        psi = 0.0
        bar = 0.0
        temperatureC = 0
        temperatureF = 0.0
        isAirLeakage = false
        isBatLow = false
        isSignalLost = false
        isLowPressure = false
        isHighPressure = false
        isHighTemperature = false
        batVal = 0f
    }

    /**
     * Requires exactly the same runtime class and compares vehicleTypeValue rather than
     * vehicleInfo, so beans holding different TireInfo objects of the same type are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as TirePressureBean
        return abnormalStates == other.abnormalStates &&
                kpa == other.kpa &&
                psi == other.psi &&
                bar == other.bar &&
                dataSource == other.dataSource &&
                protocol == other.protocol &&
                temperatureC == other.temperatureC &&
                temperatureF == other.temperatureF &&
                batVal == other.batVal &&
                locTire == other.locTire &&
                temperatureUnit == other.temperatureUnit &&
                pressureUnit == other.pressureUnit &&
                localizedTireName == other.localizedTireName &&
                vehicleTypeValue == other.vehicleTypeValue &&
                isNullDevice == other.isNullDevice &&
                flagSet == other.flagSet &&
                deviceIdentity == other.deviceIdentity
    }

    /**
     * Mixes the same fields that equals compares with the usual multiply-by-31 chain; DataSource,
     * Protocol, location and units contribute their integer codes rather than their own hash
     * codes.
     */
    override fun hashCode(): Int {
        var result = abnormalStates.hashCode()
        result = 31 * result + kpa
        result = 31 * result + psi.hashCode()
        result = 31 * result + bar.hashCode()
        result = 31 * result + dataSource.typeId
        result = 31 * result + protocol.code
        result = 31 * result + temperatureC
        result = 31 * result + temperatureF.hashCode()
        result = 31 * result + batVal.hashCode()
        result = 31 * result + locTire.rawValue
        result = 31 * result + temperatureUnit.rawValue
        result = 31 * result + pressureUnit.rawValue
        result = 31 * result + (localizedTireName?.hashCode() ?: 0)
        result = 31 * result + vehicleTypeValue
        result = 31 * result + isNullDevice.hashCode()
        result = 31 * result + flagSet
        result = 31 * result + (deviceIdentity?.hashCode() ?: 0)
        return result
    }

    /**
     * Shows the alarms only as the flagSet integer and leaves out source, protocol, vehicle type
     * and identity.
     */
    override fun toString(): String {
        return "TirePressure{" +
                "(" + locTire.toString() + "," + localizedTireName + ")" +
                ", kpa=" + kpa +
                ", psi=" + psi +
                ", bar=" + bar +
                ", temperatureC=" + temperatureC +
                ", temperatureF=" + temperatureF +
                ", batVal=" + batVal +
                ", abnormalStates=" + abnormalStates.flagSet +
                ", isNullDevice=" + isNullDevice +
                ", temperatureUnit=" + temperatureUnit.toString() +
                ", pressureUnit=" + pressureUnit.toString() +
                '}'
    }

    // ---------- Parcelable 实现 ----------
    override fun describeContents(): Int = 0

    /**
     * The write order must match CREATOR exactly: fifteen header values first, then the groups
     * that the reader guards with dataAvail. A new field belongs at the end, as a new group, so
     * that shorter parcels still read correctly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(kpa)
        dest.writeDouble(psi)
        dest.writeDouble(bar)
        dest.writeInt(temperatureC)
        dest.writeDouble(temperatureF)
        // Truncation toward zero, so 2.9 is written as 2 here; the reader replaces it with the
        // full Float when the later group is present.
        dest.writeInt(batVal.toInt()) // 整数形式的 batVal，完整值在后面以 float 写入
        dest.writeByte(if (isAirLeakage) 1 else 0)
        dest.writeByte(if (isBatLow) 1 else 0)
        dest.writeByte(if (isSignalLost) 1 else 0)
        dest.writeInt(locTire.rawValue)
        dest.writeByte(if (isLowPressure) 1 else 0)
        dest.writeByte(if (isHighPressure) 1 else 0)
        dest.writeByte(if (isHighTemperature) 1 else 0)
        dest.writeInt(temperatureUnit.rawValue)
        dest.writeInt(pressureUnit.rawValue)

        // First optional group: full battery value, name and vehicle type, read together as one
        // block.
        dest.writeFloat(batVal)
        dest.writeString(localizedTireName)
        dest.writeInt(vehicleTypeValue)
        dest.writeByte(if (isNullDevice) 1 else 0)
        dest.writeInt(dataSource.typeId)
        dest.writeInt(protocol.code)

        // Three values are always written so the reader's layout stays fixed; with no identity
        // they are -1 and two nulls, and the null strings make the reader produce a null identity.
        deviceIdentity?.let {
            dest.writeInt(it.idType.code)
            dest.writeString(it.rawId)
            dest.writeString(it.displayId)
        } ?: run {
            dest.writeInt(-1)
            dest.writeString(null)
            dest.writeString(null)
        }
    }

    /**
     * Alarm state is copied as the flagSet integer into the new bean's own TireAlarmFlags, so the
     * copy does not share flags with the source. vehicleInfo and deviceIdentity are shared by
     * reference. vehicleTypeValue is recomputed from vehicleInfo through its setter, so it is 0
     * whenever vehicleInfo is null.
     */
    override fun clone(): TirePressureBean {
        return TirePressureBean().apply {
            locTire = this@TirePressureBean.locTire
            kpa = this@TirePressureBean.kpa
            psi = this@TirePressureBean.psi
            bar = this@TirePressureBean.bar
            temperatureC = this@TirePressureBean.temperatureC
            temperatureF = this@TirePressureBean.temperatureF
            this.abnormalStates.flagSet = this@TirePressureBean.flagSet
            temperatureUnit = this@TirePressureBean.temperatureUnit
            pressureUnit = this@TirePressureBean.pressureUnit
            batVal = this@TirePressureBean.batVal
            localizedTireName = this@TirePressureBean.localizedTireName
            vehicleInfo = this@TirePressureBean.vehicleInfo
            isNullDevice = this@TirePressureBean.isNullDevice
            dataSource = this@TirePressureBean.dataSource
            protocol = this@TirePressureBean.protocol
            deviceIdentity = this@TirePressureBean.deviceIdentity
        }
    }

    // ---------- CREATOR ----------
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TirePressureBean> = object : Parcelable.Creator<TirePressureBean> {
            override fun createFromParcel(parcel: Parcel): TirePressureBean {
                // Header values are read without checks, in writer order; the flag setters write
                // into the new bean's own abnormalStates.
                val bean = TirePressureBean().apply {
                    kpa = parcel.readInt()
                    psi = parcel.readDouble()
                    bar = parcel.readDouble()
                    temperatureC = parcel.readInt()
                    temperatureF = parcel.readDouble()
                    // Provisional value, overwritten below when the full Float is available.
                    batVal = parcel.readInt().toFloat()  // 整数形式，完整值在后面读取
                    isAirLeakage = parcel.readByte() != 0.toByte()
                    isBatLow = parcel.readByte() != 0.toByte()
                    isSignalLost = parcel.readByte() != 0.toByte()
                    locTire = SensorLocation(parcel.readInt())
                    isLowPressure = parcel.readByte() != 0.toByte()
                    isHighPressure = parcel.readByte() != 0.toByte()
                    isHighTemperature = parcel.readByte() != 0.toByte()
                    temperatureUnit = TempUnit(parcel.readInt())
                    pressureUnit = PressureUnit(parcel.readInt())
                }

                // 以下字段仅在数据未读完时读取
                if (parcel.dataAvail() > 0) {
                    // Replaces the truncated battery value, for example 2.0 becomes 2.9.
                    // vehicleTypeValue is assigned directly, so vehicleInfo remains null.
                    bean.batVal = parcel.readFloat()
                    bean.localizedTireName = parcel.readString()
                    bean.vehicleTypeValue = parcel.readInt()
                }
                // Each later group checks dataAvail once and then reads all of its values.
                if (parcel.dataAvail() > 0) {
                    bean.isNullDevice = (parcel.readByte() != 0.toByte())
                }
                if (parcel.dataAvail() > 0) {
                    // Codes that match no known value fall back to Unknown; protocol codes are
                    // resolved the same way.
                    val sourceTypeId = parcel.readInt()
                    bean.dataSource = DataSource.allValues.find { it.typeId == sourceTypeId } ?: DataSource.Unknown
                    val protocolId = parcel.readInt()
                    bean.protocol = Protocol.protocolValues.find { it.code == protocolId } ?: Protocol.Unknown
                }
                if (parcel.dataAvail() > 0) {
                    // A type code of 0, a null string, or a code missing from IdentityTypeValues
                    // all leave deviceIdentity null. The writer's -1 placeholder is paired with
                    // null strings, so it also ends here as null.
                    val typeValue = parcel.readInt()
                    val rawId = parcel.readString()
                    val display = parcel.readString()
                    bean.deviceIdentity = if (typeValue != 0 && rawId != null && display != null) {
                        val idType = IdentityType.IdentityTypeValues.find { it.code == typeValue }
                        idType?.let { DeviceId(it, rawId, display) }
                    } else null
                }
                return bean
            }

            // Slots start as null for the framework to fill.
            override fun newArray(size: Int): Array<TirePressureBean?> = arrayOfNulls(size)
        }
    }
}
