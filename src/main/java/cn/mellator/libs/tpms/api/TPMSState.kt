/*
 * Models TPMS status as a sealed hierarchy split into connection states and tire data states, so a
 * when over either branch can be exhaustive. Abnormal carries TpmsData entries keyed by position
 * and builds its own equality, hash and string form from those entries.
 */
package cn.mellator.libs.tpms.api

import androidx.collection.SparseArrayCompat
import androidx.collection.forEach

sealed class TPMSState {
    sealed class ConnectionState : TPMSState() {

        data object Init : ConnectionState()
        data object ConnectFailed : ConnectionState()
        data object ServiceDisconnected : ConnectionState()

        /**
         * 正在连接TPMS服务
         */
        data object Connecting : ConnectionState()

        /**
         * 已连接TPMS服务
         */
        data object Connected : ConnectionState()

        /**
         * 已断开TPMS服务
         */
        data object Disconnected : ConnectionState()

    }

    sealed class DataState : TPMSState() {

        /**
         * 车胎气压正常
         */
        data object Normal : DataState()

        /**
         * 胎压异常
         *
         * @param tiresAbnormalStates 异常轮胎列表
         */
        class Abnormal(val tiresAbnormalStates: SparseArrayCompat<TpmsData>) : DataState() {
            /**
             * Built once at construction, so later changes to the array do not show in toString;
             * one entry yields {Abnormal::name:loc;}.
             */
            private val description = buildString {
                append("{Abnormal::")
                append(buildString {
                    tiresAbnormalStates.forEach { position, tire ->
                        append(tire.localizedTireName)
                        append(":")
                        append(tire.locTire)
                        append(";")
                    }
                })
                append("}")
            }

            override fun toString() = description

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Abnormal

                // Equal sizes plus each key here mapping to an equal tire there means both hold
                // the same entries; a key missing in the other returns null, which fails the
                // comparison.
                if (tiresAbnormalStates.size() != other.tiresAbnormalStates.size()) return false

                tiresAbnormalStates.forEach { position, tire ->
                    val otherTire = other.tiresAbnormalStates.get(position)
                    if (otherTire != tire) {
                        // forEach is inline, so this return leaves equals directly.
                        return false
                    }
                }

                return true
            }

            override fun hashCode(): Int {
                var result = tiresAbnormalStates.size()
                tiresAbnormalStates.forEach { position, tire ->
                    result = 31 * result + position
                    // Mixes each key and the tire's flagSet with multiplier 31; one entry at key 2
                    // with flagSet 4 gives (31*1+2)*31+4 = 1027.
                    result = 31 * result + tire.flagSet
                }
                return result
            }
        }

        /**
         * 胎压数据为空
         */
        data object NoData : DataState()
    }
}
