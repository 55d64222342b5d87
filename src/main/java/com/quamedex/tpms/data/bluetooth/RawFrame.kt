package com.quamedex.tpms.data.bluetooth

/**
 * 原始帧记录
 */
internal class RawFrame(
    val rawHex: String,      // 十六进制数据
    val displayRaw: String,  // 原始日志行
    val position: Int,       // 序号
    var count: Int = 1,      // 计数
    var groupKey: String = "其他帧", // 分组标签
    var flagged: Boolean = false,   // 是否标记
    var displayText: String = ""    // 显示文本
)
