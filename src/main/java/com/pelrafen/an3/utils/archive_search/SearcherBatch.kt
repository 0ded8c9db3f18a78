/*
 * Runs one face search per host reported by the api and merges the events. start builds a
 * SearcherFace for each host, keeps them in searchers and starts them all. result and finish then
 * act on that same list, so start must run first. With a null api every method returns an empty
 * stream.
 */
package com.pelrafen.an3.utils.archive_search

import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.model.axxonnext.SearchEvent
import com.pelrafen.an3.model.axxonnext.SearchType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber

class SearcherBatch(api: ClientApi.Search?) : Searcher(api) {
    /**
     * Filled by start and cleared after a successful finish, so result and finish see an empty
     * list before start.
     */
    var searchers: List<Searcher> = emptyList()

    override fun getSearchType(): SearchType = SearchType.face

    override fun finish(): Completable {
        Timber.i("finish ${getSearchType().name} search..")
        // Every per-host searcher created by start() is cancelled.
        return api?.let { Completable.merge(searchers.map { searcher -> searcher.finish() }) }
            ?.doOnComplete { searchers = emptyList() }
            ?.doOnError { Timber.e(it, "failed to finish ${getSearchType().name} search") }
            ?: Completable.complete()
    }

    override fun result(limit: Long, offset: Long): Observable<SearchEvent> {
        Timber.i("load batch ${getSearchType().name} search results..")
        if (api == null) return Observable.empty()
        // A host whose results are exhausted contributes nothing instead of failing the batch,
        // while other errors still fail it. Hosts are read in turn through concat, and all events
        // are collected before the final ascending sort by dateUtc.
        return Observable.fromIterable(searchers)
            .map { searcher -> searcher.result(limit, offset).onErrorResumeNext {
                if (it is EmptyResultException) Observable.empty()
                else Observable.error(it)
            }.toList().toObservable() }
            .toList().toObservable()
            .flatMap { Observable.concat(it) }
            .toList()
            .doOnSuccess { Timber.i("batch results from ${it.size} hosts") }
            .map { lists -> lists.flatten().sortedBy { -it.time.dateUtc } }
            .flatMapObservable { Observable.fromIterable(it) }
            .sorted { a, b -> a.time.dateUtc.compareTo(b.time.dateUtc) }
    }

    fun start(timeFrom: Long, timeTo: Long, limit: Long, content: String, cameraId: String): Observable<SearchEvent> {
        if (api == null) return Observable.empty()
        Timber.i("start batch search..")
        // toList waits for the full host list, so searchers is set before any host search starts.
        // Because sorted needs every merged stream to complete, events arrive only after all hosts
        // finish.
        return api.hosts().map { SearcherFace(api, it) }.toList().doOnSuccess {
            searchers = it
            Timber.i("hosts=${it.size}")
        }.flatMapObservable { Observable.fromIterable(it) }
            .map { it.start(timeFrom, timeTo, limit, cameraId, content) }
            .toList().toObservable()
            .flatMap { Observable.merge(it) }
            .sorted { a, b -> a.time.dateUtc.compareTo(b.time.dateUtc) }
    }
}
