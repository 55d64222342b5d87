/*
 * Declares an empty final class with no fields or methods.
 */
package com.quamedex.tpms.pandora;

public final class PlaceholderF {
}
