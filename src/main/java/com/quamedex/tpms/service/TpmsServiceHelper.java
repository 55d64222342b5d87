/*
 * Declares a final class that has no members of any kind.
 */
package com.quamedex.tpms.service;

public final class TpmsServiceHelper {

}
