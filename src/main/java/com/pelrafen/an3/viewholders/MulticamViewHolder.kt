/*
 * A RecyclerView view holder that shows one camera tile in a multi-camera grid and serves as the
 * view side of a camera presenter obtained through Kodein. bind initialises the presenter for the
 * camera id, sets click handling, control visibility and dimming, attaches itself, and starts the
 * presenter for activated cameras; recycled stops and detaches it again. The presenter then pushes
 * frames, stream infos, waiter progress, fps text and camera state back through the contract
 * methods. Feature icons are toggled by inner switcher classes, and the shared dewarp switcher
 * decides whether frames go to the image view or the dewarp view.
 */
package com.pelrafen.an3.viewholders

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R
import com.pelrafen.an3.media.players.Player
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.DewarpState
import com.pelrafen.an3.model.VideoStreamInfo
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.screens.events.EventsContract
import com.pelrafen.an3.screens.onecam.CameraContract
import com.pelrafen.an3.screens.onecam.FeatureIndicator
import com.pelrafen.an3.screens.onecam.ptz.PtzContract
import com.pelrafen.an3.utils.BitmapUtils
import com.pelrafen.an3.utils.FakeTimeline
import com.pelrafen.an3.utils.PlayMethod
import com.pelrafen.an3.utils.RotationAngle
import com.pelrafen.an3.views.MulticamTileView
import com.pelrafen.an3.views.ProgressWheel
import com.pelrafen.an3.views.dewarper.DewarpView
import com.pelrafen.an3.views.timeline.Timeline
import com.pelrafen.an3.views.vlcVideoView.IVlcVideoView
import com.patronuslabs.surlytics.R as SurlyticsR
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class MulticamViewHolder(val view: View) : RecyclerView.ViewHolder(view), CameraContract.View, KodeinAware {

    /**
     * The presenter below is resolved from this container through the instance() delegate, so the
     * binding closest to the view's context decides which presenter the holder gets.
     */
    override val kodein: Kodein by closestKodein(view.context)

    /**
     * The setter forwards the value to the tile view before storing it; with no tile view in the
     * layout only the field changes.
     */
    var aspectRatioLock: Boolean = false
        set(value) {
            tileView?.aspectRatioLock = value
            field = value
        }

    var isOneTileMode: Boolean = false
        set(value) {
            tileView?.isOneTileMode = value
            field = value
        }

    val presenter: CameraContract.Presenter by instance()

    /**
     * Read by getViewHeight as the fallback while the tile has not been measured yet.
     */
    var desiredImageHeight = 0

    /**
     * Defaults to true and is read back by the presenter through isStartLive.
     */
    private var startLive: Boolean = true
    override fun isStartLive() = startLive
    override fun setStartLive(isLive: Boolean) { startLive = isLive }

    /**
     * findViewById yields null when the id is absent from the inflated layout, which is why every
     * view field is nullable and accessed with ?.
     */
    private val tileView: MulticamTileView? = view.findViewById(R.id.root)
    private val titleView: TextView? = view.findViewById(SurlyticsR.id.tvTitle)
    private val fpsView: TextView? = view.findViewById(SurlyticsR.id.tvFps)
    private val imageView: ImageView? = view.findViewById(SurlyticsR.id.ivImage)
    private val waiterView: ProgressWheel? = view.findViewById(SurlyticsR.id.pbWaiter)

    private val indicatorsLayout: ViewGroup? = view.findViewById(R.id.layIndicators)
    private val labelsLayout: ViewGroup? = view.findViewById(R.id.layLabels)

    private val ptzIndicator: ImageView? = view.findViewById(R.id.imgIndicatorPtz)
    private val hdIndicator: ImageView? = view.findViewById(R.id.imgIndicatorHD)
    private val speakerIndicator: ImageView? = view.findViewById(R.id.imgIndicatorSpeaker)
    private val micIndicator: ImageView? = view.findViewById(R.id.imgIndicatorMIC)
    private val geoIndicator: ImageView? = view.findViewById(R.id.imgIndicatorGeo)
    private val planIndicator: ImageView? = view.findViewById(R.id.imgIndicatorPlan)
    private val subtitlesIndicator: ImageView? = view.findViewById(R.id.imgIndicatorSubtitles)
    private val dewarpIndicator: ImageView? = view.findViewById(R.id.imgIndicatorDewarp)
    private val disactivatedIndicator: ImageView? = view.findViewById(R.id.imgIndicatorDisactivated)

    private val dewarpView: DewarpView? = view.findViewById(SurlyticsR.id.dewarpView)

    /**
     * A fixed Empty instance, handed out by getVlcView.
     */
    private val vlcView: IVlcVideoView = IVlcVideoView.Empty()

    override fun isMulticam(): Boolean = true

    /**
     * Example: measuredHeight 0 with desiredImageHeight 240 gives 240, while a measured height of
     * 180 gives 180.
     */
    override fun getViewHeight(): Int {
        // falls back to the desired height until the tile has been measured
        return (tileView?.measuredHeight ?: 0).let { if (it == 0) desiredImageHeight else it }
    }

    fun bind(camera: Camera, onClick: () -> Unit) {
        // When init returns false, bind returns before tagging, listeners or attaching, so the
        // tile keeps whatever state it had.
        if (!presenter.init(camera.id, 0, emptyList(), Player.State.Live))
            return

        Timber.d("bind ${presenter.getId()}. isStartLive=${isStartLive()}")

        // Stores the holder in the tile's tag so it can be recovered from the tile view.
        tileView?.setTag(this)
        // Only activated cameras get a click listener; recycled clears it.
        if (camera.isActivated)
            tileView?.setOnClickListener { onClick() }

        // The camera id becomes the transition name of imageView, the view returned by
        // getSharedTransitionView.
        imageView?.transitionName = camera.id
        dewarpView?.isEnabled = false

        // isControllsVisible is read only here, so changing it takes effect on the next bind.
        indicatorsLayout?.visibility = if (isControllsVisible) View.VISIBLE else View.GONE
        labelsLayout?.visibility = if (isControllsVisible) View.VISIBLE else View.GONE
        fpsView?.visibility = if (isControllsVisible) View.VISIBLE else View.GONE
        waiterView?.visibility = if (isControllsVisible) View.VISIBLE else View.GONE

        // Inactive cameras are drawn at half opacity and show the deactivated indicator.
        tileView?.alpha = if (camera.isActivated) 1f else 0.5f
        disactivatedIndicator?.visibility = if (camera.isActivated) View.GONE else View.VISIBLE

        // attachView runs before start so the presenter already has this view to call back into.
        presenter.attachView(this)

        if (camera.isActivated)
            presenter.start()
    }

    /**
     * Clears the indicator and click listener, then stops and detaches the presenter; any
     * exception from those two calls is logged and swallowed so recycling finishes.
     */
    fun recycled() {
        Timber.d("recycled $presenter")
        disactivatedIndicator?.visibility = View.GONE

        tileView?.setOnClickListener(null)

        try {
            presenter.stop()
            presenter.detachView()
        } catch (ex: Exception) {
            Timber.e("feix failed vh recycling")
        }
    }

    var isControllsVisible: Boolean = true

    /**
     * Set by initVlc and applied by showImage to every bitmap not routed to the dewarp view.
     */
    private var rotationAngle: RotationAngle = RotationAngle.ANGLE_0

    override fun getSharedTransitionView(): View? = imageView

    override fun getAllowedPlayingMethod(): PlayMethod = PlayMethod.MJPEG

    override fun pickTime(begin: Long, end: Long, time: Long, calendar: List<Long>, onClosenListener: (Long) -> Unit) {}

    /**
     * Each call builds a new switcher, but every one of them writes to the same indicator view, so
     * the latest setVisible call wins.
     */
    override fun ptz(): CameraContract.Switcher = SwitcherPTZ()

    override fun plan(): CameraContract.Switcher = SwitcherPlan()

    override fun geo(): CameraContract.Switcher = SwitcherGeo()

    override fun mic(): CameraContract.Switcher = SwitcherMIC()

    /**
     * Plain FeatureIndicator instances with no icon behind them.
     */
    override fun archive(): CameraContract.Switcher = FeatureIndicator()

    override fun export(): CameraContract.Switcher = FeatureIndicator()

    override fun speaker(): CameraContract.Switcher = SwitcherSpeaker()

    override fun subtitles(): CameraContract.Switcher = SwitcherSubtitles()

    /**
     * Returns the single stored instance so the activated flag set through it is the one showImage
     * reads.
     */
    override fun dewarp(): CameraContract.Switcher = dewarpSwitcher

    override fun showFloatingWindow(camera: Camera) {}

    override fun startExport(exportInfo: Bundle) {}

    override fun showError(message: String) {}

    override fun setStreamChooserVisible(isVisible: Boolean) {}

    override fun getVlcView(): IVlcVideoView = vlcView

    override fun initVlc(rotationAngle: RotationAngle) {
        this.rotationAngle = rotationAngle
    }

    override fun getTimeline(): Timeline.View = FakeTimeline()

    override fun showExportInterval(interval: TimeInterval) {}

    override fun playAudioSample(audioBytes: ByteArray) {}

    /**
     * Example: streams 720 and 1080 px high show the HD icon; a lone 720 px stream hides it.
     */
    override fun showStreamInfos(infos: List<VideoStreamInfo>) {
        // HD indicator is shown when any stream is taller than 1000 px
        SwitcherHD().setVisible(infos.any { it.stat.height > 1000 })
    }

    fun attached() {}

    fun detached() {}

    /**
     * Spinning is stopped first so the wheel shows the given determinate progress instead of the
     * indefinite spin.
     */
    override fun setWaiterProgress(value: Float) {
        waiterView?.visibility = View.VISIBLE
        if (waiterView?.isSpinning == true)
            waiterView.stopSpinning()
        waiterView?.setProgress(value)
    }

    /**
     * Hiding only sets GONE and leaves any spin running.
     */
    override fun setWaiterVisibility(isVisible: Boolean) {
        waiterView?.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isVisible)
            waiterView?.spin()
    }

    override fun setFpsVisible(isVisible: Boolean) {
        fpsView?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showPlayMethodSwitchedMsg() {}

    override fun showArchiveEndMsg() {}

    override fun setSubtitles(value: String) {}

    override fun eventsPresenter(): EventsContract.Presenter? = null

    override fun ptzPresenter(): PtzContract.Presenter? = null

    /**
     * A null builder clears the text; otherwise the image view's measured size is appended, e.g.
     * "Out size: 320x240", and the whole builder is shown.
     */
    override fun showFps(builder: StringBuilder?) {
        if (builder != null) {
            builder.append("Out size: ${imageView?.measuredWidth}x${imageView?.measuredHeight}")
            fpsView?.text = builder.toString()
        } else {
            fpsView?.text = ""
        }
    }

    /**
     * With dewarp active the bitmap goes to the dewarp view unrotated; otherwise it is rotated by
     * rotationAngle.value before being set on imageView.
     */
    override fun showImage(bitmap: Bitmap?, isBlurred: Boolean) {
        if (dewarpSwitcher.activated)
            dewarpView?.setImage(bitmap)
        else {
            imageView?.setImageBitmap(BitmapUtils.rotate(bitmap, rotationAngle.value))
        }
    }

    /**
     * Scales the corrected state down by 1.5 before applying it, e.g. a corrected scale of 3.0
     * becomes 2.0.
     */
    fun setDewarpState(dewarpState: DewarpState) {
        val corrected = dewarpState.corrected()
        corrected.scale /= 1.5f
        dewarpView?.setState(corrected)
    }

    /**
     * Every state other than Online shows the deactivated indicator, and each Online report calls
     * playLive again.
     */
    override fun setState(state: CameraState.State) {
        Timber.i("camera state changed: $state")
        val isOnline = state == CameraState.State.Online
        disactivatedIndicator?.visibility = if (isOnline) View.GONE else View.VISIBLE
        if (isOnline)
            presenter.playLive()
    }

    override fun setCameraName(value: String?) {
        titleView?.text = value
    }

    /**
     * Each switcher keeps the base FeatureIndicator bookkeeping through super and then mirrors
     * visibility onto its own icon view.
     */
    inner class SwitcherPTZ : FeatureIndicator() {
        override fun setVisible(isVisible: Boolean) {
            super.setVisible(isVisible)
            ptzIndicator?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    inner class SwitcherPlan : FeatureIndicator() {
        override fun setVisible(isVisible: Boolean) {
            super.setVisible(isVisible)
            planIndicator?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    inner class SwitcherHD : FeatureIndicator() {
        override fun setVisible(isVisible: Boolean) {
            super.setVisible(isVisible)
            hdIndicator?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    inner class SwitcherGeo : FeatureIndicator() {
        override fun setVisible(isVisible: Boolean) {
            super.setVisible(isVisible)
            geoIndicator?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    inner class SwitcherMIC : FeatureIndicator() {
        override fun setVisible(isVisible: Boolean) {
            super.setVisible(isVisible)
            micIndicator?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    inner class SwitcherSpeaker : FeatureIndicator() {
        override fun setVisible(isVisible: Boolean) {
            super.setVisible(isVisible)
            speakerIndicator?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    inner class SwitcherSubtitles : FeatureIndicator() {
        override fun setVisible(isVisible: Boolean) {
            super.setVisible(isVisible)
            subtitlesIndicator?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Activation swaps the visible surface: the dewarp view and its icon appear and imageView is
     * hidden, and deactivation reverses all three.
     */
    inner class SwitcherDewarp : FeatureIndicator() {
        override fun setActivated(isActivated: Boolean) {
            super.setActivated(isActivated)
            dewarpView?.visibility = if (isActivated) View.VISIBLE else View.GONE
            imageView?.visibility = if (isActivated) View.GONE else View.VISIBLE
            dewarpIndicator?.visibility = if (isActivated) View.VISIBLE else View.GONE
        }
    }

    /**
     * Initialised with the other properties during construction, before bind or showImage can read
     * it.
     */
    private val dewarpSwitcher = SwitcherDewarp()
}
