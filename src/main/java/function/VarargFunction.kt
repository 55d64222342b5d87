package function

import kotlin.jvm.internal.FunctionBase

/**
 * A function that takes any number of arguments.
 */
@SinceKotlin("1.3")
public interface VarargFunction<out R> : Function<R>, FunctionBase<R> {
    /**
     * All arguments arrive as one array; implementers decide how arity applies.
     */
    public fun invokeVararg(vararg args: Any): R

    override val arity: Int
}
