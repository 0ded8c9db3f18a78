/*
 * Suspend predicate that accepts every throwable, ignoring its argument.
 */
package unnamed

internal val ReturnTrueSuspendLambda: suspend (Throwable) -> Boolean = { true }
