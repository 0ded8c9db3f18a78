/*
 * Mapper that ignores the incoming string and returns searcher.result for the stored skip, with 0L
 * as the second argument.
 */
package unnamed

import com.pelrafen.an3.utils.archive_search.SearcherFace

import io.reactivex.rxjava3.functions.Function

class SearchResultMapper2(private val searcher: SearcherFace, private val skip: Long): Function<String, Any>{
    override fun apply(t: String): Any {
        return searcher.result(skip, 0L)
    }

}
