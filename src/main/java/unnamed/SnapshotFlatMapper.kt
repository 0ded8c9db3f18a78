package unnamed

import io.reactivex.rxjava3.functions.Function

/**
 * mapper: a status statistic that loaded, as true (a failed one is given false by the caller's
 * onErrorReturnItem).
 */
object SnapshotFlatMapper {
    @JvmField
    val mapper = Function<Any, Boolean> { true }
}
