/*
 * Builds text like Name[a=1, b=2] from a type's simple name and semicolon-separated names, pairing
 * each name with the args value at its index.
 */
package com.quamedex.tpms.service;

/**
 * 工具类：生成形如 类名[名=值, ...] 的描述字符串
 */
public final class ArgsDescriber {

    /**
     * 生成描述字符串
     *
     * @param args       值列表
     * @param returnType 取其简单类名作为前缀的类型
     * @param argNames   名称字符串，以分号分隔
     * @return 描述字符串
     */
    public static String describe(Object[] args, Class<?> returnType, String argNames) {
        // Without the empty check, splitting an empty string would yield one blank name; args
        // needs one entry per name.
        String[] argNameArray = argNames.isEmpty() ? new String[0] : argNames.split(";");

        StringBuilder sb = new StringBuilder();
        sb.append(returnType.getSimpleName()).append("[");

        for (int i = 0; i < argNameArray.length; i++) {
            sb.append(argNameArray[i]).append("=").append(args[i]);
            if (i != argNameArray.length - 1) {
                sb.append(", ");
            }
        }

        sb.append("]");
        return sb.toString();
    }

}
