package com.calrorel.tpmssdk.modle;

/**
 * Tire swap kinds; TiresExchangeEvent maps its Chinese labels onto these constants.
 */
public enum ExchangeType {
    LF2RF, // 左前右前
    LF2LB, // 左前左后
    LF2RB, // 左前右后
    RF2LB, // 右前左后
    RF2RB,  // 右前右后
    LB2RB,  // 左后右后
    SPARETIRE_EXCHANGE, // 备胎交换
}
