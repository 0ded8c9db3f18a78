/*
 * Shows a list of audit events with a bottom-sheet filter panel (interval, custom begin and end
 * time, domain, event-type chips) and a floating date header that fades with scrolling. The
 * presenter drives the screen through the View methods. setItems builds an adapter whose bind
 * lambda draws either a date-header row or an event row, whose text pattern has {placeholder}
 * tokens filled from the event's data. When that adapter attaches to the RecyclerView it registers
 * a scroll listener that reports scrolling and changes in the first and last visible dates to the
 * presenter. timeInterval is shared mutable state: the time pickers start from it, and
 * setTimeInterval overwrites it and refreshes the labels.
 */
package com.pelrafen.an3.screens.audit

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.pelrafen.app.R
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.AuditEvent
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.utils.FilterInterval
import com.pelrafen.an3.utils.TimePicker
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.toast
import com.pelrafen.an3.utils.visible
import com.pelrafen.an3.utils.rxEvents.ShowStatusScreenEvent
import com.pelrafen.an3.viewholders.ItemsListAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING
import com.google.android.material.chip.Chip
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_audit.*
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import unnamed.AuditStatusClickListener

class AuditFragment : BaseFragment(R.layout.fragment_audit), AuditContract.View {

    override val kodein by closestKodein()

    /**
     * Resolved lazily from kodein on first access; onCreate hands it to the base class through
     * setPresenter.
     */
    val presenter: AuditContract.Presenter by instance()

    /**
     * Assigned in onViewCreated; being lateinit, any use before that throws.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>
    /**
     * Replaced on every setItems call; the scroll listener reads this field on each callback, so
     * it always indexes the current list.
     */
    lateinit var adapter: ItemsListAdapter<AuditEvent>

    /**
     * Records whether the header was last asked to be visible; setDate animates only when this
     * flips, and showDate does nothing while it is false.
     */
    private var isDateHeaderShown: Boolean = false

    /**
     * Updated in place through set rather than reassigned, so the pickers and labels always read
     * the same object.
     */
    val timeInterval = TimeInterval.infinity()

    /**
     * Reports each net scroll to the presenter, and reports the first and last visible rows' dates
     * only when either of them changes.
     */
    inner class DateHeaderScrollListener(val layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {

        // Running sum of vertical deltas; while it is zero, for example on a layout callback with
        // dy 0 before any scroll, nothing is reported.
        var accumulatedDy: Int = 0

        // Last reported dates; they start at 0, so the first successful read after a scroll is
        // always reported.
        var firstVisibleDateUtc: Long = 0
        var lastVisibleDateUtc: Long = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val adapter = adapter
            val itemsCount = adapter.itemCount

            // A position outside items (for example -1 when nothing is visible) makes the indexing
            // in the try below throw; the exception is ignored and the stored dates stay
            // unchanged.
            val firstVisibleItemPosition =
                layoutManager.findFirstVisibleItemPosition().coerceAtMost(itemsCount)
            val lastVisibleItemPosition =
                layoutManager.findLastVisibleItemPosition().coerceAtMost(itemsCount)

            accumulatedDy += dy
            if (accumulatedDy == 0) return

            // Called for every callback with a nonzero net offset, before the dates are compared.
            presenter.onScrolled()

            try {
                val firstVisibleDateUtc = adapter.items[firstVisibleItemPosition].time.dateUtc
                val lastVisibleDateUtc = adapter.items[lastVisibleItemPosition].time.dateUtc

                // Example: scrolling among rows whose first and last visible dates stay the same
                // triggers no date callback.
                if ((this.firstVisibleDateUtc != firstVisibleDateUtc) || this.lastVisibleDateUtc != lastVisibleDateUtc) {
                    this.firstVisibleDateUtc = firstVisibleDateUtc
                    this.lastVisibleDateUtc = lastVisibleDateUtc

                    presenter.onVisibleDatesChanged(firstVisibleDateUtc, lastVisibleDateUtc)
                }
            } catch (e: Exception) {

            }
        }
    }



    /**
     * Posts an event to show the status screen and returns true, marking the back press as
     * handled.
     */
    override fun onBackPressed(): Boolean {
        rxBus.post(ShowStatusScreenEvent())
        return true
    }

    override fun onCreate() {
        setPresenter(presenter)
    }

    /**
     * Clearing the adapter first makes the RecyclerView call onDetachedFromRecyclerView, which
     * removes the date scroll listener.
     */
    override fun onDestroyView() {
        rvItems.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The user cannot pull to refresh; setRefreshing can still show the indicator from code.
        swipeRefresh.isEnabled = false
        // Hideable with skipCollapsed, so the sheet moves only between hidden and expanded; it
        // starts hidden.
        bottomSheetBehavior = BottomSheetBehavior.from(layBottomSheet)
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.skipCollapsed = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.addBottomSheetCallback(bottomPagesBehaviorListener)

        toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back_24)
        toolbar.setNavigationOnClickListener(AuditStatusClickListener(this))
        toolbar.setChildrenGravity()

        btnFilter.onClick { bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED }
        // Hides the panel and asks the presenter to reload.
        btnApply.onClick {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            presenter.refresh()
        }

        frFilterInterval.onClick {
            // The selection listener receives an index into this same enabledItems order.
            val intervalTypes = FilterInterval.enabledItems
            val items = intervalTypes.map { getString(FilterInterval.names[it] ?: 0) }
            MaterialDialog(requireContext())
                .title(R.string.time_interval)
                .listItems(items = items, selection = IntervalSelectListener(this))
                .show()
        }

        frFilterByTimeFrom.onClick {
            // The picker opens at the current begin and allows times from 0 up to the moment of
            // the click.
            TimePicker.create(this.requireContext(), getString(R.string.date_from))
                .withCurrentTime(timeInterval.begin)
                .withRange(0, Date().time)
                .withListener(BeginTimeChangeListener(this))
                .show(this.childFragmentManager)

            analytics.uiAction(this, "use time begin filter")
        }

        frFilterByTimeTo.onClick {
            // Same as the begin picker, but seeded with the interval's end.
            TimePicker.create(this.requireContext(), getString(R.string.date_to))
                .withCurrentTime(timeInterval.end)
                .withRange(0, Date().time)
                .withListener(EndTimeChangeListener(this))
                .show(this.childFragmentManager)

            analytics.uiAction(this, "use time end filter")
        }

        rvItems.emptyView = empty_view
        rvItems.scrollWithToolbar(toolbar)


        setToolbar(toolbar)

    }

    /**
     * The text is always updated, but the fade runs only when visibility changes; the running
     * animation is cancelled first so the new target wins.
     */
    override fun setDate(time: Long, isVisible: Boolean) {
        tvDateHeader.text = AuditContract.dateFormatDayMonth.format(time)
        if (isDateHeaderShown != isVisible) {
            isDateHeaderShown = isVisible
            val alpha = if ((isVisible)) dateHeaderAlpha else 0f
            layDateHeader.animate().cancel()
            layDateHeader.animate().setDuration(1000).alpha(alpha).start()
        }
    }

    /**
     * The label shows the first domain; the click listener is replaced on every call and captures
     * this list, so the dialog offers the latest domains.
     */
    override fun setDomains(items: List<String>) {
        frFilterByDomain.setText(items.first())
        frFilterByDomain.onClick {
            MaterialDialog(requireContext())
                .title(R.string.domain)
                .listItems(items = items, selection = DomainSelectListener(this, items))
                .show()
        }
    }

    /**
     * Rebuilds the chips: one closable chip per active type, whose close icon calls delTypeFilter,
     * followed by one non-closable add chip.
     */
    override fun setEventsTypes(types: List<AuditEventType>) {
        val context = cgEventTypes.context

        cgEventTypes.removeAllViews()

        types.forEach { type ->
            val name = getString(type.getNameResId())
            val removeListener = { presenter.delTypeFilter(type) }
            val chip = createFilterChip(context, name, true, {}, removeListener)
            cgEventTypes.addView(chip)
        }

        // Offers every AuditEventType with a positive name resource id, including types already
        // active; with waitForPositiveButton false a tap selects at once.
        val addListener: () -> Unit = {
            val addTypes = AuditEventType.values()
                .toList()
                .filter { it.getNameResId() > 0 }
            val addTypeItems = addTypes.map { context.getString(it.getNameResId()) }

            MaterialDialog(context)
                .title(R.string.add_filter_type)
                .listItems(
                    items = addTypeItems,
                    waitForPositiveButton = false,
                    selection = EventTypeSelectListener(addTypes, this)
                )
                .negativeButton(R.string.close)
                .show()
        }

        // Its click opens the add dialog, its close action does nothing, and it is restyled to
        // stand apart from the filter chips.
        val chip = createFilterChip(
            context,
            context.getString(R.string.add_filter_type),
            false,
            addListener, {}
        ).apply {
            this.setChipBackgroundColorResource(R.color.colorPrimary)
            this.setTextColor(Color.WHITE)
        }

        cgEventTypes.addView(chip)
    }

    override fun setItems(items: List<AuditEvent>) {
        // A new adapter per call; attaching it registers a fresh scroll listener, and the
        // RecyclerView detaches the previous adapter.
        adapter = AuditEventsAdapter(items) { item, view ->
            val layContent = view.findViewById<ViewGroup>(R.id.layContent)
            val layHeader = view.findViewById<ViewGroup>(R.id.layHeader)
            val tvTime = view.findViewById<TextView>(R.id.tvTime)
            val tvHeader = view.findViewById<TextView>(R.id.tvHeader)
            val tvContent = view.findViewById<TextView>(R.id.tvContent)

            // Header rows are marked by a sentinel event type and show only the formatted day.
            val isHeader = item.eventType == AuditContract.eventTypeHeader

            layContent.visible(!isHeader)
            layHeader.visible(isHeader)

            if (!isHeader) {
                val time = item.time.toLocalTimeWithSecString()

                val type = AuditEventType.getByValue(item.eventType) ?: AuditEventType.UNKNOWN

                tvTime.text = time

                // Copies each entry under its lowercase key, leaving the original key in place and
                // mutating the event's data map; iterating a copied key list allows inserting
                // during the loop.
                item.data.keys.toList().forEach { key ->
                    item.data[key.toLowerCase(Locale.ROOT)] = item.data[key]
                }

                // Example: data {"User": "op1"} gains a "user" key, so "{user}" in the pattern
                // becomes "op1"; tokens with no matching key stay literal.
                var text = getString(type.getPatternResId())
                placeHolders.forEach { placeHolder ->
                    if (item.data.containsKey(placeHolder)) {
                        val holder = "{${placeHolder}}"
                        val value = item.data[placeHolder] ?: ""
                        text = text.replace(holder, value)
                    }
                }

                tvContent.text = text

            } else {
                tvHeader.text = AuditContract.dateFormatDayMonth.format(item.time.dateUtc)
            }
        }
        rvItems.adapter = adapter
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        swipeRefresh.isRefreshing = isRefreshing
    }

    override fun setTimeInterval(interval: TimeInterval) {
        // Copies into the shared interval, then rewrites both time labels.
        timeInterval.set(interval)
        updateTimeFilterLabels()
    }

    override fun showMessage(message: String?) {
        message?.let { toast(it) }
    }

    /**
     * Snaps the header to half alpha, then fades it out after a 1 s delay over 1 s;
     * isDateHeaderShown stays true, so setDate with true will not animate again until it first
     * receives false.
     */
    override fun showDate() {
        if (!isDateHeaderShown) return
        layDateHeader.alpha = dateHeaderAlpha
        layDateHeader.animate().cancel()
        layDateHeader.animate().setStartDelay(1000).setDuration(1000).alpha(0f).start()
    }

    override fun showFilterInterval(interval: FilterInterval) {
        // The begin and end time fields show only for the user-defined interval.
        frFilterInterval.setText(FilterInterval.names[interval] ?: 0)
        frFilterByTimeFrom.visible(interval == FilterInterval.USERDEFINED)
        frFilterByTimeTo.visible(interval == FilterInterval.USERDEFINED)
    }

    /**
     * Binds rows with server_audit_list_item and ties the date scroll listener's lifetime to the
     * adapter's attachment.
     */
    open inner class AuditEventsAdapter(
        items: List<AuditEvent> = emptyList(),
        onBind: ((AuditEvent, View) -> Unit)? = null
    ) : ItemsListAdapter<AuditEvent>(R.layout.server_audit_list_item, items, onBind) {

        private lateinit var dateHeaderScrollListener: DateHeaderScrollListener

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)

            val layMgr = recyclerView.layoutManager
            // Requires a LinearLayoutManager; any other layout manager makes this cast throw.
            dateHeaderScrollListener = DateHeaderScrollListener(layMgr as LinearLayoutManager)

            recyclerView.addOnScrollListener(dateHeaderScrollListener)

        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            recyclerView.removeOnScrollListener(dateHeaderScrollListener)
        }
    }

    /**
     * Inflates the chip without a parent; deletable controls whether the close icon, and so
     * deleteListener, is reachable.
     */
    private fun createFilterChip(context: Context, text: String, deletable: Boolean, clickListener: () -> Unit, deleteListener: () -> Unit): Chip {
        return (LayoutInflater.from(context).inflate(R.layout.chip, null, false) as Chip).apply {
            this.text = text
            this.isCloseIconVisible = deletable
            this.onClick { clickListener() }
            this.setOnCloseIconClickListener {
                deleteListener()
            }
        }
    }

    fun updateTimeFilterLabels() {
        frFilterByTimeFrom.setText(AxxonNextDateTime(timeInterval.begin).toLocalDateTimeString())
        frFilterByTimeTo.setText(AxxonNextDateTime(timeInterval.end).toLocalDateTimeString())
    }


    /**
     * Crossfades the controls as the sheet moves: at offset 0.5 the tint is 0.25, Apply is 0.25
     * (the default accelerate curve squares the offset) and Filter is 0.5.
     */
    private val bottomPagesBehaviorListener = object : BottomSheetCallback() {

        var interpolator = AccelerateInterpolator()

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            layTinter.alpha = slideOffset / 2f
            btnApply.alpha = interpolator.getInterpolation(slideOffset)
            btnFilter.alpha = 1f - slideOffset
        }

        // Both buttons stay visible while dragging or settling so the crossfade is seen; when the
        // sheet settles, only Filter shows while hidden and only Apply while expanded.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            val isFilterVisible =
                newState == STATE_HIDDEN || newState == STATE_DRAGGING || newState == STATE_SETTLING
            btnFilter.visible(isFilterVisible)
            val isApplyVisible =
                newState == STATE_EXPANDED || newState == STATE_DRAGGING || newState == STATE_SETTLING
            btnApply.visible(isApplyVisible)
        }
    }


    /**
     * Target alpha of the visible date header, used by both setDate and showDate.
     */
    private val dateHeaderAlpha = 0.5f

    /**
     * Each name is tried in order as a "{name}" token in the pattern; the names are lowercase to
     * match the lowercase keys added during binding.
     */
    val placeHolders = listOf(
        "systemdata",
        "property",
         "device", "host", "archive", "value", "detector", "setting", "component",
         "role", "autorule", "user", "notifier", "macro", "detectorengine", "domain", "ip_address",
         "obj_role", "obj_user", "layout",

        "start", "end", "search", "server",
        "camera")
}
