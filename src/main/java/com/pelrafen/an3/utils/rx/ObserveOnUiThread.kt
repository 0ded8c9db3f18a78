/*
 * Adds an observeOnUiThread extension to each RxJava 3 stream type, so that downstream operators
 * and subscribers receive items, errors and completion on the Android main thread.
 */
package com.pelrafen.an3.utils.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Upstream work stays on whatever scheduler it already uses; only the delivery moves.
 */
fun <T : Any> Observable<T>.observeOnUiThread() = observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Single<T>.observeOnUiThread() = observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Maybe<T>.observeOnUiThread() = observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Flowable<T>.observeOnUiThread() = observeOn(AndroidSchedulers.mainThread())

fun Completable.observeOnUiThread() = observeOn(AndroidSchedulers.mainThread())
