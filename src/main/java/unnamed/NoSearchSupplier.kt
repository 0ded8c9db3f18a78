package unnamed

import com.annimon.stream.function.Supplier
import com.pelrafen.an3.api.common.ClientApi

/**
 * Supplies no search API, for servers without one; the face search then finds nothing.
 */
class NoSearchSupplier : Supplier<ClientApi.Search?> {
    /**
     * Callers get null, not an empty search, and must check for it.
     */
    override fun get(): ClientApi.Search? = null

    companion object {
        @JvmField
        val instance = NoSearchSupplier()
    }
}
