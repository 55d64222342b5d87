/*
 * Turns library wheel positions into UI text. isUnknown tests the left-right side of a position,
 * and getPositionName maps every position of the four-wheel, six-wheel, inside-outside and axle
 * layouts to a localized tire-name string resource.
 */
@file:JvmName("TirePositionKt")

package com.quamedex.tpms.config

import android.content.Context
import cn.mellator.libs.tpms.api.Position
import cn.mellator.libs.tpms.api.WheelPosition
import com.quamedex.tpms.R

/**
 * Returns true only when lrSide is Position.Side.Left; every other side value gives false.
 */
fun WheelPosition.isUnknown(): Boolean {
    return lrSide is Position.Side.Left
}

fun WheelPosition.getPositionName(context: Context): String {
    // The when is an expression with no else branch, so a new WheelPosition case will not compile
    // until it gets a string here.
    return context.getString(
        when (this) {
            // Same-named corners of different layouts share one string, so a left front tire reads
            // the same on a four-wheel or a six-wheel vehicle.
            WheelPosition.SixWheelPosition.LeftFront,
            WheelPosition.InsideOutsidePosition.LeftFront,
            WheelPosition.FourWheelPosition.LeftFront -> {
                R.string.tpms_left_front_tire
            }

            WheelPosition.SixWheelPosition.LeftRear,
            WheelPosition.FourWheelPosition.LeftRear -> {
                R.string.tpms_left_rear_tire
            }

            WheelPosition.SixWheelPosition.RightFront,
            WheelPosition.InsideOutsidePosition.RightFront,
            WheelPosition.FourWheelPosition.RightFront -> {
                R.string.tpms_right_front_tire
            }

            WheelPosition.SixWheelPosition.RightRear,
            WheelPosition.FourWheelPosition.RightRear -> {
                R.string.tpms_right_rear_tire
            }

            WheelPosition.AxlePosition.Front -> {
                R.string.tpms_front_tire
            }

            WheelPosition.AxlePosition.Rear -> {
                R.string.tpms_rear_tire
            }

            // The inside-outside layout has no plain rear entries; its rear wheels are split into
            // inside and outside strings.
            WheelPosition.InsideOutsidePosition.LeftRearInside -> {
                R.string.tpms_left_rear_inside_tire
            }

            WheelPosition.InsideOutsidePosition.LeftRearOutside -> {
                R.string.tpms_left_rear_outside_tire
            }

            WheelPosition.InsideOutsidePosition.RightRearInside -> {
                R.string.tpms_right_rear_inside_tire
            }

            WheelPosition.InsideOutsidePosition.RightRearOutside -> {
                R.string.tpms_right_rear_outside_tire
            }

            WheelPosition.SixWheelPosition.LeftMiddle -> {
                R.string.tpms_left_middle_tire
            }

            WheelPosition.SixWheelPosition.RightMiddle -> {
                R.string.tpms_right_middle_tire
            }
        })
}
