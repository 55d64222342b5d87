/*
 * Private integer codes grouped in hundreds: each subsystem base is a multiple of 100, its errors
 * add 1, 2 or 3 to it, and -1 marks an unknown error.
 */
package cn.mellator.libs.tpms.api;

public final class TpmsErrorCodes {

    private static final int SUBSYSTEM_1 = 100;

    private static final int SUBSYSTEM_2 = 200;

    private static final int SUBSYSTEM_3 = 300;

    private static final int SUBSYSTEM_4 = 400;
    private static final int SUBSYSTEM_5 = 500;
    /**
     * Dividing an error code by 100 gives its subsystem. For example, 102 / 100 = 1, which is
     * SUBSYSTEM_1.
     */
    private static final int SUBSYSTEM_1_ERROR_1 = 101;
    private static final int SUBSYSTEM_1_ERROR_2 =
            102;
    private static final int SUBSYSTEM_1_ERROR_3 =
            103;
    private static final int SUBSYSTEM_2_ERROR_1 = 201;
    private static final int SUBSYSTEM_3_ERROR_1 = 301;
    private static final int SUBSYSTEM_4_ERROR_1 = 401;
    private static final int SUBSYSTEM_5_ERROR_1 =
            501;
    private static final int SUBSYSTEM_5_ERROR_2 =
            502;
    /**
     * Negative, so it lies outside every subsystem's range of 100 to 599.
     */
    private static final int UNKNOWN_ERROR = -1;
}
