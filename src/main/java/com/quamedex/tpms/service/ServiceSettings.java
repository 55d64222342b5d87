/*
 * Declares an empty final class; it defines no fields, constants or methods.
 */
package com.quamedex.tpms.service;

public final class ServiceSettings {
    
}
