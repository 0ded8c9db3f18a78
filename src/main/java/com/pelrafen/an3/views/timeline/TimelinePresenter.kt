/*
 * Drives an archive timeline view: it holds the cursor time, the live/archive mode, the playback
 * speed and the visible, picker and archive-bounds intervals, and passes playback, snapshot,
 * time-pick and export requests to the Timeline.Interaction callback. Archive depth from
 * archive.depth widens the visible and picker intervals. Interval lists come from
 * archive.intervals one level finer than loadableLevel and go to IntervalsConsumer. No list loads
 * until updateLevels moves loadableLevel off Undefined. A newer request cancels the pending one
 * through loadingDisposable, and a timer can reload the visible range while playing or live.
 */
package com.pelrafen.an3.views.timeline

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.api.common.ThresholdLevel
import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.utils.rx.observeOnUiThread

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.roundToLong

import timber.log.Timber

import unnamed.ArchiveDepthErrorConsumer
import unnamed.ArchiveUpdateErrorLogger
import unnamed.DisposableFactory
import unnamed.ErrorLogger
import unnamed.IntervalsConsumer
import unnamed.SubscribeErrorCallbacks
import unnamed.ThrowableLogger

class TimelinePresenter(
    client: Client,
    val analytics: Analytics
) : PresenterBase<Timeline.View>(), Timeline.Presenter {
    /**
     * Fetched once; every depth and interval request in this class goes through it.
     */
    private val archive: ClientApi.Archive = client.archive()
    /**
     * Cursor time in milliseconds, on the same scale as ViewUtils.now(), which the refresh filter
     * and clickToTime compare it with.
     */
    private var currentTimeMs: Long = 0
    private var playing: Boolean = false

    /**
     * Refresh period in seconds, used as both the initial delay and the interval of the timer.
     */
    val archiveUpdatePeriod: Long = 5
    private var live: Boolean = false
    var sourceId: String = ""
    private var storageId: String = ""
    private var playbackSpeed: Int = PlayingSpeed.defaultValue
    /**
     * loadMissingIntervals does nothing while this is not disposed, and loadIntervals disposes it
     * before each new request.
     */
    private var loadingDisposable: Disposable = DisposableFactory.empty()
    private var archiveUpdateDisposable: Disposable = DisposableFactory.empty()
    var intervals: MutableList<TimeInterval> = ArrayList()
    /**
     * Compared with visibleInterval to decide what is missing; set to the raw depth by
     * loadArchiveDepth and emptied on each refresh tick and on a loadable level change.
     */
    var archiveBounds = TimeInterval.empty()
    val loadedInterval = TimeInterval.empty()
    /**
     * Depth merged with the visible range; it bounds the time picker and decides whether
     * clickToTime recentres the view.
     */
    val pickerInterval = TimeInterval.empty()
    val visibleInterval = TimeInterval.empty()
    /**
     * Starts Undefined, so loadIntervals refuses to run until updateLevels has picked a level.
     */
    private var loadableLevel = ThresholdLevel.Undefined
    private val goStepHours = 12
    /**
     * Maximum number of intervals asked for by the next and previous searches.
     */
    private val intervalLimit = 1000
    private var interaction: Timeline.Interaction? = null
    private val frameCache = hashMapOf<Long, BitmapVideoFrame>()

    override fun setCallback(interaction: Timeline.Interaction) {
        this.interaction = interaction
    }

    override fun setArchiveUpdatingEnabled(isEnabled: Boolean) {
        // Any running timer is disposed first, so repeated calls never stack timers and false only
        // stops it.
        archiveUpdateDisposable.dispose()
        if (!isEnabled) {
            return
        }
        val updatePeriod = archiveUpdatePeriod
        val disposable = Observable.interval(updatePeriod, updatePeriod, TimeUnit.SECONDS)
            .observeOnUiThread()
            .filter { playing || live }
            .filter {
                // A tick passes only when the cursor is more than 1000 ms away from now.
                abs(currentTimeMs - ViewUtils.now()) > 1000
            }
            .subscribe({
                // With the bounds emptied, loadMissingIntervals treats the whole visible range as
                // missing until new bounds arrive.
                archiveBounds.set(TimeInterval.empty())
                val beginVisible = visibleInterval.begin
                val endVisible = visibleInterval.end

                Timber.d("update, boundaries: $visibleInterval")
                Timber.d("update, intervals: ${intervals.joinToString(prefix = "\n\t") { it.toString() }}")
                loadIntervals(beginVisible, endVisible, true)
                loadArchiveDepth {}
            }, ArchiveUpdateErrorLogger.logError)
        archiveUpdateDisposable = disposable.autodispose()
    }

    override fun init(sourceId: String, storageId: String) {
        Timber.d("init: sourceId: $sourceId, storageId: $storageId")
        this.sourceId = sourceId
        this.storageId = storageId
        // Window centred on now, reaching Minute.seconds × 1000 × 5 ms to each side;
        // loadArchiveDepth later widens it with the archive depth.
        val visibleInterval = TimeInterval
            .moment(ViewUtils.now())
            .moveBegin(-(ThresholdLevel.Minute.seconds * 1000 * 5))
            .moveEnd((ThresholdLevel.Minute.seconds * 1000 * 5))
        this.visibleInterval.set(visibleInterval)
        view?.setArchiveInterval(this.visibleInterval)
        view?.setVisibleInterval(this.visibleInterval)
        setTime(ViewUtils.now())
        loadArchiveDepth()
    }

    override fun switchToLive() {
        analytics.timelineAction("switch to live")
        live = true
        view?.showLive()
    }

    override fun switchToArchive() {
        analytics.timelineAction("swotch to archive")
        live = false
        view?.showArchive()
    }

    override fun currentTime(): Long = currentTimeMs

    override fun setTime(time: Long) {
        currentTimeMs = time
        view?.setTime(time)
    }

    override fun onScrollStart() {
        playbackStop()
        analytics.timelineAction("scroll")
    }

    override fun onVisibleIntervalChanged(interval: TimeInterval) {
        visibleInterval.set(interval)
        loadMissingIntervals()
        updateLevels()
    }

    override fun clickToTime(clickTime: Long) {
        if (live) {
            view?.showArchive()
        }
        Timber.i("click to time: ${AxxonNextDateTime(clickTime).toLocalDateTimeString()}")
        // The cursor is clamped so it never lies after now.
        currentTimeMs = clickTime.coerceAtMost(ViewUtils.now())
        if (!pickerInterval.contains(currentTimeMs)) {
            // Example: visible [0, 100] has centre 50; a click at 130 outside the picker gives
            // delta 80 and a visible range of [80, 180], centred on the click.
            val center = visibleInterval.center
            val delta = currentTimeMs - center
            onVisibleIntervalChanged(visibleInterval.moved(delta))
        }
        loadMissingIntervals()
        playbackStop()
        analytics.timelineAction("go to time")
    }

    override fun start() {
        super.start()
        setArchiveUpdatingEnabled(false)
    }

    override fun stop() {
        super.stop()
        // Cancels the pending interval load as well as the refresh timer.
        loadingDisposable.dispose()
        setArchiveUpdatingEnabled(false)
    }

    override fun playbackStart() {
        playing = true
        if (live) {
            // Live playback ignores the cursor and speed; archive playback starts at currentTimeMs
            // with playbackSpeed.
            interaction?.onPlayLive()
        } else {
            interaction?.onPlayArchive(currentTimeMs, playbackSpeed)
        }
    }

    override fun playbackStop() {
        analytics.timelineAction("playing stop")
        playing = false
        view?.onStopPlayback()
        interaction?.onStop()
        // Each stop also asks for a snapshot at the cursor time.
        interaction?.onSnapshot(currentTimeMs)
    }

    override fun setStorageId(sourceId: String, storageId: String) {
        this.sourceId = sourceId
        this.storageId = storageId
        playbackStop()
        // The old source's intervals are dropped before the depth reload; once the depth arrives,
        // a snapshot and the visible range are requested.
        intervals.clear()
        loadArchiveDepth {
            Timber.i("onVisibleIntervalChanged after loadArchiveBounds")
            interaction?.onSnapshot(currentTimeMs)
            loadIntervals(visibleInterval.begin, visibleInterval.end, keepValidIntervals = true)
        }
    }

    override fun onChangeSpeed(speed: Int) {
        this.playbackSpeed = speed
        if (playing) {
            playbackStop()
        }
        // Playback starts even if it was stopped, so any speed change leaves the timeline playing
        // at the new speed.
        playbackStart()
        analytics.timelineAction("speed changed to $speed")
    }

    override fun goNextInterval() {
        Timber.i("feix load next interval...")
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        calendar.timeInMillis = currentTimeMs
        calendar.add(Calendar.HOUR, goStepHours)
        // The search window covers goStepHours (12) hours after the current time, counted in GMT.
        // The interval the cursor stands in is not the next one; from a gap, the first is.
        val timeInterval = TimeInterval(currentTimeMs, calendar.timeInMillis)
        // Queries at Second level; zero-length intervals are dropped. If none begins within the
        // window, the Maybe completes empty and no alert is shown.
        archive.intervals(sourceId, timeInterval, intervalLimit, ThresholdLevel.Second, storageId)
            .flatMapIterable { it.intervals }
            .filter { it.length > 0 }
            .filter { it.begin > currentTimeMs }
            .firstElement()
            .observeOnUiThread()
            .subscribe({ interval ->
                checkNotNull(view)
                // Only the found interval's range is loaded; currentTimeMs is left unchanged.
                view?.showAlert("Next event ${ViewUtils.timeToStr(interval.begin)}. " +
                        "Click \"Next\" to continue searching")
                loadIntervals(interval.begin, interval.end, keepValidIntervals = true)
            }, ErrorLogger.logIntervalError)
    }

    override fun goPrevInterval() {
        Timber.i("feix load prev interval...")
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        calendar.timeInMillis = currentTimeMs
        calendar.add(Calendar.HOUR, -goStepHours)
        // Window ends 1 ms before the cursor and reaches goStepHours back; lastElement takes the
        // last non-empty interval in the response.
        val timeInterval = TimeInterval(currentTimeMs - 1, calendar.timeInMillis)
        archive.intervals(sourceId, timeInterval, intervalLimit, ThresholdLevel.Second, storageId)
            .flatMapIterable { it.intervals }
            .filter { it.length > 0 }
            .lastElement()
            .observeOnUiThread()
            .subscribe({
                checkNotNull(view)

                // The found interval is reported by its end time.
                view?.showAlert("Previous event ${ViewUtils.timeToStr(it.end)}. " +
                        "Click \"Previous\" to continue searching")

                loadIntervals(it.begin, it.end, keepValidIntervals = true)
            }, ThrowableLogger.logError)
    }

    override fun showTimePicker(time: Long) {
        interaction?.onPickTime(pickerInterval.begin, pickerInterval.end, time)
        analytics.timelineAction("show time picker")
    }

    override fun onExportIntervalChanged(interval: TimeInterval) {
        interaction?.onExportIntervalChanged(interval)
    }

    override fun export(interval: TimeInterval) {
        interaction?.onExport(interval)
    }

    override fun export(time: Long) {
        interaction?.onExport(time)
    }

    private fun loadArchiveDepth(after: (() -> Unit)? = null) {
        Timber.d("load archiveDepth..")
        // On failure the request is retried up to three more times before
        // ArchiveDepthErrorConsumer gets the error.
        val disposable = archive.depth(sourceId, storageId)
            .retry(3)
            .observeOnUiThread()
            .doOnTerminate {
                view?.setLoadingVisible(false)
            }
            .subscribe({
                // Example: depth [1000, 5000] and visible [4000, 6000] give [1000, 6000] for both
                // the visible and picker intervals, while archiveBounds keeps the raw depth.
                val ti = getCombinedInterval(it, visibleInterval)
                visibleInterval.set(ti)
                pickerInterval.set(ti)
                archiveBounds.set(it)

                view?.setArchiveInterval(visibleInterval)
                view?.setVisibleInterval(visibleInterval)

                // Levels are recomputed here only in live mode.
                if (live) {
                    updateLevels()
                }
                // The callback runs last, after all intervals and the view have been updated.
                after?.invoke()
            }, ArchiveDepthErrorConsumer(this))
        disposable.autodispose()
    }

    /** The span that covers both intervals. */
    private fun getCombinedInterval(a: TimeInterval, b: TimeInterval): TimeInterval = a.mergedWith(b)

    private fun loadMissingIntervals() {
        // a load is already in progress
        if (!loadingDisposable.isDisposed) {
            return
        }
        // Nothing loads when the bounds already include the visible range.
        if (!archiveBounds.includes(visibleInterval)) {
            val leftMissing = visibleInterval.begin < archiveBounds.begin
            val rightMissing = visibleInterval.end > archiveBounds.end
            // Visible range wider than the bounds on both sides: it is reloaded extended by 2, and
            // old intervals are not kept.
            if (leftMissing && rightMissing) {
                val begin = visibleInterval.extendedBegin(2)
                val end = visibleInterval.extendedEnd(2)
                Timber.i("дозагрузка интервала в обе стороны")
                loadIntervals(begin, end, false)
            } else {
                if (leftMissing) {
                    var replace = false
                    val begin = visibleInterval.extendedBegin(3)
                    // Example: visible [100, 200], bounds [150, 300] overlap, so the request ends
                    // at 150 and keeps existing intervals. With bounds [300, 400] there is no
                    // overlap, so the extended range replaces them.
                    val end = if (visibleInterval.intersects(archiveBounds)) {
                        archiveBounds.begin
                    } else {
                        replace = true
                        visibleInterval.extendedEnd(3)
                    }
                    Timber.i("дозагрузка интервала влево")
                    loadIntervals(begin, end, !replace)
                } else if (rightMissing) {
                    var replace = false
                    var begin: Long
                    // Example: visible [100, 200], length 100, bounds [0, 150] give end 150 + 300
                    // = 450 and begin 150, an appending load.
                    val end = archiveBounds.end + visibleInterval.length * 3
                    if (visibleInterval.intersects(archiveBounds)) {
                        begin = archiveBounds.end
                    } else {
                        replace = true
                        begin = visibleInterval.extendedBegin(3)
                    }
                    Timber.i("дозагрузка интервала вправо")
                    loadIntervals(begin, end, !replace)
                }
            }
        }
    }

    fun loadIntervals(begin: Long, end: Long, keepValidIntervals: Boolean) {
        if (loadableLevel == ThresholdLevel.Undefined) {
            Timber.e("attempt to load intervals at Undefined level")
            return
        }
        // The range is clipped with cutTo against now before the request.
        var interval = TimeInterval(begin, end)
        interval = interval.cutTo(ViewUtils.now())
        Timber.d("load intervals at %s, in %s", loadableLevel.name, interval.toString())
        // cancel current request
        loadingDisposable.dispose()
        // Requested one level finer than loadableLevel, at most 1000 intervals; IntervalsConsumer
        // gets the clipped range and the keep flag.
        val disposable = archive
            .intervals(sourceId, interval, 1000, loadableLevel.smaller(), storageId)
            .observeOnUiThread()
            .doOnSubscribe {
                view?.showErrorMessage("")
                view?.setLoadingVisible(true)
            }
            .doOnTerminate {
                view?.setLoadingVisible(false)
            }
            .subscribe(
                IntervalsConsumer(keepValidIntervals, this, interval),
                SubscribeErrorCallbacks.errorHandler
            )
        loadingDisposable = disposable.autodispose()
    }

    fun updateLevels() {
        // Requires an attached view; the same minimum visible span drives both the visible and the
        // loadable level.
        val minVisibleInterval = view!!.minVisibleInterval
        selectLevel(view!!.visibleLevel, minVisibleInterval) {
            Timber.i("visible Level Changed to %s", it.name)
            view!!.visibleLevel = it
        }
        selectLevel(loadableLevel, minVisibleInterval.toDouble().roundToLong()) {
            Timber.i("loadable Level Changed to %s", it.name)
            // A new empty interval replaces the bounds object, so the next loadMissingIntervals
            // sees everything as missing.
            archiveBounds = TimeInterval.empty()
            loadableLevel = it
            // Example: visible [100, 200] loads [0, 300], one visible length of padding on each
            // side.
            loadIntervals(
                visibleInterval.begin - visibleInterval.length,
                visibleInterval.end + visibleInterval.length,
                true
            )
        }
    }

    private fun selectLevel(level: ThresholdLevel, interval: Long, onUpdate: (ThresholdLevel) -> Unit) {
        var optimalLevel = ThresholdLevel.Century
        // Walks from Second up to Century and stops at the first level whose unit length exceeds
        // the interval; Century is used if none does.
        for (i in ThresholdLevel.Second.value..ThresholdLevel.Century.value) {
            // values() is indexed by each level's value, so value must match the enum ordinal for
            // the intended level to be picked.
            val lvl = ThresholdLevel.values()[i]
            if (interval < TimelineView.getTimeUnitLengthForLevel(lvl, 0L)) {
                optimalLevel = lvl
                break
            }
        }
        // The callback fires only on a change, so an unchanged level triggers no reload.
        if (optimalLevel != level) {
            onUpdate(optimalLevel)
        }
    }
}
