/*
 * Connects a camera PTZ control panel to a presenter. Input from four joysticks, the page and
 * gesture radio buttons, the auto buttons, a speed bar and a zoom-area overlay becomes presenter
 * calls, and most of those calls are also logged through analytics. In the other direction, the
 * presenter drives this view through the PtzContract.View overrides: they show or hide pages,
 * buttons and axes, set image bounds, and open dialogs for move modes and presets. State lives in
 * the widgets themselves: the main joystick's controls type, the area-zoom button's checked state
 * and the pages container's alpha, which fades after a joystick release and comes back on
 * interaction.
 */
package com.pelrafen.an3.screens.onecam.ptz

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.pelrafen.an3.api.common.TelemetryDimension
import com.pelrafen.an3.api.common.TelemetryMoveMode
import com.pelrafen.app.R
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.views.DraggableView
import com.pelrafen.an3.views.Joystick
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import kotlin.math.sign
import timber.log.Timber
import unnamed.AxisesModeListener
import unnamed.DeleteActionClickListener
import unnamed.GestureModeNames
import unnamed.GesturesModeListener
import unnamed.JoystickPageListener
import unnamed.PointMoveModeListener
import unnamed.PresetsCheckListener
import unnamed.PtzCheckedListener
import unnamed.PtzModeCheckListener
import unnamed.PtzPointZoomListener

/**
 * Every widget and listener is looked up and wired in the constructor. The inflated controls view
 * must therefore contain every id used below, or construction fails on a null assigned to a
 * non-null property.
 */
class PtzView(
        ptzContolls: View,
        val presenter: PtzContract.Presenter,
        val analytics: Analytics
) : PtzContract.View {

    /**
     * This container's alpha is what showControls and letControllsTransparent animate, so every
     * page fades together.
     */
    private val pagesContainer: ViewGroup = ptzContolls.findViewById(R.id.ptzControllsPages)
    /**
     * The main joystick sends direction in degrees plus offset to the presenter. The zoom, iris
     * and focus joysticks reduce their input to one signed value.
     */
    private val joystick: Joystick = ptzContolls.findViewById(R.id.joystick)
    private val zoomJoystick: Joystick = ptzContolls.findViewById(R.id.jskZoom)
    private val irisJoystick: Joystick = ptzContolls.findViewById(R.id.jskIris)
    private val focusJoystick: Joystick = ptzContolls.findViewById(R.id.jskFocus)

    private val joystickModeButton: RadioButton = ptzContolls.findViewById(R.id.rbModeJoystick)
    private val axisesModeButton: RadioButton = ptzContolls.findViewById(R.id.rbModeAxises)
    private val gesturesModeButton: RadioButton = ptzContolls.findViewById(R.id.rbModeGestures)
    private val presetsModeButton: RadioButton = ptzContolls.findViewById(R.id.rbModePresets)

    /**
     * Public, unlike most widgets here, so code outside this class can reach this button and
     * pointMoveView below.
     */
    val pointMoveButton: RadioButton = ptzContolls.findViewById(R.id.rbPointMove)
    private val areaZoomButton: RadioButton = ptzContolls.findViewById(R.id.rbAreaZoom)
    private val zoomOutButton: RadioButton = ptzContolls.findViewById(R.id.rbZoomOut)

    private val joystickPage: ViewGroup = ptzContolls.findViewById(R.id.layPageJoystick)
    private val axisesPage: ViewGroup = ptzContolls.findViewById(R.id.layPageAxises)
    private val gesturesPage: ViewGroup = ptzContolls.findViewById(R.id.layPageGestures)
    private val presetsPage: ViewGroup = ptzContolls.findViewById(R.id.layPagePresets)

    private val zoomPage: ViewGroup = ptzContolls.findViewById(R.id.layZoom)
    private val irisPage: ViewGroup = ptzContolls.findViewById(R.id.layIris)
    private val focusPage: ViewGroup = ptzContolls.findViewById(R.id.layFocus)
    private val autoIrisButton: TextView = ptzContolls.findViewById(R.id.btnAutoIris)
    private val autoFocusButton: TextView = ptzContolls.findViewById(R.id.btnAutoFocus)

    private val presetsChipGroup: ChipGroup = ptzContolls.findViewById(R.id.cgPresets)

    private val moveModesButton: ImageButton = ptzContolls.findViewById(R.id.btnMoveModes)
    /**
     * Overlay whose accepted rectangle becomes an area-zoom request. Its movement bounds come from
     * setImageBounds.
     */
    private val zoomAreaView: DraggableView = ptzContolls.findViewById(R.id.zoomArea)
    val pointMoveView: View = ptzContolls.findViewById(R.id.pointMoveView)

    private val joystickModeToggle: ImageButton = ptzContolls.findViewById(R.id.btnJoystickMode)
    private val ptzSpeedLayout: ViewGroup = ptzContolls.findViewById(R.id.layPtzSpeed)
    private val ptzSpeedBar: SeekBar = ptzContolls.findViewById(R.id.sbPtzSpeed)
    private val ptzSpeedText: TextView = ptzContolls.findViewById(R.id.tvPtzSpeed)
    @JvmField var imageBounds: Rect = Rect()

    init {
        // Each joystick listener extends JoystickListenerBase, so press and release behave the
        // same everywhere. The super call only logs the drag.
        joystick.setJoystickListener(object : JoystickListenerBase() {
            override fun onDrag(degrees: Float, offset: Float) {
                super.onDrag(degrees, offset)
                presenter.joystick(degrees, offset)
                analytics.ptzAction("ptz move: degrees=$degrees, offset=$offset")
            }
        })
        zoomJoystick.setJoystickListener(object : JoystickListenerBase() {
            override fun onDrag(degrees: Float, offset: Float) {
                super.onDrag(degrees, offset)
                // Only the sign of the angle is kept as the direction. For example, degrees -90
                // with offset 0.5 sends -0.5, and degrees exactly 0 sends 0 because the sign of 0
                // is 0.
                presenter.zoom(degrees.sign * offset)
                analytics.ptzAction("ptz zoom: degrees=$degrees, offset=$offset")
            }
        })
        irisJoystick.setJoystickListener(object : JoystickListenerBase() {
            override fun onDrag(degrees: Float, offset: Float) {
                super.onDrag(degrees, offset)
                presenter.iris(degrees.sign * offset)
                analytics.ptzAction("ptz iris: degrees=$degrees, offset=$offset")
            }
        })
        focusJoystick.setJoystickListener(object : JoystickListenerBase() {
            override fun onDrag(degrees: Float, offset: Float) {
                super.onDrag(degrees, offset)
                presenter.focus(degrees.sign * offset)
                analytics.ptzAction("ptz focus: degrees=$degrees, offset=$offset")
            }
        })
        // All joysticks start in Free mode. Only the main joystick can later be switched to
        // Cursor, by the toggle or by setJoystickCursorOnly.
        joystick.setControllsType(Joystick.ControlsType.Free)
        zoomJoystick.setControllsType(Joystick.ControlsType.Free)
        irisJoystick.setControllsType(Joystick.ControlsType.Free)
        focusJoystick.setControllsType(Joystick.ControlsType.Free)
        // Each mode button gets its own listener object built around this view, so its checked
        // changes can call back into it.
        joystickModeButton.setOnCheckedChangeListener(JoystickPageListener(this))
        axisesModeButton.setOnCheckedChangeListener(AxisesModeListener(this))
        gesturesModeButton.setOnCheckedChangeListener(GesturesModeListener(this))
        presetsModeButton.setOnCheckedChangeListener(PresetsCheckListener(this))
        pointMoveButton.setOnCheckedChangeListener(PointMoveModeListener(this))
        areaZoomButton.setOnCheckedChangeListener(PtzCheckedListener(this))
        zoomOutButton.setOnCheckedChangeListener(PtzModeCheckListener(this))
        autoIrisButton.onClick {
            presenter.auto(TelemetryDimension.iris)
            analytics.ptzAction("auto iris click")
        }
        autoFocusButton.onClick {
            presenter.auto(TelemetryDimension.focus)
            analytics.ptzAction("auto focus click")
        }
        moveModesButton.onClick {
            presenter.attemptToChangeMovingMode()
            analytics.ptzAction("move modes click")
        }
        // The overlay rectangle is sent as left, top, width and height. For example, Rect(10, 20,
        // 110, 70) gives 10, 20, 100, 50. Unchecking the area-zoom button afterwards ends that
        // gesture.
        zoomAreaView.onAccepted = { rect ->
            presenter.areaZoom(rect.left, rect.top, rect.width(), rect.height())
            areaZoomButton.isChecked = false
            analytics.ptzAction("zoom area")
        }
        gesturesPage.setOnTouchListener(PtzPointZoomListener(this))
        joystickModeToggle.onClick { switchJoystickControllsType() }
        // Progress is a percentage that becomes a 0..1 cursor speed: 50 shows "50%" and sets 0.5f.
        // The handler also fires for the programmatic set just below when that changes the value,
        // which brings the controls back to full view.
        ptzSpeedBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                ptzSpeedText.text = "$progress%"
                joystick.setCursorSpeed(progress / 100f)
                showControls()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // Seeds the bar from the joystick's current speed. toInt truncates, so 0.357 becomes 35.
        ptzSpeedBar.progress = (joystick.getCursorSpeed() * 100).toInt()
    }

    /**
     * Called on joystick release. It waits 2 s, then fades the pages to 0.2 alpha over 3 s, unless
     * showControls starts a new animation first.
     */
    private fun letControllsTransparent() {
        pagesContainer.clearAnimation()
        pagesContainer.animate().alpha(0.2f).setStartDelay(2000).setDuration(3000).start()
    }

    /**
     * The icon is chosen from the mode before the switch, so leaving Cursor shows the cursor icon
     * and leaving Free shows the free icon. The speed bar is shown only while the joystick is in
     * Cursor mode, and it is read after the switch.
     */
    private fun switchJoystickControllsType() {
        val newMode = if (joystick.getControlsType() == Joystick.ControlsType.Cursor)
            Joystick.ControlsType.Free else Joystick.ControlsType.Cursor
        if (joystick.getControlsType() == Joystick.ControlsType.Cursor) joystickModeToggle.setImageResource(R.drawable.joystick_mode_cursor)
        else joystickModeToggle.setImageResource(R.drawable.joystick_mode_free)
        joystick.setControllsType(newMode)
        ptzSpeedLayout.visibility =
                if (joystick.getControlsType() == Joystick.ControlsType.Cursor)
                    View.VISIBLE else View.GONE
        showControls()
    }

    /**
     * A hidden button always ends unchecked and a shown one ends checked. Enabling a page
     * therefore also runs its mode listener.
     */
    fun setRadioButtonState(button: RadioButton, isEnabled: Boolean) {
        button.visibility = if (isEnabled) View.VISIBLE else View.GONE
        // unchecking first makes the checked-change listener fire even if the button was already checked
        button.isChecked = false
        button.isChecked = isEnabled
    }

    /**
     * Cancels any pending fade by starting a quick 200 ms animation back to 0.9 alpha.
     */
    fun showControls() {
        pagesContainer.clearAnimation()
        pagesContainer.animate().alpha(0.9f).setStartDelay(0).setDuration(200).start()
    }

    /**
     * Inflated without a parent, so the chip takes its layout params from the group it is added
     * to. The close-icon click is wrapped in DeleteActionClickListener instead of being set as a
     * plain lambda.
     */
    fun createChip(context: Context, text: String, closeIconVisible: Boolean,
                   onClick: () -> Unit, onCloseClick: () -> Unit): Chip {

        return (LayoutInflater.from(context).inflate(R.layout.chip, null, false) as Chip).apply {
            this.text = text
            isCloseIconVisible = closeIconVisible
            this.onClick { onClick() }
            setOnCloseIconClickListener(DeleteActionClickListener(onCloseClick))
        }
    }

    /**
     * The presenter is told before visibility changes. Exactly one of the four pages is left
     * visible for the four known page values. The zoom overlay shows only when area zoom is
     * checked and the Gestures page is the one shown.
     */
    fun showPage(page: PtzContract.PtzPage) {
        showControls()
        presenter.onPageSelected(page)
        joystickPage.visibility = if (page == PtzContract.PtzPage.Joystick) View.VISIBLE else View.GONE
        axisesPage.visibility = if (page == PtzContract.PtzPage.Axises) View.VISIBLE else View.GONE
        gesturesPage.visibility = if (page == PtzContract.PtzPage.Gestures) View.VISIBLE else View.GONE
        presetsPage.visibility = if (page == PtzContract.PtzPage.Presets) View.VISIBLE else View.GONE
        zoomAreaView.visibility = if (areaZoomButton.isChecked)
            (if (page == PtzContract.PtzPage.Gestures) View.VISIBLE else View.GONE)
        else View.GONE
        analytics.ptzAction("show controls page: ${page.name}")
    }

    // mode 2 shows the zoom area, mode 3 zooms out
    fun applyGestureMode(mode: Int) {
        // Every mode except 2 hides the overlay.
        zoomAreaView.visibility = if (mode == 2) View.VISIBLE else View.GONE
        // Zoom out is one-shot: the request is sent and the button is unchecked right away, so
        // selecting it again repeats the zoom out.
        if (mode == 3) {
            presenter.zoomOut()
            zoomOutButton.isChecked = false
            zoomAreaView.visibility = View.GONE
        }
        analytics.ptzAction("show gestures page: ${GestureModeNames.nameOf(mode)}")
    }

    /**
     * Stops any running animation on the point-move marker before hiding it, so it does not keep
     * animating while gone.
     */
    override fun hidePointMoveAnimation() {
        pointMoveView.clearAnimation()
        pointMoveView.visibility = View.GONE
    }

    /**
     * Only iris and focus have auto buttons, and calls for any other dimension are ignored.
     */
    override fun setAutoEnabled(dimension: TelemetryDimension, isEnabled: Boolean) {
        when (dimension) {
            TelemetryDimension.iris -> autoIrisButton.visibility = if (isEnabled) View.VISIBLE else View.GONE
            TelemetryDimension.focus -> autoFocusButton.visibility = if (isEnabled) View.VISIBLE else View.GONE
            else -> {}
        }
    }

    /**
     * Only the iris, focus and zoom axis rows can be toggled. Other dimensions are ignored.
     */
    override fun setAxisEnabled(dimension: TelemetryDimension, isEnabled: Boolean) {
        when (dimension) {
            TelemetryDimension.iris -> irisPage.visibility = if (isEnabled) View.VISIBLE else View.GONE
            TelemetryDimension.focus -> focusPage.visibility = if (isEnabled) View.VISIBLE else View.GONE
            TelemetryDimension.zoom -> zoomPage.visibility = if (isEnabled) View.VISIBLE else View.GONE
            else -> {}
        }
    }

    /**
     * Zoom out has no flag of its own and follows the area-zoom flag.
     */
    override fun setGesturesEnabled(pointMove: Boolean, areaZoom: Boolean) {
        pointMoveButton.visibility = if (pointMove) View.VISIBLE else View.GONE
        areaZoomButton.visibility = if (areaZoom) View.VISIBLE else View.GONE
        zoomOutButton.visibility = if (areaZoom) View.VISIBLE else View.GONE
    }

    override fun setHasMoveModesSelection(hasChoice: Boolean) {
        moveModesButton.visibility = if (hasChoice) View.VISIBLE else View.GONE
    }

    /**
     * The same Rect instance is handed to both the overlay and imageBounds, so both see the same
     * bounds.
     */
    override fun setImageBounds(rect: Rect) {
        Timber.d("setImageBounds: $rect")
        zoomAreaView.movementBounds = rect
        imageBounds = rect
    }

    /**
     * Locks the main joystick in Cursor mode. Hiding the toggle prevents switching back, and the
     * speed bar is shown because it applies only in Cursor mode.
     */
    override fun setJoystickCursorOnly() {
        joystick.setControllsType(Joystick.ControlsType.Cursor)
        joystickModeToggle.visibility = View.GONE
        ptzSpeedLayout.visibility = View.VISIBLE
    }

    /**
     * Enabling works through setRadioButtonState, so an enabled page's button ends up checked.
     */
    override fun setPageEnabled(page: PtzContract.PtzPage, isEnabled: Boolean) {
        Timber.i("PTZ Page $page is enabled: $isEnabled")
        when (page) {
            PtzContract.PtzPage.Joystick -> setRadioButtonState(joystickModeButton, isEnabled)
            PtzContract.PtzPage.Axises -> setRadioButtonState(axisesModeButton, isEnabled)
            PtzContract.PtzPage.Gestures -> setRadioButtonState(gesturesModeButton, isEnabled)
            PtzContract.PtzPage.Presets -> setRadioButtonState(presetsModeButton, isEnabled)
            else -> {}
        }
    }

    /**
     * The dialog lists two fixed labels, and a chosen position is turned back into a move mode by
     * enum ordinal. Position 0 maps to the first TelemetryMoveMode value and position 1 to the
     * second, and the initial selection is the current mode's ordinal.
     */
    override fun showMoveModesSelection(availableModes: List<TelemetryMoveMode>, current: TelemetryMoveMode) {
        val selected = TelemetryMoveMode.values().asList().indexOf(current)
        pagesContainer.context.run {
            val attrs = listOf(R.string.continuous, R.string.relative).map { getString(it) }
            MaterialDialog(this)
                    .title(R.string.ptz_moving_mode)
                    .listItemsSingleChoice(items = attrs, initialSelection = selected, selection = { _, index, _ ->
                        presenter.onMoveModeSelected(TelemetryMoveMode.values()[index])
                    })
                    .show()
        }
    }

    /**
     * Rebuilds the whole chip group on each call. Tapping a preset chip goes to its key. When
     * editable, its close icon opens a confirmation dialog whose OK action receives the map entry.
     */
    override fun showPresets(presets: Map<Int, String>, editable: Boolean) {
        presetsChipGroup.context.run {
            presetsChipGroup.removeAllViews()
            presets.forEach {
                presetsChipGroup.addView(createChip(this, it.value, editable, { presenter.goPreset(it.key) }, {
                    MaterialDialog(this)
                            .title(R.string.confirm_delete_ptz_preset)
                            .positiveButton(android.R.string.ok, null, DeletePresetAction(this@PtzView, it))
                            .negativeButton(android.R.string.cancel, null, DismissDialogAction)
                            .show()
                }))
            }
            // In edit mode an extra "add" chip is appended last, coloured with the primary colour
            // and without a close icon. Its name prefill counts existing presets, so with 3
            // presets it ends in "#3".
            if (editable) {
                presetsChipGroup.addView(createChip(this, getString(R.string.add_ptz_preset), false, {
                    MaterialDialog(this)
                            .title(R.string.add_ptz_preset)
                            .input(
                                    hintRes = R.string.ptz_preset_name,
                                    prefill = "${getString(R.string.ptz_preset)} #${presets.size}",
                                    callback = AddPresetInputAction(this@PtzView)
                            )
                            .negativeButton(android.R.string.cancel, null, DismissCancelAction)
                            .show()
                }, {}).apply { setChipBackgroundColorResource(R.color.colorPrimary) })
            }
        }
    }

    /**
     * Shared press and release handling. A press brings the controls to full view. A release stops
     * camera motion through the presenter and starts the fade, so any joystick release halts
     * movement.
     */
    private abstract inner class JoystickListenerBase : Joystick.JoystickListener {
        override fun onDown() {
            Timber.i("joystick DOWN")
            showControls()
        }

        override fun onDrag(degrees: Float, offset: Float) {
            Timber.i("joystick DRAG")
        }

        override fun onUp() {
            Timber.i("joystick UP")
            presenter.stopMoving()
            letControllsTransparent()
        }
    }
}
