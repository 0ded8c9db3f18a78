/*
 * Completion action that logs, at info level, the name of the searcher's search type once its
 * search finishes.
 */
package unnamed

import com.pelrafen.an3.utils.archive_search.Searcher

import io.reactivex.rxjava3.functions.Action

import timber.log.Timber

class SearchFinishedAction(private val searcher: Searcher) : Action {

    @Throws(Exception::class)
    override fun run() {
        Timber.i("${searcher.getSearchType().name} search finished")
    }
}
