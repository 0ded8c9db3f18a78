/*
 * Feeds PersonVH holders from a private list of Person rows. setItems copies the given list and
 * redraws every row. Each bind passes the person to its holder and stores a click callback that
 * sends the row's screen centre and the person to the list presenter. Recycling lets the holder
 * stop its presenter and clear its views.
 */
package com.pelrafen.an3.screens.persons_list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.utils.ViewUtils

class PersonsListAdapter(var presenter: PersonsListContract.Presenter) : RecyclerView.Adapter<PersonVH>() {

    private val items = mutableListOf<Person>()

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(newItems: List<Person>) {
        items.clear()
        items.addAll(newItems)
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PersonVH, position: Int) {
        val item = items.get(position)
        holder.bind(item)

        // The lambda captures this bind's item, so a reused holder reports the person it shows
        // now, not an earlier one.
        holder.onClickListener = {
            val viewCenter = ViewUtils.getViewCenter(holder.view)
            presenter.onItemClick(viewCenter, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonVH {
        val li = LayoutInflater.from(parent.context)
        val view = li.inflate(R.layout.list_item_person, parent, false)
        return PersonVH(view)
    }

    override fun onViewRecycled(holder: PersonVH) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }
}
