/*
 * Declares an empty final class with no members or behaviour.
 */
package com.quamedex.bases.system.topway;

public final class TwEmptyHolder {
}
