/*
 * Models the tire locations of four vehicle layouts as singletons, each carrying its layout, a
 * numeric id, a short code, a Chinese display name and a left or right side. Each nested sealed
 * class passes its own fixed vehicle type to the base constructor, so its objects cannot choose
 * another layout. The ids come from sensor locations, and the six-wheel and inside/outside layouts
 * reuse four-wheel ids for the wheels they share, so an id is only unique together with its
 * vehicle type.
 */
package cn.mellator.libs.tpms.api

import cn.mellator.libs.tpms.api.Position.Side

sealed class WheelPosition(
    val vehicleType: VehicleType,
    val typeId: Int,
    val locShortName: String,
    val easyName: String,
    val lrSide: Side,
) {
    sealed class AxlePosition(
        typeId: Int,
        locShortName: String,
        easyName: String,
        lrSide: Side,
    ) : WheelPosition(VehicleType.Motorcycle2Wheeler, typeId, locShortName, easyName, lrSide) {

        data object Front : AxlePosition(SensorLocation.LOC10.rawValue, "F", "前轮", Side.Left)

        data object Rear : AxlePosition(SensorLocation.LOC11.rawValue, "R", "后轮", Side.Right)

        companion object

    }

    sealed class FourWheelPosition(
        typeId: Int,
        locShortName: String,
        easyName: String,
        lrSide: Side,
    ) : WheelPosition(VehicleType.Car4Wheeler, typeId, locShortName, easyName, lrSide) {

        data object LeftFront : FourWheelPosition(SensorLocation.LOC0.rawValue, "LF", "左前轮", Side.Left)

        data object LeftRear : FourWheelPosition(SensorLocation.LOC1.rawValue, "LR", "左后轮", Side.Left)

        data object RightFront : FourWheelPosition(SensorLocation.LOC2.rawValue, "RF", "右前轮", Side.Right)

        data object RightRear : FourWheelPosition(SensorLocation.LOC3.rawValue, "RR", "右后轮", Side.Right)

        companion object

    }

    /**
     * 三轴六轮用这个
     */
    sealed class SixWheelPosition(
        typeId: Int,
        locShortName: String,
        easyName: String,
        lrSide: Side,
    ) : WheelPosition(VehicleType.Van6Wheeler, typeId, locShortName, easyName, lrSide) {

        // Reuses the typeId of an existing wheel position
        private constructor(
            wheel: WheelPosition,
            locShortName: String,
            easyName: String,
            lrSide: Side,
        ) : this(wheel.typeId, locShortName, easyName, lrSide)

        /**
         * Passing FourWheelPosition.LeftFront copies its typeId, so this wheel reports the same id
         * as the car's left front; only the two middle wheels get new sensor locations.
         */
        data object LeftFront : SixWheelPosition(FourWheelPosition.LeftFront, "LF", "左前轮", Side.Left)

        data object LeftMiddle :
            SixWheelPosition(SensorLocation.LOC6.rawValue, "LM", "左中轮", Side.Left)

        data object LeftRear : SixWheelPosition(FourWheelPosition.LeftRear, "LR", "左后轮", Side.Left)

        data object RightFront : SixWheelPosition(FourWheelPosition.RightFront, "RF", "右前轮", Side.Right)

        data object RightMiddle :
            SixWheelPosition(SensorLocation.LOC7.rawValue, "RM", "右中轮", Side.Right)

        data object RightRear : SixWheelPosition(FourWheelPosition.RightRear, "RR", "右后轮", Side.Right)

        companion object

    }

    sealed class InsideOutsidePosition(
        typeId: Int,
        locShortName: String,
        easyName: String,
        lrSide: Side,
    ) : WheelPosition(VehicleType.ORV6Wheeler, typeId, locShortName, easyName, lrSide) {

        // Reuses the typeId of an existing wheel position
        private constructor(
            wheel: WheelPosition,
            locShortName: String,
            easyName: String,
            lrSide: Side,
        ) : this(wheel.typeId, locShortName, easyName, lrSide)

        data object LeftFront : InsideOutsidePosition(FourWheelPosition.LeftFront, "LF", "左前轮", Side.Left)

        data object LeftRearOutside :
            InsideOutsidePosition(SensorLocation.LOC4.rawValue, "LRO", "左后外侧轮", Side.Left)

        /**
         * The inner rear wheels take the car's rear ids, e.g. LeftRearInside has the same typeId
         * as FourWheelPosition.LeftRear, while the outer rear wheels get their own sensor
         * locations.
         */
        data object LeftRearInside :
            InsideOutsidePosition(FourWheelPosition.LeftRear, "LRI", "左后内侧轮", Side.Left)

        data object RightFront : InsideOutsidePosition(FourWheelPosition.RightFront, "RF", "右前轮", Side.Right)

        data object RightRearInside :
            InsideOutsidePosition(FourWheelPosition.RightRear, "RRI", "右后内侧轮", Side.Right)

        data object RightRearOutside :
            InsideOutsidePosition(SensorLocation.LOC5.rawValue, "RRO", "右后外侧轮", Side.Right)

        companion object

    }

    companion object

    /**
     * A public Java field holding the same value as typeId, set once when the object is built.
     */
    @JvmField
    val wheelIndex = typeId

}

/** The object itself: each data object is its only instance. */
val <T : WheelPosition> T.instance: T get() = this
