package com.quamedex.tpms.ui.selector;

/**
 * Final class that declares no fields, constructors or methods.
 */
public final class SelectorTag {
}
