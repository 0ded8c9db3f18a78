/*
 * Feeds a paged list of alarm events to a RecyclerView, picking each row's layout from either a
 * header type or the current appearance. Taps go to the caller's listeners when they are set, and
 * otherwise to the presenter. The nested scroll listener reports the visible dates to that same
 * presenter. The selected row and the appearance are held in the adapter, and changing either one
 * rebinds the affected rows or all of them.
 */
package com.pelrafen.an3.screens.events

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.utils.EventAppearanceHolder
import com.pelrafen.an3.utils.EventsHelper
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.viewholders.EventVH

class EventsAdapter(var presenter: EventsContract.Presenter, val client: Client) : PagedListAdapter<AlarmEvent, EventVH>(AlarmEventDiffCallback()) {

    var onItemClickListener: ((AlarmEvent, Int) -> Unit)? = null
    var onItemLongClickListener: ((AlarmEvent) -> Unit)? = null
    var showCameraName: Boolean = true
    private lateinit var dateHeaderScrollListener: DateHeaderScrollListener

    private val appearanceHolder = EventAppearanceHolder()
    var selectedItemPos = RecyclerView.NO_POSITION
        set(value) {
            // Both the old and the new row are notified. When they are rebound against the updated
            // field, the old row drops its highlight and the new one gains it.
            if (field != value) {
                notifyItemChanged(field)
                notifyItemChanged(value)
                field = value
            }
        }

    override fun getItemViewType(position: Int): Int {
        val event = getItem(position)

        // Header events share the HEADER view type whatever the appearance; every other event uses
        // the current appearance's layout.
        return if (event?.type == "eventsListTimeHeader" || event?.type == "eventsListTextHeader") {
            EventsHelper.Appearance.HEADER.ordinal
        } else {
            appearanceHolder.itemViewType
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // This throws unless the layout manager is a LinearLayoutManager. The instance is kept so
        // that detaching removes the same listener, which needs attach to have run first.
        dateHeaderScrollListener = DateHeaderScrollListener(recyclerView.layoutManager as LinearLayoutManager)
        recyclerView.addOnScrollListener(dateHeaderScrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(dateHeaderScrollListener)
    }

    fun setAppearance(appearance: EventsHelper.Appearance) {
        if (appearanceHolder.appearance != appearance) {
            appearanceHolder.appearance = appearance
            // Every row's view type may change, so the whole list is rebound rather than diffed.
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: EventVH, position: Int) {
        getItem(position)?.let { event ->
            holder.bind(event, showCameraName)

            // The position is captured at bind time. A caller's listener wins; without one, the
            // presenter gets the content's center point, except in TAPE appearance, where the tap
            // does nothing.
            holder.onClickListener = {
                if (onItemClickListener != null) {
                    onItemClickListener?.invoke(event, position)
                } else if (appearanceHolder.appearance != EventsHelper.Appearance.TAPE) {
                    presenter.onItemClick(ViewUtils.getViewCenter(holder.layContent), event)
                }
            }
            holder.onLongClickListener = {
                onItemLongClickListener?.invoke(event)
                true
            }

            holder.isSelected = position == selectedItemPos
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventVH {
        return appearanceHolder.onCreateViewHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: EventVH) {
        super.onViewAttachedToWindow(holder)
        holder.attached()
    }

    override fun onViewDetachedFromWindow(holder: EventVH) {
        super.onViewDetachedFromWindow(holder)
        holder.detached()
    }

    override fun onViewRecycled(holder: EventVH) {
        super.onViewRecycled(holder)
        holder.recycled()
    }

    class AlarmEventDiffCallback : DiffUtil.ItemCallback<AlarmEvent>() {

        override fun areItemsTheSame(oldItem: AlarmEvent, newItem: AlarmEvent): Boolean {
            // Two events with equal dateUtc count as the same row, and only then are their
            // contents compared with equals.
            return oldItem.dateUtc == newItem.dateUtc
        }

        override fun areContentsTheSame(oldItem: AlarmEvent, newItem: AlarmEvent): Boolean {
            return oldItem == newItem
        }
    }

    // Reports the dates of the first and last visible items to the presenter while scrolling
    inner class DateHeaderScrollListener(private val layoutManager: LinearLayoutManager): RecyclerView.OnScrollListener() {
        private var firstVisibleDate: Long = 0
        private var lastVisibleDate: Long = 0
        private var scrollDistance = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // A position that has no item, such as NO_POSITION, makes getItem throw, and the catch
            // below leaves the stored dates unchanged.
            val firstVisible = layoutManager.findFirstVisibleItemPosition().coerceAtMost(itemCount)
            val lastVisible = layoutManager.findLastVisibleItemPosition().coerceAtMost(itemCount)
            // dy is summed over the listener's life, and a zero total skips reporting: scrolling
            // down 40 then up 40 gives 0, so that callback is ignored.
            scrollDistance += dy
            if (scrollDistance == 0)
                return

            presenter.onScrolled()

            try {
                val firstDate = getItem(firstVisible)?.dateUtc ?: 0L
                val lastDate = getItem(lastVisible)?.dateUtc ?: 0L
                // Only a change at either end is reported, and an unloaded item counts as 0, so a
                // first date of 500 with an unloaded last item reports (500, 0).
                if (firstVisibleDate != firstDate || lastVisibleDate != lastDate) {
                    firstVisibleDate = firstDate
                    lastVisibleDate = lastDate
                    presenter.onVisibleDatesChanged(firstVisibleDate, lastVisibleDate)
                }
            } catch (ignored: Exception) {
            }
        }
    }
}
