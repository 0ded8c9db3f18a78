package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

/**
 * Accumulates value starting with the first element and applying [operation] to the current accumulator value and each element.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <S, T : S> Flow<T>.reduce(operation: suspend (accumulator: S, value: T) -> S): S {
    var accumulator: S? = null
    var hasValue = false
    collect { value ->
        accumulator = if (hasValue) operation(accumulator as S, value) else value
        hasValue = true
    }
    // An empty flow has no first element to start from, so it fails instead of returning null.
    if (!hasValue) throw NoSuchElementException()
    return accumulator as S
}
