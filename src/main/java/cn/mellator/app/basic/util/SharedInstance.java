package cn.mellator.app.basic.util;

/**
 * The private constructor keeps INSTANCE as the only instance.
 */
public final class SharedInstance {

    @f6.l_2
    public static final SharedInstance INSTANCE = new SharedInstance();

    private SharedInstance() {
    }
}
