/*
 * Wraps an int of abnormal-state bits and exposes it unchanged as FlagOwner's flagBits.
 */
package cn.mellator.libs.tpms.api

import flags.FlagOwner

@JvmInline
value class AbnormalFlag(val value: Int) : FlagOwner {

    override val flagBits: Int
        get() = value

    override fun toString(): String = "AbnormalFlag(flag=$value)"

    companion object {
        /**
         * Returns its argument as is, so AbnormalFlag(encode(x)).value equals x.
         */
        @JvmStatic
        fun encode(flag: Int): Int = flag
    }
}
