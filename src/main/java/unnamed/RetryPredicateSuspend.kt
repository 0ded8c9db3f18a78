package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Retry predicate: retries while [predicate] accepts the cause and fewer than [maxRetries] attempts were made.
 */
class RetryPredicateSuspend(
    private val maxRetries: Int,
    private val predicate: Function1<Throwable, Boolean>
) {
    /**
     * The predicate is checked first; attempt is zero based, so maxRetries 3 allows attempts 0, 1
     * and 2 to retry.
     */
    public suspend operator fun invoke(collector: FlowCollector<*>, cause: Throwable, attempt: Long): Boolean =
        predicate(cause) && attempt < maxRetries
}
