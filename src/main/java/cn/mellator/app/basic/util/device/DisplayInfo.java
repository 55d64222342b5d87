/*
 * Empty final class with no members, declared in the device package.
 */
package cn.mellator.app.basic.util.device;

public final class DisplayInfo {
}
