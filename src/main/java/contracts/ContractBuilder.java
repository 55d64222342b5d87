/*
 * Kotlin contracts builder exposed to Java: its methods produce effect objects describing return
 * behaviour, conditions on returned values and how often a passed function is invoked.
 */
package contracts;

import annotations.NotNull;
import annotations.Nullable2;

import kotlin.Function;
import kotlin.SinceKotlin;

@ContractsApi
@SinceKotlin(version = "1.3")
@kotlin.internal.ContractsDsl
public interface ContractBuilder {
    @kotlin.internal.ContractsDsl
    @NotNull
    ReturnsEffect returns();

    @kotlin.internal.ContractsDsl
    @NotNull
    ReturnsEffect b(@Nullable2 Object value);

    @kotlin.internal.ContractsDsl
    @NotNull
    <R> ContractScope callsInPlace(@NotNull Function<? extends R> predicate, @NotNull InvocationKind kind);

    @kotlin.internal.ContractsDsl
    @NotNull
    ReturnsNotNullEffect returnsNotNull();

    /**
     * Calls callsInPlace with InvocationKind.UNKNOWN when bit 2 of the mask says the kind was omitted.
     */
    final class DefaultImpls {
        /**
         * A non-null marker throws before the builder is used. In mask, only bit value 2 matters:
         * with mask 2 or 3 the passed kind is discarded, and with mask 0 or 1 it is forwarded
         * unchanged.
         */
        public static ContractScope callsInPlace$default(ContractBuilder builder, Function predicate, InvocationKind kind, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callsInPlace");
            }
            return builder.callsInPlace(predicate, (mask & 2) != 0 ? InvocationKind.UNKNOWN : kind);
        }
    }
}
