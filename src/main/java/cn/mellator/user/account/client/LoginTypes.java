/*
 * Runtime-retained annotation whose int constants name the login modes LoginModel passes on.
 */
package cn.mellator.user.account.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LoginTypes {
    
    int TYPE_DEFAULT = 0;
    int TYPE_OS = 1;
    int TYPE_ACCOUNT = 2;
    int TYPE_OTHER = 3;
}
