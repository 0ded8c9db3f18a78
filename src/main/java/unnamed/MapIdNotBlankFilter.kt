package unnamed

import io.reactivex.rxjava3.functions.Predicate

/** Lets a map id through only when it names a map. */
object MapIdNotBlankFilter : Predicate<String> {
    @JvmField
    val INSTANCE: Predicate<String> = this

    /**
     * Drops the empty id MapId gives for a camera on no plan.
     */
    override fun test(mapId: String): Boolean = mapId.isNotBlank()
}
