/*
 * A closed set of identity kinds, each carrying a fixed numeric code, with Unknown using 9999.
 */
package cn.mellator.libs.tpms.api

sealed class IdentityType(val code:Int) {

    /**
     * 字符串型/整型
     */
    data object Str:IdentityType(1)

    /**
     * Mac地址
     */
    data object Mac:IdentityType(2)

    data object Unknown:IdentityType(9999)
    
    companion object
}
