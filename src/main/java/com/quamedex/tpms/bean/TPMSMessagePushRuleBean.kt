package com.quamedex.tpms.bean

/**
 * One warning push rule (one kind of tyre warning) from the push configuration JSON, with the
 * warning text the service attaches to it.
 */
class TPMSMessagePushRuleBean {
    var messageTypeName: String? = null
    var isIfPushMessage: Boolean = false
    var isShowAtTravelService: Boolean = false
    var emergencyLevel: Int = 0
    var normalMessageBootPushCount: Int = 0
    var pushPriority: Int = 0
    var tireInfoPriority: Int = 0

    /** Minutes between two pushes of this warning. */
    var pushFrequency: Long = 0L
    var leftBeforeContent: String? = null
    var rightBeforeContent: String? = null
    var leftAfterContent: String? = null
    var rightAfterContent: String? = null

    /** String resource of the warning text; 0 when none is set. */
    var warningTextResId: Int = 0
        private set

    /** Whether the warning text takes the tyre name as its format argument. */
    var isFormatTire: Boolean = false
        private set

    fun setWarningTextResId(resId: Int, formatTire: Boolean) {
        warningTextResId = resId
        isFormatTire = formatTire
    }
}
