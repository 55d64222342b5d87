/*
 * Declares an empty final class with no fields, constants or methods.
 */
package com.quamedex.tpms.service;

public final class ServiceDefaults {
   
}
