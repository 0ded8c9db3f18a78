/*
 * Refreshes the intro slide's permission icons whenever an update arrives. Each granted permission
 * among camera, fine location, external storage writing and audio recording gets its icon tinted
 * green. The continue button is hidden once all four are granted.
 */
package unnamed

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.pelrafen.app.R
import com.pelrafen.an3.screens.intro.IntroSlide2

import io.reactivex.rxjava3.functions.Consumer

class PermissionIconUpdater(
    private val intro : IntroSlide2,
    private val cameraIcon : ImageView,
    private val locationIcon : ImageView,
    private val storageIcon : ImageView,
    private val microphoneIcon : ImageView,
    private val continueButton : Button
) : Consumer<Any> {

    override fun accept(update: Any) {
        // The received value must be a Boolean or this cast throws. Permission state is read fresh
        // from rxPermissions on every call.
        update as Boolean

        // rxPermissions must be set before this runs, or the !! throws.
        val cameraGranted = intro.rxPermissions!!.isGranted(Manifest.permission.CAMERA)
        val locationGranted = intro.rxPermissions!!.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        val storageGranted = intro.rxPermissions!!.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val microphoneGranted = intro.rxPermissions!!.isGranted(Manifest.permission.RECORD_AUDIO)
        val color = intro.getResources().getColor(R.color.green_300)
        // A denied permission leaves its icon's filter as it was, and nothing here clears an
        // earlier tint.
        if (cameraGranted) {
            cameraIcon.setColorFilter(color)
        }
        if (locationGranted) {
            locationIcon.setColorFilter(color)
        }
        if (storageGranted) {
            storageIcon.setColorFilter(color)
        }
        if (microphoneGranted) {
            microphoneIcon.setColorFilter(color)
        }
        if (cameraGranted && locationGranted && storageGranted && microphoneGranted) {
            continueButton.setVisibility(View.GONE)
        }
    }

}
