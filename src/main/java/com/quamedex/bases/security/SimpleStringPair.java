/*
 * Immutable StringPair whose getFirst returns the first constructor argument and whose getSecond
 * returns the second.
 */
package com.quamedex.bases.security;

public class SimpleStringPair implements StringPair {
    private final String second;
    private final String first;

    public SimpleStringPair(String second, String first) {
        this.second = second;
        this.first = first;
    }

    @Override
    public String getSecond() {
        // The field named first holds the constructor's second argument, so this returns that
        // argument.
        return first;
    }

    @Override
    public String getFirst() {
        return second;
    }
}
