package com.quamedex.tpms.service;

import java.util.Arrays;

/**
 * 哈希工具类：由类型和值列表计算哈希值。
 */
public final class SignatureHasher {

    /**
     * 组合值列表与类型的哈希码。
     *
     * @param returnType 参与哈希的类型
     * @param params 参与哈希的值列表
     * @return 计算出的哈希值
     */
    public static int computeHash(Class<?> returnType, Object[] params) {
        // Equal element-wise arrays with the same type hash equally. A null params array hashes as
        // 0, an empty one as 1 (1 * 31 + type hash); a null returnType throws.
        return Arrays.hashCode(params) * 31 + returnType.hashCode();
    }

}
