/*
 * Read-only access to two strings, exposed as first and second.
 */
package com.quamedex.bases.security;

public interface StringPair {
    String getSecond();

    String getFirst();
}
