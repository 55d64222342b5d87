/*
 * Source-only marker annotation for int unit parameters; it lists no allowed values.
 */
package app.bluetooth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TemperatureUnit {
}
