package com.quamedex.tpms.bean

import android.os.Parcel
import android.os.Parcelable
import cn.mellator.libs.tpms.api.TireInfo
import cn.mellator.libs.tpms.api.VehicleType
import cn.mellator.libs.tpms.api.readTireResult

/**
 * The vehicle the tyres belong to, as the service hands it to its clients.
 *
 * @property vType 车辆类型
 * @property easyName 简易名称
 * @property localizedName 本地化名称
 */
data class VehicleInfo(
    override val vType: VehicleType,
    override val easyName: String?,
    override val localizedName: String?,
) : TireInfo, Parcelable {

    /**
     * The vehicle type code, the same number as [cn.mellator.libs.tpms.api.Vehicle.category] (not
     * VehicleType.category, which is the wheel count).
     */
    override val type: Int
        get() = vType.code

    override val tireNum: Int
        get() = vType.wheelCount

    override fun describeContents(): Int = 0

    /**
     * Type code and tyre count first, in the order Parcel.readTireResult reads them, then the
     * two names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(vType.code)
        dest.writeInt(vType.wheelCount)
        dest.writeString(easyName)
        dest.writeString(localizedName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleInfo> = object : Parcelable.Creator<VehicleInfo> {
            override fun createFromParcel(parcel: Parcel): VehicleInfo =
                VehicleInfo(parcel.readTireResult(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<VehicleInfo?> = arrayOfNulls(size)
        }
    }
}
