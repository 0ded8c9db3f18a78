/*
 * Starts an automatic plate search over a time range, optionally for one camera, and then loads
 * its first page of results.
 */
package com.pelrafen.an3.utils.archive_search

import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.model.axxonnext.SearchEvent
import com.pelrafen.an3.model.axxonnext.SearchType
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber

class SearcherAuto(api: ClientApi.Search?) : Searcher(api) {
    override fun getSearchType(): SearchType = SearchType.auto

    fun start(timeFrom: Long, timeTo: Long, limit: Long, cameraId: String = ""): Observable<SearchEvent> {
        if (api == null) return Observable.empty()
        Timber.i("start ${getSearchType().name} search..")
        // searchId must be set before result runs, so doOnNext comes before flatMap, and each
        // emitted id loads results from offset 0.
        return api.searchPlate(timeFrom, timeTo, cameraId).doOnNext {
            searchId = it
        }.flatMap { result(limit, 0) }
    }
}
