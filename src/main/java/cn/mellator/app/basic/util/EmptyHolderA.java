/*
 * Declares an empty final class with no fields or methods.
 */
package cn.mellator.app.basic.util;

public final class EmptyHolderA {
}
