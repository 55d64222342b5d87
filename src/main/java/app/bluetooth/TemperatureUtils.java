/*
 * Converts float temperatures, treating SampleCallback.modeV1 as Celsius and modeW1 as Fahrenheit.
 */
package app.bluetooth;

public final class TemperatureUtils {
    public static float toCelsius(final float temp, final @TemperatureUnit int unit) {
        // Any unit other than modeV1 is taken as Fahrenheit, so 212 becomes (212 - 32) / 1.8 =
        // 100.
        if (unit == SampleCallback.modeV1) return temp;
        return (temp - 32.0f) / 1.8f;
    }

    public static float toFahrenheit(final float temp, final @TemperatureUnit int unit) {
        // Any unit other than modeW1 is taken as Celsius, so 100 becomes 100 * 1.8 + 32 = 212.
        if (unit == SampleCallback.modeW1) return temp;
        return temp * 1.8f + 32.0f;
    }
}
