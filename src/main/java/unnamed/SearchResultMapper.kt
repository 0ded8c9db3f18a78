/*
 * Maps each emitted search id to the searcher's result for the captured start time.
 */
package unnamed

import com.pelrafen.an3.utils.archive_search.SearcherAuto
import io.reactivex.rxjava3.functions.Function

class SearchResultMapper(
    private val searcher: SearcherAuto,
    private val startTime: Long,
) : Function<String, Any> {

    override fun apply(searchId: String): Any {
        // The incoming search id is ignored, and the second argument is always zero.
        return this.searcher.result(this.startTime, 0L)
    }
}
