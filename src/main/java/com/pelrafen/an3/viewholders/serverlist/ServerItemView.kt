/*
 * Marker view type, implemented by both the server header holder and the item holder.
 */
package com.pelrafen.an3.viewholders.serverlist

import com.pelrafen.an3.mvp.MvpView

interface ServerItemView : MvpView {
}
