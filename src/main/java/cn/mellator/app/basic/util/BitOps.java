package cn.mellator.app.basic.util;

/**
 * These are stateless versions of the BitFlags operations. Each one returns a new int and never
 * changes its inputs.
 */
public class BitOps {
    /**
     * 把nextValue的位加入curValue
     *
     * @param curValue  当前的值
     * @param nextValue 要加入的值
     * @return 合并后的值
     */
    public static int or(int curValue, int nextValue) {
        return curValue | nextValue;
    }

    /**
     * 根据isSelected加入或移除nextValue的位
     *
     * @param curValue   当前的值
     * @param nextValue  要加入或移除的值
     * @param isSelected 为true时加入，否则移除
     * @return 处理后的值
     */
    public static int select(int curValue, int nextValue, boolean isSelected) {
        return isSelected ? or(curValue, nextValue) : andNot(curValue, nextValue);
    }

    /**
     * 把nextValue从curValue中移除
     *
     * @param curValue  当前的值
     * @param nextValue 要移除的值
     * @return 移除后的值
     */
    public static int andNot(int curValue, int nextValue) {
        return curValue & (~nextValue);
    }

    /**
     * 判断curValue中是否包含nextValue的全部位
     *
     * @param curValue  判断的基准
     * @param nextValue 期望包含的值
     * @return 是否包含
     */
    public static boolean contains(int curValue, int nextValue) {
        // Passing 0 as nextValue always gives true. For example, contains(0b0110, 0b0100) is true
        // and contains(0b0110, 0b0101) is false.
        return (nextValue | curValue) == curValue;
    }
}
