/*
 * Base for server-side archive searches: a subclass starts a search and stores its id in searchId,
 * then result pages through events and finish cancels by that id. result turns an error or cancel
 * state into a failure and an exhausted page into EmptyResultException, and retries the request
 * through RetryWithDelay. A null api makes both methods return empty streams.
 */
package com.pelrafen.an3.utils.archive_search

import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.model.axxonnext.SearchEvent
import com.pelrafen.an3.model.axxonnext.SearchState
import com.pelrafen.an3.model.axxonnext.SearchType
import com.pelrafen.an3.utils.rx.RetryWithDelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import timber.log.Timber

abstract class Searcher(val api: ClientApi.Search?) {
    /**
     * Stays empty until a subclass's start stores the server id, and result and finish send it as
     * is.
     */
    var searchId = ""

    abstract fun getSearchType(): SearchType

    open fun finish(): Completable {
        Timber.i("finish ${getSearchType().name} search..")
        return api?.cancel(getSearchType(), searchId)
            ?.doOnComplete { Timber.i("finished ${getSearchType().name} search") }
            ?.doOnError { Timber.e(it, "failed to finish ${getSearchType().name} search") }
            ?: Completable.complete()
    }

    open fun result(limit: Long, offset: Long): Observable<SearchEvent> {
        Timber.i("load search results for searchId=$searchId")
        return api?.getResult(getSearchType(), searchId, limit, offset)
            ?.doOnNext {
                if (it.state == SearchState.error || it.state == SearchState.cancel)
                    throw RuntimeException()
                // A page equal to or beyond page_count counts as exhausted.
                if (it.pagination.page >= it.pagination.page_count)
                    throw EmptyResultException()
            }?.retryWhen(
                RetryWithDelay(
                    maxRetries = 30,
                    retryDelay = 2,
                    timeUnit = TimeUnit.SECONDS
                )
            )
            ?.concatMapIterable { it.events }
            ?: Observable.empty()
    }

    inner class EmptyResultException : Exception()
}
