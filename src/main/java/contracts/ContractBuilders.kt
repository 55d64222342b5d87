/*
 * Declares an inline, experimental contract DSL entry point that takes a ContractBuilder lambda.
 */
package contracts

import kotlin.contracts.ContractBuilder
import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl
import kotlin.internal.InlineOnly

@InlineOnly
@SinceKotlin("1.3")
@ExperimentalContracts
@ContractsDsl
inline fun buildContract(builder: ContractBuilder.() -> Unit) { }
