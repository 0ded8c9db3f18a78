/*
 * Declares the click, count, item lookup and selection checks that a list adapter hands off to its
 * owner.
 */
package com.pelrafen.an3.viewholders

import android.graphics.Point

interface IAdapterDelegate<T> {
    fun onItemClick(position: Int, center: Point? = null)
    fun onItemLongClick(position: Int)
    fun getItemCount(): Int
    fun getItem(position: Int): T
    fun isItemSelected(item: T): Boolean
}
