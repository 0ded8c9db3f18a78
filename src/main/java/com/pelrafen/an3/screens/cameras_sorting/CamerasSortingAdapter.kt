/*
 * Binds one row per camera, each with a title and an enable switch, to a RecyclerView, taking the
 * count, names and settings from the presenter by position. Switch changes go back through
 * itemSwitched, so the adapter holds no row data of its own.
 */
package com.pelrafen.an3.screens.cameras_sorting

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelrafen.app.R
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.viewholders.SwitchableTextItemVH

import timber.log.Timber

class CamerasSortingAdapter(
    val presenter: CamerasSortingContract.Presenter
) : RecyclerView.Adapter<SwitchableTextItemVH>() {

    override fun getItemCount(): Int = presenter.camerasCount()

    override fun onBindViewHolder(holder: SwitchableTextItemVH, position: Int) {
        Timber.d("onBindViewHolder at $position")
        // getConfig may create and store a default setting when none exists yet at this position.
        val config: ServerSetting.CameraSetting = presenter.getConfig(position)
        val cameraName: String = presenter.getCameraName(position)
        holder.tvTitle.text = cameraName

        // clear listener before state setting
        holder.swEnabled.setOnCheckedChangeListener { _, _ -> }
        holder.swEnabled.isChecked = config.isEnabled

        // The row's current position, as a row moved without rebinding keeps its bind-time one.
        holder.swEnabled.setOnCheckedChangeListener { _, isEnabled ->
            presenter.itemSwitched(holder.bindingAdapterPosition, isEnabled)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SwitchableTextItemVH {
        Timber.d("onCreateViewHolder")

        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.list_item_cameras_sorting, null, false)

        // Inflating with no parent gives the view no layout params, so full-width, content-height
        // ones are set here explicitly.
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return SwitchableTextItemVH(view)
    }
}
