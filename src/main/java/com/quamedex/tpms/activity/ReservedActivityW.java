/*
 * Declares an empty final class with no members.
 */
package com.quamedex.tpms.activity;

public final class ReservedActivityW {
}
