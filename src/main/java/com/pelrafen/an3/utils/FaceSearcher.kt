/*
 * Defines the stages, error codes and state objects of a face search, a subject for publishing
 * states, and a handle that cancels the running search. A State is built in one of three ways: a
 * stage alone, with no error and no results; a result list, which sets stage RESULTS; or an error
 * code, which sets stage ERROR.
 */
package com.pelrafen.an3.utils

import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.model.axxonnext.SearchEvent
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.DisposableFactory

class FaceSearcher(val api: ClientApi.Search){

    enum class Stage {
        SEARCH,
        RESULTS,
        COMPLETED,
        ERROR
    }

    enum class ErrorCode {
        NO_ERROR,
        EMPTY_RESULT,
        SEARCH_FAILED
    }

    /**
     * Because State is an inner class, each instance can only be created through a FaceSearcher.
     */
    inner class State {
        val stage: Stage
        val error: ErrorCode
        val searchResults: List<SearchEvent>

        constructor(stage: Stage = Stage.COMPLETED) {
            this.stage = stage
            this.error = ErrorCode.NO_ERROR
            this.searchResults = emptyList()
        }

        constructor(result: List<SearchEvent>) {
            this.stage = Stage.RESULTS
            this.error = ErrorCode.NO_ERROR
            this.searchResults = result
        }

        constructor(error: ErrorCode) {
            this.stage = Stage.ERROR
            this.error = error
            this.searchResults = emptyList()
        }
    }

    /**
     * Subscribers receive only states emitted after they subscribe; nothing is replayed.
     */
    val stateSubject = PublishSubject.create<State>()

    init {
        // initial completed state, created but not kept
        State(Stage.COMPLETED)
    }

    /**
     * Starts as an empty disposable, so cancel can be called before any search has been assigned.
     */
    private var searchDisposable: Disposable = DisposableFactory.empty()

    fun cancel(){
        searchDisposable.dispose()
    }
}
