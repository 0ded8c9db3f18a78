/*
 * Rx mapping step that turns each host string into a SearcherFace built from the shared searcher's
 * api and that host.
 */
package unnamed

import com.pelrafen.an3.utils.archive_search.SearcherBatch
import com.pelrafen.an3.utils.archive_search.SearcherFace
import io.reactivex.rxjava3.functions.Function

class SearcherFaceMapper(private val searcher: SearcherBatch) : Function<String, SearcherFace> {
    override fun apply(host: String): SearcherFace = SearcherFace(searcher.api, host)
}
