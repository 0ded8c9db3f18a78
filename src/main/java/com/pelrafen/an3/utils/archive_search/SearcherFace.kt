/*
 * Starts a face search on one host, passing the time range, content, camera and host to the api,
 * and then loads the first page of results.
 */
package com.pelrafen.an3.utils.archive_search

import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.model.axxonnext.SearchEvent
import com.pelrafen.an3.model.axxonnext.SearchType
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber

class SearcherFace(api: ClientApi.Search?, val host: String): Searcher(api) {
    override fun getSearchType(): SearchType = SearchType.face

    fun start(timeFrom: Long, timeTo: Long, limit: Long, cameraId: String, content: String): Observable<SearchEvent> {
        if (api == null) return Observable.empty()
        Timber.i("start search for host=$host, content size=${content.length}")
        // start takes cameraId before content, but searchFace receives content first, and
        // SearcherBatch calls start in start's own order.
        return api.searchFace(timeFrom, timeTo, content, cameraId, host).doOnNext {
            searchId = it
        }.flatMap { result(limit, 0) }
    }
}
