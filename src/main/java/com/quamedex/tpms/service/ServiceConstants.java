/*
 * Declares an empty final class that holds no fields, constants or methods.
 */
package com.quamedex.tpms.service;

public final class ServiceConstants {
   
}
