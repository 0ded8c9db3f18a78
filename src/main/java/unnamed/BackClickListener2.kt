/*
 * Click listener that forwards every click to the event detail fragment's onBackPressed.
 */
package unnamed

import android.view.View

import com.pelrafen.an3.screens.event_detail.EventDetailFragment

class BackClickListener2(private val fragment: EventDetailFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.onBackPressed()
    }

}
