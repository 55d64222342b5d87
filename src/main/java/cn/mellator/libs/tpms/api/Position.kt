/*
 * Describes a tire position by axle (front, rear or none) and side (left or right) as closed
 * sealed sets.
 */
package cn.mellator.libs.tpms.api

sealed class Position {
    sealed class Axle {
        data object Front : Axle() // 前轴
        data object Rear : Axle()  // 后轴
        data object None : Axle()  // 无轴
    }

    sealed class Side {
        data object Left : Side()  // 左侧
        data object Right : Side() // 右侧
    }
}
