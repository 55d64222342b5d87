/*
 * Final class with no members, so it carries no state or behavior.
 */
package com.quamedex.tpms.utils;

public final class SpareHolder {
}
