package unnamed

import kotlinx.coroutines.delay

/**
 * Suspending action that ignores its argument and waits [timeMillis] milliseconds.
 */
fun delayed(timeMillis: Long): suspend (Any?) -> Unit = { delay(timeMillis) }
