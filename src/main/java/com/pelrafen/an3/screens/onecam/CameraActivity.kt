/*
 * Runs the single-camera screen: it builds its own DI scope, wires the VLC video view, timeline,
 * PTZ panel, events bottom sheet and toolbar menu, and implements the view contract that the
 * camera presenter calls back into. Feature state lives in FeatureIndicator objects (PTZ, dewarp,
 * export, archive, mic, speaker and a few plain ones). Their overridden setters push changes into
 * buttons and menu items and finish with updateMenuItems, so they expect the layout from onCreate
 * to exist. PTZ, dewarp and export turn off whichever other one is active before switching on.
 * Fullscreen, orientation and export mode all pass through updateBottomSheetState, which either
 * hides the events sheet after saving its state or restores that saved state.
 */
package com.pelrafen.an3.screens.onecam

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R
import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.media.audio.AudioPlayer
import com.pelrafen.an3.media.players.Player
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.DewarpState
import com.pelrafen.an3.model.VideoStreamInfo
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.model.axxonnext.EventKind
import com.pelrafen.an3.screens.BaseActivity
import com.pelrafen.an3.screens.events.EventsContract
import com.pelrafen.an3.screens.main_activity.MainActivity
import com.pelrafen.an3.screens.onecam.ptz.PtzContract
import com.pelrafen.an3.screens.onecam.ptz.PtzView
import com.pelrafen.an3.screens.stream_chooser.StreamChooserDialog
import com.pelrafen.an3.utils.BitmapUtils
import com.pelrafen.an3.utils.Colorify
import com.pelrafen.an3.utils.PlayMethod
import com.pelrafen.an3.utils.RotationAngle
import com.pelrafen.an3.utils.TimePicker
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.utils.canDrawOverlays
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.utils.rx.rxBus.RxEvent
import com.pelrafen.an3.utils.rxEvents.ShowCameraEvent
import com.pelrafen.an3.utils.snackbar
import com.pelrafen.an3.utils.toast
import com.pelrafen.an3.utils.tutorial.TutorialAware
import com.pelrafen.an3.views.FloatingCameraView
import com.pelrafen.an3.views.LockableBottomSheetBehavior
import com.pelrafen.an3.views.ProgressWheel
import com.pelrafen.an3.views.SimpleAnimatorListener
import com.pelrafen.an3.views.ZoomView
import com.pelrafen.an3.views.timeline.Timeline
import com.pelrafen.an3.views.vlcVideoView.IVlcVideoView
import com.getkeepsafe.taptargetview.TapTarget
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.disposables.Disposable
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_onecam.*
import org.kodein.di.android.closestKodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.videolan.libvlc.LibVLC
import timber.log.Timber
import unnamed.CameraSnapshotMenuListener
import unnamed.ExportMenuItemListener
import unnamed.ExportStepConsumer
import unnamed.EditMenuItemListener
import unnamed.HelpMenuItemListener
import unnamed.SubtitleToggleListener
import unnamed.BackClickListener
import unnamed.RotationMenuListener
import unnamed.VideoFrameCapture
import unnamed.FloatingWindowMenuItemListener
import unnamed.SwitchClickListener
import unnamed.ErrorLogger
import unnamed.InfoUpdateConsumer

/**
 * Screen activity for one camera; the presenter drives it through the switcher accessors (ptz(),
 * dewarp(), export() and so on) and the show/set methods below, and TutorialAware supplies the
 * tap-target tour.
 */
class CameraActivity : BaseActivity(), CameraContract.View, TutorialAware {
    private val parentKodein by closestKodein()
    /**
     * A retained container extends the nearest parent one and adds a PTZ presenter binding;
     * presenter, events presenter and floating view below are all resolved from it.
     */
    override val kodein by retainedKodein {
        extend(parentKodein)
        // The client holder comes from the parent scope and is wrapped in lazy, so it is only
        // looked up once PtzProviderLambda actually reads it.
        val clientHolder: ClientHolder by instance()
        bind<PtzContract.Presenter>() with provider(PtzProviderLambda(lazy { clientHolder }))
    }
    val presenter: CameraContract.Presenter by instance()
    private val ptzPresenter: PtzContract.Presenter by instance()
    private val eventsPresenter: EventsContract.Presenter by instance()
    private val floatingCameraView: FloatingCameraView by instance()
    /**
     * Filled in onCreate from the "CAMERA_ID" extra, or an empty string when it is absent;
     * onRxEventReceived compares against it to decide whether an event targets this screen.
     */
    private lateinit var cameraId: String
    lateinit var ptzView: PtzContract.View

    /**
     * Only stored here; the presenter reads and writes it through isStartLive and setStartLive.
     */
    private var startLive: Boolean = true
    private val audioPlayer: AudioPlayer = AudioPlayer()


    /**
     * onActivityResult matches against this code to recognise the return from the
     * overlay-permission settings screen.
     */
    private val overlayRequestCode = 5
    /**
     * Created while the activity is constructed, so it posts to the main thread; used to coalesce
     * layout requests and to schedule frame requests.
     */
    val handler = Handler()

    /**
     * Both values are computed once in onCreate from the decor view's starting flags;
     * invertFullscreeen swaps the decor view between them.
     */
    private var fullscreenSystemUiFlags: Int = 0
    private var defaultSystemUiFlags: Int = 0
    private var isFullscreen: Boolean = false

    /**
     * Turns true on the first subtitle text so the subtitles menu item is revealed only once;
     * nothing here resets it.
     */
    private var subtitlesShown = false

    var rotationAngle: RotationAngle = RotationAngle.ANGLE_0

    /**
     * Mirrors exportIndicator's visible flag so updateMenuItems can gate the export menu item
     * without touching the indicator.
     */
    private var exportVisible = false

    /**
     * Taken from the intent; when true, back finishes this screen and opens MainActivity instead
     * of normal back navigation.
     */
    private var backToServersFlag = false

    /**
     * Holds the window brightness captured in onResume so onPause can put it back when the
     * max-brightness preference is on.
     */
    private var savedScreenBrightness: Float = 0f
    var editMenuItem: MenuItem? = null
    private var helpMenuItem: MenuItem? = null
    private var exportVideoMenuItem: MenuItem? = null
    private var exportSnapshotMenuItem: MenuItem? = null
    private var rotationMenuItem: MenuItem? = null
    var subtitlesMenuItem: MenuItem? = null
    private var pipMenuItem: MenuItem? = null

    /**
     * With two or more ids the next/previous buttons are shown and presenter.scrollCamera moves
     * through them.
     */
    private var cameraIds: List<String> = listOf()

    /**
     * Remembers the sheet position while the sheet is forced hidden, so it can be restored later;
     * it starts as half-expanded.
     */
    private var savedSheetState = BottomSheetBehavior.STATE_HALF_EXPANDED
    private lateinit var bottomSheetBehavior: LockableBottomSheetBehavior<View>

    private var cameraName: String = ""

    /**
     * Set by the presenter; showFps shows tvFps only while this is true.
     */
    private var fpsVisible = false

    //dispose this when vlc changes playing state, renew when playing
    private var infoDisposable: Disposable = Disposable.disposed()

    /**
     * isPlaying follows the VLC listener: true after onStart, false after onStop.
     */
    var pendingInit = false
    var isPlaying = false

    /**
     * Disposed when fullscreen ends and on every configuration change.
     */
    private var hideTimelineDisposable = Disposable.disposed()

    /**
     * Any change of the tutorial flag leaves fullscreen, so the toolbar and timeline targets are
     * on screen; invertFullscreeen also keeps the default UI flags while it is true.
     */
    override var tutorIsShowing: Boolean = false
        set(value) {
            field = value
            setFullscreen(false)
        }

    /**
     * Read from the current configuration on each access, so it reflects a rotation as soon as it
     * happens.
     */
    private val isPortrait: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * Base for indicators that share the toolbar edit item. Activating swaps that item's icon to
     * cancel, disables pinch zoom and hides the camera navigation buttons; deactivating reverses
     * all three.
     */
    abstract class IconFeatureIndicator(private val activity: CameraActivity) : FeatureIndicator() {
        fun updateIcon() {
            // The icon is only written while this indicator is visible, so a hidden indicator
            // never overwrites the icon set by a visible one.
            val icon = if (activated) R.drawable.ic_cancel else getIconResId()
            if (visible) {
                activity.editMenuItem?.icon = AppCompatResources.getDrawable(activity, icon)
            }
        }

        override fun setActivated(value: Boolean) {
            super.setActivated(value)
            activity.setZoomViewEnabled(!activated)
            activity.layCameraNav?.visibility = if (value) View.GONE else View.VISIBLE

            updateIcon()
            activity.updateMenuItems()
        }

        override fun setVisible(value: Boolean) {
            super.setVisible(value)
            // Visibility is only ever ORed in: once any indicator has shown the edit item, a later
            // setVisible(false) from another one leaves it shown.
            activity.editMenuItem?.isVisible = activity.editMenuItem?.isVisible == true || value
            updateIcon()
        }

        @DrawableRes
        abstract fun getIconResId(): Int
    }

    /**
     * PTZ activation first turns off export or dewarp. Only the first active one in the when is
     * switched off, and this happens only on a real false-to-true change.
     */
    private val ptzIndicator = object : PtzIndicator(this) {
        override fun setActivated(value: Boolean) {
            val stateChanged = activated != value
            if (stateChanged && value) {
                when {
                    exportIndicator.activated -> exportIndicator.setActivated(false)
                    dewarpIndicator.activated -> dewarpIndicator.setActivated(false)
                }
            }
            super.setActivated(value)
        }
    }


    /**
     * Mirrors the PTZ indicator: activating dewarp switches off export or PTZ first, then re-runs
     * the mic visibility rules.
     */
    private val dewarpIndicator: FeatureIndicator = object : DewarpIndicator(this) {
        override fun setActivated(value: Boolean) {
            val stateChanged = activated != value
            if (stateChanged && value) {
                when {
                    exportIndicator.activated -> exportIndicator.setActivated(false)
                    ptzIndicator.activated -> ptzIndicator.setActivated(false)
                }
            }
            super.setActivated(value)
            // Passes the mic's current visibility back in, so its override recomputes btnMic
            // against the archive and export state after dewarp changes.
            mic().setVisible(mic().visible)
        }
    }

    override fun ptz(): CameraContract.Switcher = ptzIndicator

    override fun dewarp(): CameraContract.Switcher {
        return dewarpIndicator
    }


    /**
     * The mic button is shown only when the feature exists and neither archive nor export mode is
     * on; its checked state follows activation.
     */
    private val micIndicator: FeatureIndicator = object : FeatureIndicator() {
        override fun setVisible(isVisible: Boolean) {
            super.setVisible(isVisible)
            btnMic.visibility =
                if (isVisible && !archiveIndicator.activated && !exportIndicator.activated) View.VISIBLE else View.GONE
        }

        override fun setActivated(isActivated: Boolean) {
            super.setActivated(isActivated)
            btnMic.isChecked = isActivated
        }
    }

    override fun mic(): CameraContract.Switcher {
        return micIndicator
    }


    /**
     * The speaker button hides only in export mode; unlike the mic it stays available in archive
     * playback.
     */
    private val speakerIndicator: FeatureIndicator = object : FeatureIndicator() {
        override fun setVisible(isVisible: Boolean) {
            super.setVisible(isVisible)
            btnSpeaker.visibility =
                if (!isVisible || exportIndicator.activated) View.GONE else View.VISIBLE
        }

        override fun setActivated(isActivated: Boolean) {
            super.setActivated(isActivated)
            btnSpeaker.isChecked = isActivated
        }
    }

    override fun speaker(): CameraContract.Switcher = speakerIndicator

    /**
     * geo, plan and subtitles use the base FeatureIndicator with no view side effects; only their
     * state is tracked for the presenter.
     */
    private val geoIndicator = object : FeatureIndicator() {}
    override fun geo(): CameraContract.Switcher = geoIndicator

    private val planIndicator = object : FeatureIndicator() {}
    override fun plan(): CameraContract.Switcher = planIndicator

    private val subtitlesIndicator = object : FeatureIndicator() {}
    override fun subtitles(): CameraContract.Switcher = subtitlesIndicator

    /**
     * Entering export mode retitles the toolbar, shows the export timeline and interval label, and
     * tints both. Leaving restores the live and archive timeline, camera title, shadow colour and
     * mic/speaker buttons, and hides the length warning.
     */
    val exportIndicator: FeatureIndicator = object : FeatureIndicator() {
        override fun setActivated(isActivated: Boolean) {
            super.setActivated(isActivated)
            if (isActivated) {
                toolbar.setTitleAutosize(getString(R.string.export))
                toolbar.subtitle = cameraName
                timelineView.showExport()
                tvExportInterval.visibility = View.VISIBLE
                val primary = ViewUtils.getThemeColorByAttr(
                    this@CameraActivity, android.R.attr.colorPrimary
                )
                val primary50 = Colorify.setA(primary, 0.5f)
                tvExportInterval.setBackgroundColor(primary50)
                toolbar.setBackgroundColor(primary50)
            } else {
                timelineView.showLive()
                timelineView.showArchive()
                toolbar.title = cameraName
                toolbar.subtitle = ""
                tvExportLengthWarning.visibility = View.GONE
                tvExportInterval.visibility = View.GONE
                val shadow = ViewUtils.getThemeColorByAttr(
                    this@CameraActivity, R.attr.color_shadow_m
                )
                toolbar.setBackgroundColor(shadow)
                updateMicSpeakerVisibility()
            }
            // The events sheet may show only outside export, in portrait, with the events
            // preference on; otherwise updateBottomSheetState saves its position and hides it.
            updateBottomSheetState(!isActivated && isPortrait && prefs.isEventsInOnecamEnabled)
            setZoomViewEnabled(!isActivated)
            layCameraNav?.visibility =
                if (isActivated) View.GONE else View.VISIBLE
            // activated has just been set by super, so the download icon becomes cancel while
            // exporting and back to download afterwards.
            val iconId = if (activated) R.drawable.ic_cancel else R.drawable.ic_round_file_download_24
            exportVideoMenuItem?.icon = AppCompatResources.getDrawable(
                this@CameraActivity, iconId
            )
            updateMenuItems()
        }

        override fun setVisible(isVisible: Boolean) {
            super.setVisible(isVisible)
            exportVisible = isVisible
            updateMenuItems()
        }
    }

    override fun export(): CameraContract.Switcher {
        return exportIndicator
    }

    /**
     * Tracks archive playback. Every change re-runs the mic and speaker setters with their current
     * visibility, because both buttons depend on archive and export state.
     */
    private val archiveIndicator = object : FeatureIndicator() {
        var indicatorVisibility = false
        override fun setActivated(isActivated: Boolean) {
            super.setActivated(isActivated)
            // True except in archive mode on a camera with a PTZ feature, so the edit item
            // disappears for PTZ cameras during archive playback or while exporting.
            indicatorVisibility = !isActivated || !ptzIndicator.hasFeature
            editMenuItem?.isVisible = (indicatorVisibility && !exportIndicator.activated)
            micIndicator.setVisible(micIndicator.visible)
            speakerIndicator.setVisible(speakerIndicator.visible)
            updateMenuItems()
        }
    }
    override fun archive() = archiveIndicator

    override fun eventsPresenter(): EventsContract.Presenter? = eventsPresenter

    override fun ptzPresenter(): PtzContract.Presenter? = ptzPresenter

    /**
     * The getter has side effects: it moves the timeline into archive at the current time and
     * collapses the sheet so the targets are laid out. The stream chooser and edit targets are
     * added only when currently visible.
     */
    override val tutorSequence: List<TapTarget> get() {
        timelineView.presenter?.switchToArchive()
        timelineView.presenter?.clickToTime(Date().time)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        return mutableListOf<TapTarget>()
            .apply {
                add(
                    TapTarget.forView(
                        ruler,
                        getString(R.string.tutor_onecam_timeline),
                        getString(R.string.tutor_onecam_timeline_)
                    ).prepare()
                )
                if(btnStreamChooser.visibility == View.VISIBLE) {
                    add(
                        TapTarget.forView(
                            btnStreamChooser,
                            getString(R.string.tutor_onecam_streams),
                            getString(R.string.tutor_onecam_streams_)
                        ).prepare()
                    )
                }
                add(
                    TapTarget.forView(
                        laySpeedButtons,
                        getString(R.string.tutor_onecam_timeline_speed),
                        getString(R.string.tutor_onecam_timeline_speed_)
                    ).prepare()
                )
                add(
                    TapTarget.forView(
                        layZoomButtons,
                        getString(R.string.tutor_onecam_timeline_zoom),
                        getString(R.string.tutor_onecam_timeline_zoom_)
                    ).prepare()
                )
                add(
                    TapTarget.forView(
                        stateSwitch,
                        getString(R.string.tutor_onecam_timeline_switcher),
                        getString(R.string.tutor_onecam_timeline_switcher_)
                    ).prepare()
                )
                if (editMenuItem?.isVisible == true) {
                    add(
                        TapTarget.forToolbarMenuItem(
                            toolbar,
                            R.id.action_edit,
                            getString(R.string.tutor_onecam_edit),
                            getString(R.string.tutor_onecam_edit_)
                        ).prepare()
                    )
                }
                add(
                    TapTarget.forView(
                        layCameraNav,
                        getString(R.string.tutor_onecam_gestures),
                        getString(R.string.tutor_onecam_gestures_)
                    ).prepare()
                )
            }
    }

    private var compactMode = false
    private var eventsView: OnecamEventsView? = null
    /**
     * Sets up the screen from intent extras, hands the camera to the presenter, then wires
     * listeners, the PTZ view, compact mode, navigation buttons and the events bottom sheet.
     */
    override fun onCreate() {
        setContentView(R.layout.activity_onecam)
        defaultSystemUiFlags = window.decorView.systemUiVisibility
        // Fullscreen flags add hide-navigation, fullscreen and immersive on top of whatever flags
        // the decor view started with.
        fullscreenSystemUiFlags =
            defaultSystemUiFlags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back_24)
        toolbar.setNavigationOnClickListener(BackClickListener(this))

        cameraId = intent?.extras?.getString("CAMERA_ID") ?: ""
        backToServersFlag = intent?.extras?.getBoolean("backToServersFlag", false)?:false
        // A missing "time" extra gives 0.
        val cameraTimestamp = intent?.extras?.getLong("time", 0)!!
        cameraIds = intent?.extras?.getStringArrayList("cameraIdsList") ?: emptyList()
        // The "playerState" extra must name a Player.State constant, since valueOf throws
        // IllegalArgumentException for anything else; without the extra it is Live.
        val pState = Player.State.valueOf(
            intent?.extras?.getString("playerState") ?: Player.State.Live.name)
        // init reports whether the camera could be set up; on false the screen navigates back.
        if(!(presenter.init(cameraId, cameraTimestamp, cameraIds, pState))) {
            onBackPressed()
        }

        setPresenter(presenter)

        timelineView.presenter = presenter.getTimelinePresenter()
        // Watches the video frame's bounds and asks the VLC view to lay out again when they
        // change.
        mVideoFrame.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            val layoutChangeAction = Runnable {
                vlcVideoView.requestLayout()
            }

            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    // Dropping any pending runnable before posting means several bound changes in
                    // one pass produce a single requestLayout.
                    handler.removeCallbacks(layoutChangeAction) // avoid excessive calls
                    handler.post(layoutChangeAction)
                }
            }
        })


        btnSpeaker.setOnClickListener(SwitchClickListener(this, 1))
        if (prefs.isEventsInOnecamEnabled) {
            // The events view exists only with the preference on; otherwise eventsView stays null
            // and the sheet callbacks skip it.
            eventsView = OnecamEventsView(layOnecamEvents, eventsPresenter, cameraId)
        }

        eventsPresenter.setEventKind(EventKind.DETECTOR)

        ptzView = PtzView(layPtzControlls, ptzPresenter, analytics).apply {
            ptzPresenter.attachView(this)
        }

        zoomView.listener = zoomViewListener

        zoomView.onClick {
            invertFullscreeen()
        }

        tvSubtitles.onClick {
            invertFullscreeen()
        }

        btnStreamChooser.onClick {
            StreamChooserDialog.create(ViewUtils.getViewCenter(btnStreamChooser))
                .show(supportFragmentManager, "")
        }

        floatingCameraView.hideVideo(this)

        // compactMode starts false, so with the preference on it becomes true, giving the smaller
        // toolbar height and Title text style.
        if (prefs.onecamCompactMode) {
            compactMode = !compactMode
            timelineView.setCompactMode(compactMode)
            toolbar.layoutParams = toolbar.layoutParams.apply {
                height = resources.getDimension(if (compactMode) R.dimen.size_m else R.dimen.size_mx).toInt()
            }
            toolbar.setTitleTextAppearance(
                this, if (compactMode) android.R.style.TextAppearance_Material_Title else android.R.style.TextAppearance_Material_Headline
            )
        }
        ViewUtils.enableScroll(tvSubtitles)
        // Both navigation buttons need at least two camera ids; with 0 or 1 they are gone.
        btnNextCamera.visibility = if (cameraIds.size >= 2) View.VISIBLE else View.GONE
        btnPrevCamera.visibility = if (cameraIds.size >= 2) View.VISIBLE else View.GONE
        btnNextCamera.onClick {
            presenter.scrollCamera(1F)
        }
        btnPrevCamera.onClick {
            presenter.scrollCamera(-1F)
        }

        // Assumes the layout gives layOnecamEvents a LockableBottomSheetBehavior; any other
        // behavior fails the cast with ClassCastException.
        bottomSheetBehavior = (layOnecamEvents.layoutParams
            as CoordinatorLayout.LayoutParams).behavior as LockableBottomSheetBehavior<View>
        // The sheet starts half-expanded and not hideable; updateLayoutForOrientation right after
        // may still hide it for landscape or a disabled preference.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.addBottomSheetCallback(bottomPagesBehaviorListener)
        layCollapsed.onClick { onBottomSheetClick() }
        layOnecamEvents.onClick { onBottomSheetClick() }

        updateLayoutForOrientation()
        applyArchiveCompact(isPortrait && prefs.isEventsInOnecamEnabled)

        // Sheet swiping is allowed only while the event list is idle, so dragging the list does
        // not also drag the sheet.
        rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                bottomSheetBehavior.setSwipeEnabled(newState == RecyclerView.SCROLL_STATE_IDLE)
            }
        })
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it hides or shows the action bar, fades
     * the timeline out or in, toggles the camera navigation and hides or restores the events
     * sheet.
     */
    private fun setFullscreen(value: Boolean) {
        if (value == isFullscreen) {
            return
        }
        isFullscreen = value
        Timber.i("set fullscreen: $isFullscreen")
        val alphaTo = if (isFullscreen) 0.0f else 1.0f

        // Clearing the previous animation stops a half-finished fade from running alongside the
        // new one.
        timelineView.clearAnimation()
        if (isFullscreen) {
            supportActionBar?.hide()
        } else {
            supportActionBar?.show()
        }
        timelineView.animate()
            .alpha(alphaTo)
            .setListener(if (isFullscreen) SimpleAnimatorListener.HideAfter(timelineView) else SimpleAnimatorListener.ShowBefore(timelineView))
            .start()

        //dispose hide timer
        if (!isFullscreen)
            hideTimelineDisposable.dispose()

        //hide nav buttons
        layCameraNav.visibility = if (!isFullscreen) View.VISIBLE else View.GONE
        // Entering fullscreen always hides the sheet after saving its state; leaving restores it
        // only in portrait with the events preference on.
        updateBottomSheetState(!isFullscreen && isPortrait && prefs.isEventsInOnecamEnabled)
    }

    private fun isAnyFeatureActive() =
        dewarpIndicator.activated || ptzIndicator.activated || exportIndicator.activated

    fun setZoomViewEnabled(isEnabled: Boolean) {
        // Zoom is enabled only on API 24 (N) and above, whatever the caller asks for.
        zoomView.isEnabled = isEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }


    override fun getAllowedPlayingMethod() = PlayMethod.H264

    /**
     * Maps player events to UI: buffering shows the video and a progress value, and errors or stop
     * dim the video behind the still image. Start notifies the presenter and begins info polling.
     */
    private val vlcVideoViewListener = object : IVlcVideoView.Listener {
        override fun onBuffering(progress: Float) {
            Timber.d("Buffering = %f", progress)
            ivImage.visibility = View.GONE
            vlcVideoView.alpha = 1f
            setWaiterProgress(progress)
        }

        override fun onError(code: Int) {
            stopAskingInfo()
            setWaiterVisibility(false)
            ivImage.visibility = View.VISIBLE
            // At 0.1 alpha the video is nearly invisible, so the still image in ivImage is what
            // the user sees.
            vlcVideoView.alpha = 0.1f
            toast(R.string.playing_error)
            // SSE_ERROR and SPU_ERROR are both reported as "EncounteredError", VLC_ERROR_STOP as
            // "EndReached", and any other code as "unknown error".
            when (code) {
                IVlcVideoView.SSE_ERROR -> {
                    Timber.d("EncounteredError")
                    presenter.onVlcError(code, "EncounteredError")
                }
                IVlcVideoView.VLC_ERROR_STOP -> {
                    Timber.d("EndReached")
                    presenter.onVlcError(code, "EndReached")
                }
                IVlcVideoView.SPU_ERROR -> {
                    Timber.d("EncounteredError")
                    presenter.onVlcError(code, "EncounteredError")
                }
                else -> {
                    Timber.e("Other playing error")
                    presenter.onVlcError(code, "unknown error")
                }
            }

        }


        override fun onStart() {
            Timber.d("Playing")
            presenter.onVideoStart()
            startAskingInfo()
            isPlaying = true
            // Re-activating an already active dewarp skips the exclusivity step, since the state
            // does not change, but re-runs the base and mic updates once playback has begun.
            if (dewarpIndicator.activated) {
                dewarpIndicator.setActivated(true)
            }
        }

        override fun onPreparing() {
            Timber.d("Opening")
            setWaiterVisibility(true)
        }

        override fun onStop() {
            Timber.d("Stop")
            stopAskingInfo()
            isPlaying = false
            ivImage.visibility = View.VISIBLE
            vlcVideoView.alpha = 0.1f
        }

        // Speaker availability follows whether the current stream carries sound.
        override fun withSound(isWithSound: Boolean) {
            speaker().setVisible(isWithSound)
        }
    }

    private val zoomViewListener = object : ZoomView.Listener {}

    private val bottomPagesBehaviorListener = object : BottomSheetBehavior.BottomSheetCallback() {
        // Maps the sheet's y between half the root height (value 1) and its collapsed top (value
        // 0). Example: root 2000 tall, peek 200 gives topMost 1000 and bottomLimit 1800; y 1400
        // gives 0.5 and both alphas 0, y 1800 gives collapsed alpha 1, and y 1000 gives expanded
        // alpha 1.
        override fun onSlide(bottomSheet: View, top: Float) {
            val topMost = root_view.height / 2
            val bottomLimit = root_view.bottom - bottomSheetBehavior.peekHeight
            val coerced = (1f - (layOnecamEvents.y - topMost) / (bottomLimit - topMost)).coerceIn(0f, 1f)
            layCollapsed.alpha= if (coerced in 0f .. 0.5f) 1f -2 * coerced else 0f
            layExpanded.alpha= if (coerced in 0.5f .. 1f) 2 * coerced - 1f else 0f
        }

        // Any state other than collapsed or hidden counts as open. It turns on the compact
        // timeline and shows the expanded layout, and collapsing also notifies the events view.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            val layout = newState != BottomSheetBehavior.STATE_COLLAPSED &&
                newState != BottomSheetBehavior.STATE_HIDDEN
            setArchiveCompact(layout)
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                eventsView?.onCollapsed()
            }
            layExpanded.visibility = if (layout) View.VISIBLE else View.GONE
        }
    }

    /**
     * When enabled, the sheet becomes non-hideable and returns to its saved state; when disabled,
     * the current state is saved and the sheet is hidden. Example: half-expanded, then fullscreen
     * saves half-expanded and hides it, and leaving fullscreen restores half-expanded.
     */
    fun updateBottomSheetState(onecamEventsEnabled: Boolean) {
        bottomSheetBehavior.isHideable = !onecamEventsEnabled
        if (onecamEventsEnabled) {
            // A non-hideable sheet cannot sit in STATE_HIDDEN, so a saved hidden state is restored
            // as collapsed instead.
            if (savedSheetState == BottomSheetBehavior.STATE_HIDDEN &&
                !bottomSheetBehavior.isHideable
            ) {
                savedSheetState = BottomSheetBehavior.STATE_COLLAPSED
            }
            bottomSheetBehavior.state = savedSheetState
        } else {
            savedSheetState = bottomSheetBehavior.state
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Applies the same rules as the mic and speaker indicator setters, without changing their
     * stored flags.
     */
    fun updateMicSpeakerVisibility() {
        btnMic.visibility = if (micIndicator.visible && !archiveIndicator.activated &&
            !exportIndicator.activated) View.VISIBLE else View.GONE
        btnSpeaker.visibility = if (speakerIndicator.visible && !exportIndicator.activated) View.VISIBLE else View.GONE
    }

    /**
     * Recomputes every toolbar item from indicator state. Export video needs export available,
     * archive mode and neither dewarp nor PTZ, and it is pinned to the bar while exporting.
     * Snapshot needs archive with no feature active, and help, rotation and PiP hide while any
     * feature is active.
     */
    fun updateMenuItems() {
        editMenuItem?.isVisible = !exportIndicator.activated
        exportVideoMenuItem?.isVisible = (exportVisible &&
            archive().activated && !dewarpIndicator.activated && !ptzIndicator.activated)
        exportVideoMenuItem?.setShowAsAction(
            if (exportIndicator.activated)
                MenuItem.SHOW_AS_ACTION_ALWAYS else MenuItem.SHOW_AS_ACTION_WITH_TEXT
        )
        exportSnapshotMenuItem?.isVisible = !isAnyFeatureActive() && archiveIndicator.activated
        helpMenuItem?.isVisible = !isAnyFeatureActive()
        rotationMenuItem?.isVisible = !isAnyFeatureActive()
        pipMenuItem?.isVisible = !isAnyFeatureActive()
    }

    override fun isStartLive(): Boolean = startLive

    override fun setStartLive(value: Boolean) {
        startLive = value
    }

    override fun playAudioSample(audioBytes: ByteArray) {
        // Audio samples are played only while the speaker toggle is checked; otherwise they are
        // dropped.
        if (btnSpeaker.isChecked) audioPlayer.playSamples(audioBytes)
    }

    override fun setCameraName(name: String?) {
        // cameraName keeps a non-null copy so export mode can put it in the subtitle and restore
        // the title afterwards.
        cameraName = name ?: ""
        title = name
        toolbar.setTitleAutosize(name)
    }

    override fun setFpsVisible(isFpsVisible: Boolean) {
        fpsVisible = isFpsVisible
    }

    override fun setWaiterVisibility(isVisible: Boolean) {
        setWheelSpinning(pbWaiter, isVisible)
        setWheelSpinning(pbWaiterCompact, isVisible)
    }

    /**
     * spin() runs only when the wheel is not already spinning, so repeated calls do not restart
     * it.
     */
    private fun setWheelSpinning(wheel: ProgressWheel, isVisible: Boolean) {
        wheel.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isVisible && !wheel.isSpinning) {
            wheel.spin()
        }
    }

    /**
     * Moves both waiters from indeterminate spinning to a determinate value.
     */
    override fun setWaiterProgress(progress: Float) {
        Timber.d("setWaiterProgress $progress")
        pbWaiter.apply {
            visibility = View.VISIBLE
            if (isSpinning) stopSpinning()
            setProgress(progress)
        }
        pbWaiterCompact.apply {
            visibility = View.VISIBLE
            if (isSpinning) stopSpinning()
            setProgress(progress)
        }
    }

    override fun getSharedTransitionView(): View = ivImage

    override fun showError(errorMessage: String) {
        toast(errorMessage)
    }

    /**
     * With dewarp active the raw image goes to the dewarp view. Otherwise it is optionally
     * blurred, rotated by the current angle and shown over the dimmed video.
     */
    override fun showImage(image: Bitmap?, isBlur: Boolean) {
        if (dewarpIndicator.activated) {
            dewarpView.setImage(image)
        } else {
            val bitmap = if (isBlur) BitmapUtils.blurImage(this, image) else image
            val newImage = BitmapUtils.rotate(bitmap, rotationAngle.value)
            ivImage.visibility = View.VISIBLE
            ivImage.setImageBitmap(newImage)
            vlcVideoView.alpha = 0.1f
        }
    }

    override fun showFps(infoString: StringBuilder?) {
        if (infoString != null) {
            // Appends the measured output size to the presenter's info, e.g. "Out size: 1080x607";
            // it reads 0x0 before the first layout.
            infoString.append("Out size: ").append(layContent.measuredWidth).append('x')
                .append(layContent.measuredHeight)
            tvFps.text = infoString.toString()
            tvFps.visibility = if (fpsVisible) View.VISIBLE else View.GONE
        } else {
            tvFps.text = ""
            tvFps.visibility = View.GONE
        }
    }

    override fun setSubtitles(value: String) {
        // The first subtitle line reveals the subtitles menu item; later lines only replace the
        // text.
        if (!subtitlesShown) {
            subtitlesShown = true
            subtitlesMenuItem?.isVisible = true
        }
        tvSubtitles.text = value
    }

    override fun showStreamInfos(infos: List<VideoStreamInfo>) {
    }

    override fun setStreamChooserVisible(isVisible: Boolean) {
        btnStreamChooser.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun pickTime(
        begin: Long, end: Long,
        time: Long, calendar: List<Long>,
        onClosenListener: (Long) -> Unit
    ) {
        // The picker opens at time, limited to begin..end and to the given calendar days, and
        // passes the chosen millis back through the listener.
        val dialog = TimePicker.create(this, getString(R.string.choose_time))
            .withCurrentTime(time)
            .withRange(begin, end)
            .withRange(calendar)
            .withListener { onClosenListener(it) }
        dialog.show(supportFragmentManager)
    }

    override fun showArchiveEndMsg() {
        layContent.snackbar(R.string.archive_end_reached)
    }

    override fun showPlayMethodSwitchedMsg() {
        layContent.snackbar(R.string.play_мethod_switched_to_mjpeg)
    }

    override fun showExportInterval(interval: TimeInterval) {
        val timeFmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
        tvExportInterval.text =
            timeFmt.format(interval.begin) + " - " + timeFmt.format(interval.end)
        // The warning appears for intervals over 30 minutes (1,800,000 ms); exactly 30 minutes
        // does not trigger it.
        tvExportLengthWarning.visibility = if (interval.length > TimeUnit.MINUTES.toMillis(30)) View.VISIBLE else View.GONE
    }

    override fun getTimeline(): Timeline.View = timelineView

    override var needShowTutor: Boolean
        get() = prefs.tutorShowOnecam
        set(value) {
            prefs.tutorShowOnecam = value
        }

    override fun getVlcView(): IVlcVideoView = vlcVideoView

    override fun initVlc(rotationAngle: RotationAngle) {
        // The LibVLC factory comes from the DI container and builds an instance for the given
        // rotation.
        val libVlcFactory: (RotationAngle) -> LibVLC by factory()
        vlcVideoView.init(
            libVlcFactory(rotationAngle),
            subtitlesView,
            rotationAngle
        )
        // The listener is attached after init; onStop sets it to null again.
        vlcVideoView.mListener = vlcVideoViewListener
        this.rotationAngle = rotationAngle
        vlcVideoView.requestLayout()
    }

    override fun setState(state: CameraState.State) {
        Timber.i("camera state changed: ${state}")
        // Any state other than Online shows the offline overlay; each Online report asks the
        // presenter to play live again.
        val stateIsOnline = state == CameraState.State.Online
        ivOffline.visibility = if (stateIsOnline) View.GONE else View.VISIBLE
        if (stateIsOnline) {
            presenter.playLive()
        }
    }


    override fun getViewHeight(): Int = 3000

    override fun isMulticam() = false

    /**
     * A ShowCameraEvent for this camera with a positive time jumps the timeline to that time.
     * Events for other cameras, and other event types, go to the base class.
     */
    override fun onRxEventReceived(event: RxEvent?) {
        if (event is ShowCameraEvent) {
            if (cameraId == event.cameraId) {
                if (event.time > 0) {
                    presenter.getTimelinePresenter().clickToTime(event.time)
                }
            } else {
                super.onRxEventReceived(event)
            }
        } else super.onRxEventReceived(event)
    }

    /**
     * With overlay permission it shows the floating player and finishes every activity in the
     * task. Without it, API 23+ opens the overlay-permission settings, and older versions do
     * nothing.
     */
    override fun showFloatingWindow(camera: Camera) {
        if (canDrawOverlays) {
            floatingCameraView.showVideo(this, camera)
            finishAffinity()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + applicationContext.packageName)
                )
                startActivityForResult(intent, overlayRequestCode)
            }
        }
    }

    /**
     * After returning from settings, the presenter retries the floating window only if permission
     * was actually granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == overlayRequestCode) {
            if (canDrawOverlays) {
                presenter.showFloatingWindow()
            }
        }
    }

    override fun onBackPressed() {
        // Finishing before starting MainActivity removes this screen from the back stack.
        if(backToServersFlag) {
            finish()
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.input, R.anim.output)
        }
    }

    /**
     * Missing bundle or keys give 0f for every field; the key names are read exactly as written.
     */
    fun readDewarpState(bundle: Bundle?): DewarpState {
        val state = DewarpState()
        state.mAngleAlt = bundle?.getFloat("dewarpAngleAlt", 0f) ?: 0f
        state.mAngleLon = bundle?.getFloat("dewarpAngleLon", 0f) ?: 0f
        state.scale = bundle?.getFloat("dewarZoom", 0f) ?: 0f
        return state
    }

    /**
     * A valid dewarp state in the launch extras turns on the presenter's edit feature each time
     * the screen starts.
     */
    override fun onStart() {
        super.onStart()
        if (readDewarpState(intent?.extras).validate()) {
            presenter.edit().setActivated(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Put back the brightness captured in onResume when the screen stops being in front.
        if (prefs.maxBrithnessInOnecam) {
            window.attributes = window.attributes.apply {
                screenBrightness = savedScreenBrightness
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Store the current window brightness, then force it to 1F, the maximum.
        if (prefs.maxBrithnessInOnecam) {
            window.attributes = window.attributes.apply {
                savedScreenBrightness = screenBrightness
                screenBrightness = 1F
            }
        }
    }

    /**
     * Disposes the timeline hide timer and re-evaluates the layout, so landscape hides the events
     * sheet and portrait restores it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        hideTimelineDisposable.dispose()
        updateLayoutForOrientation()
    }

    private fun updateLayoutForOrientation() {
        updateBottomSheetState(isPortrait && prefs.isEventsInOnecamEnabled)
        root_view.requestLayout()
        layOnecamEvents.invalidate()
        // Setting the same title again makes the autosize fit it to the new toolbar width.
        toolbar.setTitleAutosize(toolbar.title)
    }

    /**
     * Taps are ignored while the sheet is half-expanded. Leaving fullscreen, or a running
     * tutorial, restores the default system UI flags; entering applies the immersive ones.
     */
    private fun invertFullscreeen() {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HALF_EXPANDED) {
            window.decorView.systemUiVisibility =
                if (isFullscreen || tutorIsShowing) defaultSystemUiFlags else fullscreenSystemUiFlags
            setFullscreen(!isFullscreen)
        }
    }

    /**
     * Cycles the sheet: expanded or collapsed go to half-expanded, half-expanded goes to
     * collapsed, and dragging or settling stay put. Then click handling goes to the collapsed bar
     * or to the whole sheet.
     */
    private fun onBottomSheetClick() {
        bottomSheetBehavior.state = when(bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED ->
                BottomSheetBehavior.STATE_HALF_EXPANDED
            BottomSheetBehavior.STATE_HALF_EXPANDED -> BottomSheetBehavior.STATE_COLLAPSED
            else -> bottomSheetBehavior.state
        }
        layCollapsed.isClickable = bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED
        layOnecamEvents.isClickable = !layCollapsed.isClickable
    }

    /**
     * Inflates the help and camera menus, caches each item for the indicator callbacks and
     * attaches its listener, then applies updateMenuItems to get the right visibility.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_help, menu)
        menuInflater.inflate(R.menu.toolbar_onecam, menu)
        editMenuItem = menu.findItem(R.id.action_edit)
        editMenuItem?.setOnMenuItemClickListener(EditMenuItemListener(this))
        // A PTZ-capable camera shows the PTZ icon on the edit item; otherwise it shows cancel if
        // dewarp, PTZ or export is already active.
        if (ptzIndicator.hasFeature) editMenuItem?.icon = getDrawable(R.drawable.ic_ptz_24dp)
        else if (isAnyFeatureActive()) editMenuItem?.icon = getDrawable(R.drawable.ic_cancel)

        helpMenuItem = menu.findItem(R.id.action_help)
        helpMenuItem?.setOnMenuItemClickListener(HelpMenuItemListener(this))

        exportVideoMenuItem = menu.findItem(R.id.action_export_video)
        exportVideoMenuItem?.setOnMenuItemClickListener(ExportMenuItemListener(this))

        exportSnapshotMenuItem = menu.findItem(R.id.action_export_snapshot)
        exportSnapshotMenuItem?.setOnMenuItemClickListener(CameraSnapshotMenuListener(this))

        rotationMenuItem = menu.findItem(R.id.action_rotation)
        rotationMenuItem?.setOnMenuItemClickListener(RotationMenuListener(this))

        subtitlesMenuItem = menu.findItem(R.id.action_subtitles)
        subtitlesMenuItem?.setOnMenuItemClickListener(SubtitleToggleListener(this))

        pipMenuItem = menu.findItem(R.id.action_pip)
        pipMenuItem?.isVisible = Build.VERSION.SDK_INT > Build.VERSION_CODES.O
        pipMenuItem?.setOnMenuItemClickListener(FloatingWindowMenuItemListener(this))

        updateMenuItems()
        return true
    }

    /**
     * A new intent for the running screen jumps to its time in archive mode, shrinks a fully
     * expanded sheet to half and keeps the timeline compact.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val timestamp = intent?.extras?.getLong("time", 0)!!
        timelineView.presenter?.clickToTime(timestamp)
        timelineView.presenter?.switchToArchive()
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
        applyArchiveCompact(true)
    }

    /**
     * An active PTZ session is switched off through the presenter, and the player listener is
     * detached so callbacks after stop no longer touch views.
     */
    override fun onStop() {
        super.onStop()
        if (ptzIndicator.activated) {
            presenter.edit().setActivated(false)
        }
        vlcVideoView.mListener = null
    }

    // Schedules the next H.264 frame request after the given delay
    fun recursiveRequestH264Frame(delay: Long) {
        handler.postDelayed(VideoFrameCapture(this, 40L), delay)
    }

    /**
     * Disposes any previous subscription first, so there is at most one info stream. Updates
     * arrive on the UI thread and are also handed to autodispose.
     */
    private fun startAskingInfo() {
        Timber.d("startAskingInfo")
        infoDisposable.dispose()
        infoDisposable = vlcVideoView
            .infoUpdates()
            .observeOnUiThread()
            .subscribe(InfoUpdateConsumer(this, 4), ErrorLogger.logVlcError)
            .also { autodispose(it) }
    }

    private fun stopAskingInfo() {
        Timber.d("stopAskingInfo")
        infoDisposable.dispose()
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE; the result goes to ExportStepConsumer, errors from the
     * request are only logged, and the subscription is registered with autodispose.
     */
    override fun startExport(exportInfo: Bundle) {
        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(
                ExportStepConsumer(this, exportInfo, 0),
                { Timber.e(it, "permissions request error") }
            )
            .also { autodispose(it) }
    }

    /**
     * Called from the sheet state callback; it sets the compact timeline and rechecks mic and
     * speaker visibility.
     */
    private fun setArchiveCompact(value: Boolean) {
        timelineView.setArchiveCompact(value)
        updateMicSpeakerVisibility()
    }

    /**
     * Called from onCreate and onNewIntent with the same effect as setArchiveCompact.
     */
    private fun applyArchiveCompact(value: Boolean) {
        timelineView.setArchiveCompact(value)
        updateMicSpeakerVisibility()
    }

}
