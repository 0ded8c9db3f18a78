/*
 * One Rx consumer is shared by four screens. kind chooses both how who is cast and what the item
 * means. Kind 1 opens an image picker from the events fragment, and kind 0 shows the cloud user,
 * OTP or login screen. Kind 2 hides the maps waiting indicator after an error, and any other kind
 * updates the servers presenter's cloud status and avatar. A who or item of the wrong type for its
 * kind throws ClassCastException.
 */
package unnamed

import com.pelrafen.an3.screens.cloud_login.CloudContract
import com.pelrafen.an3.screens.cloud_login.CloudPresenter
import com.pelrafen.an3.screens.events.EventsFragment
import com.pelrafen.an3.screens.maps.MapsContract
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.servers.AvatarLoadTarget
import com.pelrafen.an3.screens.servers.ServersContract
import com.pelrafen.an3.screens.servers.ServersPresenter
import com.pelrafen.an3.utils.ImagePicker
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class ScreenCallbackConsumer(val who: Any, val kind: Int) : Consumer<Any> {
	override fun accept(cloudAuthorized: Any) {
		when (this.kind) {
			1 -> {
				val statusCode = cloudAuthorized as Boolean
				(who as EventsFragment).startActivityForResult(
					ImagePicker.getPickImageIntent(
						(who as EventsFragment).getContext()
					), (who as EventsFragment).pickImageRequestCode
				)
			}
			0 -> {
				val presenter = who as CloudPresenter
				val loaded: Boolean = cloudAuthorized as Boolean
				// Every view call in these branches is skipped when presenter.view is null, but
				// loadAvatar still runs when authorized.
				if (loaded) {
					Timber.i("cloud authorized")
					val view: CloudContract.View? = presenter.view
					if (view != null) {
						view.showUserScreen(
							presenter.cloudClient.user().username,
							presenter.cloudClient.user().loginProvider
						)
					}
					presenter.loadAvatar()
				} else {
					Timber.i("cloud NOT authorized")
					// While an OTP is pending, prefs.cloudUsername must be non-null, or !! throws
					// NullPointerException.
					if (presenter.prefs.cloudLoginOtpWaiting) {
						val view: CloudContract.View? = presenter.view
						if (view != null) {
							view.showOtpRequest(presenter.prefs.cloudUsername!!)
						}
					} else {
						val fview: CloudContract.View? = presenter.view
						if (fview != null) {
							fview.showLoginScreen()
						}
					}
				}
			}
			2 -> {
				val presenter = who as MapsPresenter
				// In this branch the item is a Throwable, not a Boolean.
				val throwable = cloudAuthorized as Throwable
				val view = presenter.view as MapsContract.View?
				if (view != null) {
					view.hideWaiting()
				}
				Timber.e(throwable, "error status loading")
			}
			else -> {
				val authorized = cloudAuthorized as Boolean
				(who as ServersPresenter).connecting = authorized
				Timber.i("authorized: " + (who as ServersPresenter).connecting)
				val view: ServersContract.View? = (who as ServersPresenter).view
				if (view != null) {
					view.setCloudAuthStatus((who as ServersPresenter).connecting)
				}
				val avatarUrl = (who as ServersPresenter).cloudClient.user().avatarUrl
				// The avatar is loaded only for a non-empty URL, while refreshCloudServers runs
				// either way.
				if (!avatarUrl.isEmpty()) {
					Picasso.get().load(avatarUrl).into(AvatarLoadTarget(who as ServersPresenter))
				}
				(who as ServersPresenter).refreshCloudServers()
			}
		}
	}
}
