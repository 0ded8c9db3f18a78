/*
 * Builds one list row per stream entry that the delegate supplies. Each row's label is the entry
 * title, or a no-name text when the title is blank, followed by default and embedded markers. The
 * row at selectedItemPosition is highlighted. Clicks pass the row position back to the delegate.
 */
package com.pelrafen.an3.screens.stream_chooser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.viewholders.IAdapterDelegate
import com.pelrafen.an3.viewholders.SimpleTextItemVH

class StreamChooserAdapter(private val delegate: IAdapterDelegate<StreamChooserContract.ListItem>)
	: RecyclerView.Adapter<SimpleTextItemVH>() {

	/**
	 * The default -1 matches no position, so no row is highlighted. Assigning this does not redraw
	 * rows that are already bound.
	 */
	var selectedItemPosition = -1

	override fun getItemCount(): Int = delegate.getItemCount()

	override fun onBindViewHolder(holder: SimpleTextItemVH, position: Int) {
		val context = holder.rootView.resources
		val item = delegate.getItem(position)
		// Example: a blank title with default set and embedded unset yields the no-name text, then
		// ", ", then the default text. The comma is added only when the name so far is not blank.
		var name = if (item.title.isBlank()) context.getString(R.string.no_name) else item.title
		if (item.default) {
			if (name.isNotBlank()) name += ", "
			name += context.getString(R.string.default_value)
		}
		if (item.embedded) {
			if (name.isNotBlank()) name += ", "
			name += context.getString(R.string.embedded)
		}
		holder.setTitle(name)
		holder.setHilighted(position == selectedItemPosition)
		// The position is captured at bind time and handed to the delegate on click.
		holder.view.onClick { delegate.onItemClick(position) }
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleTextItemVH {
		// The row is inflated without a parent, so it carries no RecyclerView layout params;
		// full-width, wrap-height params are set explicitly below.
		val mView: View = LayoutInflater.from(parent.context)
			.inflate(R.layout.list_item_simple, null, false)
		val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		mView.layoutParams = lp
		return SimpleTextItemVH(mView)
	}
}
