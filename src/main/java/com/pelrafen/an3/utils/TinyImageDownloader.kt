/*
 * Fetches a small camera frame as a Bitmap, first consulting an in-memory map keyed by a hash.
 * Otherwise it requests the frame from the client's video API, decodes it as MJPEG and hands it to
 * CacheBitmapOnSuccess with the key. The result is delivered on the Android main thread as a
 * Single.
 */
package com.pelrafen.an3.utils

import android.graphics.Bitmap
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.util.Constants
import com.pelrafen.an3.media.mjpeg.Decoder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.ActionFilter
import unnamed.BitmapLookup
import unnamed.CacheBitmapOnSuccess
import unnamed.ReportJsonTransformer

class TinyImageDownloader(private val client: Client) {
    val cache = HashMap<Int, Bitmap>()

    fun start(
        cameraId: String,
        timestamp: Long,
        size: Int? = 100
    ): Single<Bitmap> {
        // The key sums the hash codes of timestamp, camera id and size, with Int wrap-around;
        // size!! throws if null is passed explicitly.
        val hash = 0
            .plus(timestamp.hashCode())
            .plus(cameraId.hashCode())
            .plus(size!!.hashCode())

        // Maybe.concat subscribes to the network source once the cache branch completes;
        // singleOrError fails when neither source yields a bitmap.
        return Maybe.concat(
            Single.just(cache.containsKey(hash))
                .observeOn(Schedulers.computation())
                .filter(ReportJsonTransformer.transformer)
                .map(BitmapLookup(this, hash)),
            client.video(cameraId)
                .frame(size, timestamp, "")
                .observeOn(Schedulers.io())
                .map { Decoder.decodeMjpegSync(it).bitmap!! }
                .retry(Constants.networkRetryCount.toLong())
                .filter(ActionFilter.nonEmptyBitmap)
                .doOnSuccess(CacheBitmapOnSuccess(this, hash))
        )
            .observeOn(AndroidSchedulers.mainThread())
            .singleOrError()
    }
}
