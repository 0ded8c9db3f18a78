/*
 * Lets the user pick a server, source cameras, event types and a polling interval, and start or
 * stop the event-update service. Taps are forwarded to the injected presenter, which calls back
 * into this view's show and choose methods to show state or open picker dialogs. Service state
 * arrives on the Rx bus as EventUpdaterServiceState and drives serviceStarted. That method rewires
 * the start/stop button and locks the filters while the service runs. waiterDialog is built in
 * onViewCreated, and every method that touches it needs that to have happened first.
 */
package com.pelrafen.an3.screens.events_updater

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageButton
import android.widget.TableLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.pelrafen.app.R
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.intellect.IntellectEventType
import com.pelrafen.an3.screens.BaseDialogFragment
import com.pelrafen.an3.utils.AxxonNextEventSmartType
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.toast
import com.pelrafen.an3.utils.periodic_updater.EventUpdaterService
import com.pelrafen.an3.utils.rx.rxBus.RxEvent
import com.pelrafen.an3.utils.rxEvents.EventUpdaterServiceState
import com.pelrafen.an3.views.EventFilterRow
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import org.kodein.di.Kodein
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import unnamed.StartOnBootCheckListener

class EventsUpdaterDialog : BaseDialogFragment(R.layout.dialog_event_updater), EventsUpdaterContract.View {
    override val kodein: Kodein by closestKodein()
    /**
     * The getter builds a new AxxonNextEventSmartType from requireContext on every read, so it
     * only works while the fragment is attached.
     */
    override val axxonNextEventSmartType: AxxonNextEventSmartType get() = AxxonNextEventSmartType(requireContext())
    private val presenterDelegate: EventsUpdaterContract.Presenter by instance()

    /**
     * Each view is looked up on first access and then cached; requireView throws if that first
     * access comes before the view exists.
     */
    private val statusText by lazy { requireView().findViewById<TextView>(R.id.tvStatus) }
    private val filtersTable by lazy { requireView().findViewById<TableLayout>(R.id.tlFilters) }
    private val serverFilterRow by lazy { requireView().findViewById<EventFilterRow>(R.id.frFilterByServer) }
    private val sourceFilterRow by lazy { requireView().findViewById<EventFilterRow>(R.id.frFilterBySource) }
    private val typeFilterRow by lazy { requireView().findViewById<EventFilterRow>(R.id.frFilterByType) }
    private val intervalText by lazy { requireView().findViewById<TextView>(R.id.tvInterval) }
    private val intervalButton by lazy { requireView().findViewById<ImageButton>(R.id.btnInterval) }
    private val startStopButton by lazy { requireView().findViewById<MaterialButton>(R.id.btnStartStop) }
    private val cancelButton by lazy { requireView().findViewById<MaterialButton>(R.id.btnCancel) }
    private val startOnBootSwitch by lazy { requireView().findViewById<SwitchMaterial>(R.id.swStartOnBoot) }
    /**
     * This is assigned in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var waiterDialog: MaterialDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is handed to the base class in onCreate, before any view exists.
        setPresenter(presenterDelegate)
    }

    override fun onRxEventReceived(rxEvent: RxEvent?) {
        // Only a started state closes the dialog; a stopped state just refreshes the controls. The
        // event is then passed on to the base class either way.
        if (rxEvent is EventUpdaterServiceState) {
            serviceStarted(rxEvent.isStarted)
            if (rxEvent.isStarted) {
                toast(R.string.service_started)
                close()
            }
        }
        super.onRxEventReceived(rxEvent)
    }

    override fun onStop() {
        super.onStop()
        // The loading dialog is hidden when the fragment leaves the screen so it does not linger.
        waiterDialog.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        intervalButton.onClick { presenterDelegate.intervalSelection() }
        cancelButton.onClick { close() }
        // The saved preference is applied before the listener is attached, so setting isChecked
        // here does not trigger StartOnBootCheckListener.
        startOnBootSwitch.isChecked = prefs.eventsUpdatesStartOnBoot
        startOnBootSwitch.setOnCheckedChangeListener(StartOnBootCheckListener(this))

        serverFilterRow.onClick { presenterDelegate.serverSelection() }
        sourceFilterRow.onClick { presenterDelegate.sourcesSelection() }
        typeFilterRow.onClick { presenterDelegate.eventTypesSelection() }

        // Clearing resets a filter: a null server, or an empty list that the show methods display
        // as "all".
        serverFilterRow.onClear { presenterDelegate.setServer(null) }
        sourceFilterRow.onClear { presenterDelegate.setFilterBySources(emptyList()) }
        typeFilterRow.onClear { presenterDelegate.setFilterByTypes(emptyList()) }

        // The loading dialog gets a negative button so the user can dismiss it.
        waiterDialog = MaterialDialog(requireContext()).title(R.string.loading).negativeButton()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun serviceStarted(started: Boolean) {
        statusText.text = getString(if (started) R.string.service_started else R.string.service_stopped)
        startStopButton.text = getString(if (started) R.string.stop else R.string.start)
        startStopButton.icon = context?.getDrawable(if (started) R.drawable.ic_stop_24px else R.drawable.ic_round_play_arrow_24px)
        // The click listener is replaced on every call and captures started. A tap sends the stop
        // action while running and the start action otherwise, and the service must recognise
        // these action strings.
        startStopButton.onClick {
            val intent = Intent(context, EventUpdaterService::class.java)
            intent.action = if (started) "actionStopEventUpdater" else "actionStartEventUpdater"
            context?.startService(intent)
        }

        // The filters and the interval stay locked while the service runs and unlock once it
        // stops.
        serverFilterRow.isEnabled = !started
        sourceFilterRow.isEnabled = !started
        typeFilterRow.isEnabled = !started
        intervalButton.isEnabled = !started
    }

    override fun showServerName(name: String?) {
        if (name != null) {
            serverFilterRow.setTextWithClearBtn(name)
        } else {
            serverFilterRow.setText(R.string.choose_server)
        }
    }

    override fun showFiltersBySources(count: Int) {
        // A count of 3 shows the filters label with ": 3" and a clear button; 0 shows the "all"
        // label without one.
        if (count > 0) {
            sourceFilterRow.setTextWithClearBtn("${getString(R.string.filters)}: $count")
        } else {
            sourceFilterRow.setText(R.string.actions_type_filter_item_all)
        }
    }

    override fun showFiltersByTypes(count: Int) {
        if (count > 0) {
            typeFilterRow.setTextWithClearBtn("${getString(R.string.filters)}: $count")
        } else {
            typeFilterRow.setText(R.string.actions_type_filter_item_all)
        }
    }

    override fun showInterval(value: Int) {
        // A value of 30 is shown as "30" followed by the localized word for seconds.
        intervalText.text = "$value ${getString(R.string.seconds)}"
    }

    override fun setFilterByTypeVisibility(isVisible: Boolean) {
        typeFilterRow.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun chooseServer(items: List<Server>) {
        // waitForPositiveButton means setServer runs only on the positive button, and index points
        // back into items.
        MaterialDialog(requireContext())
                .title(R.string.choose_server)
                .listItems(items = items.map { it.name }, waitForPositiveButton = true) { _, index, _ ->
                    presenterDelegate.setServer(items[index])
                }
                .positiveButton()
                .negativeButton()
                .show()
    }

    override fun chooseEventTypes(serverKind: ServerKind, selected: List<Int>) {
        // Labels follow IntellectEventType declaration order or the container order, and any other
        // kind gets an empty list. Both selected and the returned indices are positions in this
        // list.
        val items = when(serverKind) {
            ServerKind.Intellect -> IntellectEventType.values().map { StringUtils.translateAlarmEventTitle(serverKind, it.name, resources) }
            ServerKind.AxxonNext -> axxonNextEventSmartType.containers.map { StringUtils.translateAlarmEventTitle(serverKind, it.name, resources) }
            else -> listOf<String>()
        }
        MaterialDialog(requireContext())
                .title(R.string.filters)
                .listItemsMultiChoice(items = items, initialSelection = selected.toIntArray(), waitForPositiveButton = true, allowEmptySelection = true) { _, indices, _ ->
                    presenterDelegate.setFilterByTypes(indices.toList())
                }
                .positiveButton()
                .negativeButton()
                .show()
    }

    override fun chooseSources(cameras: List<Camera>, selected: List<Int>) {
        // The loading dialog is hidden so the camera picker is not left behind it.
        waiterDialog.hide()
        MaterialDialog(requireContext())
                .title(R.string.filters)
                .listItemsMultiChoice(
                    items = cameras.map { it.name },
                    initialSelection = selected.toIntArray(),
                    waitForPositiveButton = true,
                    allowEmptySelection = true) { _, indices, _ ->
                    presenterDelegate.setFilterBySources(cameras.filterIndexed { index, _ -> indices.contains(index) }.map { it.id })
                }
                .positiveButton()
                .negativeButton()
                .show()
    }

    override fun chooseUpdateInterval(interval: Int) {
        MaterialDialog(requireContext())
                .title(R.string.events_update_interval_sec)
                .input(prefill = interval.toString(), inputType = InputType.TYPE_CLASS_NUMBER) { _, text ->
                    try {
                        // "15" becomes 15 and is passed to setInterval unchecked. Empty or
                        // oversized text, such as "99999999999", makes parseInt throw, and the
                        // catch below drops it.
                        val int = Integer.parseInt(text.toString())
                        presenterDelegate.setInterval(int)
                    } catch (e: Exception) { /* input that is not a number is ignored */ }
                }
                .positiveButton()
                .negativeButton()
                .show()
    }

    /**
     * The same loading dialog instance is shown and hidden again and again rather than rebuilt.
     */
    override fun showWaiter() { waiterDialog.show() }
    override fun hideWaiter() { waiterDialog.hide() }
}
