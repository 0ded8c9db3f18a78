/*
 * Dialog side of the camera sorting contract. show attaches this view to the presenter and starts
 * it. The presenter hands back its adapter through setAdapter, and each drag is reported to it.
 * Its onSaved callback closes the dialog, and any dismissal, by Save or Cancel, stops and detaches
 * the presenter.
 */
package com.pelrafen.an3.screens.cameras_sorting

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.list.customListAdapter
import com.afollestad.materialdialogs.list.getRecyclerView
import com.pelrafen.app.R

/**
 * The camera order screen: the server's cameras in a dialog, dragged into order and switched on
 * or off; Save stores them through the presenter, then runs onSaved (the grid turns to this
 * manual order).
 */
class CamerasSortingDialog(
    context: Context,
    private val presenter: CamerasSortingContract.Presenter,
    private val onSaved: () -> Unit
) : CamerasSortingContract.View {

    /**
     * noAutoDismiss keeps the dialog open after Save, so it closes only when the presenter answers
     * through onSaved; Cancel dismisses it directly.
     */
    private val dialog = MaterialDialog(context)
        .title(R.string.cameras_sorting)
        .noAutoDismiss()
        .positiveButton(R.string.save) { presenter.save() }
        .negativeButton(android.R.string.cancel) { it.dismiss() }
        .onDismiss {
            presenter.stop()
            presenter.detachView()
        }

    fun show() {
        presenter.attachView(this)
        presenter.start()
        dialog.show()
    }

    override fun setAdapter(adapter: CamerasSortingAdapter) {
        dialog.customListAdapter(adapter, LinearLayoutManager(dialog.context))
        // Dragging works up or down only; the swipe directions are 0, so swiping is off and
        // onSwiped has nothing to do.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                // The presenter reorders its own list first, then the adapter animates the same
                // move; returning true lets the drag continue from the new slot.
                presenter.itemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
                adapter.notifyItemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }).attachToRecyclerView(dialog.getRecyclerView())
    }

    override fun onSaved() {
        dialog.dismiss()
        onSaved.invoke()
    }
}
