/*
 * Runtime-retained annotation type holding two int login mode constants, 0 and 1.
 */
package cn.mellator.user.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LoginMode {
    int MODE_PRIMARY = 0;
    int MODE_SECONDARY = 1;
}
