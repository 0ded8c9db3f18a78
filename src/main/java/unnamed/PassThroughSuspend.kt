package unnamed

/**
 * Suspend function that hands back its argument unchanged.
 */
internal val passThroughSuspend: suspend (Any?) -> Any? = { value -> value }
