/*
 * Two-argument function that pairs its arguments in order, first then second.
 */
package unnamed

private val ToPairFunction: (Any?, Any?) -> Pair<Any?, Any?> = { first, second -> first to second }
