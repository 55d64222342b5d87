/*
 * Declares an empty final class with no fields or methods.
 */
package com.quamedex.tpms.network;

public final class NetworkStub {
}
