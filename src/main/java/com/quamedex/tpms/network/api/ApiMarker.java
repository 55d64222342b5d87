/*
 * Declares a final class that has no fields or methods of its own.
 */
package com.quamedex.tpms.network.api;

public final class ApiMarker {
}
