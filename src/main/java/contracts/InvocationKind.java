package contracts;

import annotations.NotNull;

import kotlin.SinceKotlin;

/**
 * Describes how many times a function can be invoked.
 */
@ContractsApi
@SinceKotlin(version = "1.3")
@kotlin.internal.ContractsDsl
public enum InvocationKind {
    /**
     * A function is invoked at most once.
     */
    @kotlin.internal.ContractsDsl
    AT_MOST_ONCE,

    /**
     * A function is invoked at least once.
     */
    @kotlin.internal.ContractsDsl
    AT_LEAST_ONCE,

    /**
     * A function is always invoked exactly one time, neither zero nor more.
     */
    @kotlin.internal.ContractsDsl
    EXACTLY_ONCE,

    /**
     * The number of invocations of a function is undefined.
     */
    @kotlin.internal.ContractsDsl
    UNKNOWN;

    /**
     * Built once from values() when the enum loads. getEntries returns this same instance on every
     * call, in declaration order: AT_MOST_ONCE, AT_LEAST_ONCE, EXACTLY_ONCE, UNKNOWN.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<InvocationKind> getEntries() {
        return $ENTRIES;
    }
}
