/*
 * Contract effect that returnsIf narrows into a conditional effect that holds only for a given
 * boolean expression.
 */
package contracts;

import annotations.NotNull;

import kotlin.SinceKotlin;

@ContractsApi
@SinceKotlin(version = "1.3")
@kotlin.internal.ContractsDsl
public interface ContractReturnBuilder extends ContractEffect {

    @kotlin.internal.ContractsDsl
    @NotNull
    @ContractsApi
    ConditionalContractEffect returnsIf(boolean booleanExpression);
}
