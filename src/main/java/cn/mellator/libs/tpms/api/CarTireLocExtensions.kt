/*
 * Exposes CarTireLocSealedEnum's name, ordinal, full list and name parsing as extensions on
 * four-wheel positions and their companion. Each one passes straight through to that object.
 */
package cn.mellator.libs.tpms.api

fun WheelPosition.FourWheelPosition.toName(): String = CarTireLocSealedEnum.nameOf(this)

fun WheelPosition.FourWheelPosition.toOrdinal(): Int = CarTireLocSealedEnum.ordinalOf(this)

val WheelPosition.FourWheelPosition.Companion.sealedEnum: CarTireLocSealedEnum
    get() = CarTireLocSealedEnum

val WheelPosition.FourWheelPosition.Companion.allValues: List<WheelPosition.FourWheelPosition>
    get() = CarTireLocSealedEnum.values

/**
 * Throws IllegalArgumentException for any string other than the four car names.
 */
fun WheelPosition.FourWheelPosition.Companion.parseName(name: String): WheelPosition.FourWheelPosition =
    CarTireLocSealedEnum.valueOf(name)
