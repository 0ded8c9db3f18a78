/*
 * Adapts a string list for spinners through OnecamEventsView.MyAdapter, using list_item_spinner.
 */
package com.pelrafen.an3.screens.onecam

import android.content.Context

import com.pelrafen.app.R

class ModeSpinnerAdapter(list: List<String>, context: Context) : OnecamEventsView.MyAdapter(
    context,
    R.layout.list_item_spinner,
    list
)
