/*
 * Declares an empty final class with no fields or methods, which cannot be subclassed.
 */
package com.quamedex.bases.utils;

public final class ReservedUtils {
}
