package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrafen.an3.model.Layout
import com.pelrafen.an3.screens.events.EventsFragment
import com.pelrafen.an3.screens.servers.ServersActivity
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource
import io.reactivex.rxjava3.functions.Predicate

class RefreshHandler : Predicate<Any>, SwipeRefreshLayout.OnRefreshListener, BreadcrumbSource {
    val target: Any?
    val kind: Int

    constructor(t: Any?, kind: Int) : super() {
        this.target = t
        this.kind = kind
    }

    override fun onRefresh() {
        when(kind) {
            // Only kind 1 refreshes events; every other kind expects a ServersActivity.
            1 -> (target as EventsFragment).presenter.refresh()
            else -> {
                val activity = target as ServersActivity
                // Cloud servers are refreshed and local ones checked on the same swipe, then the
                // gesture is logged.
                activity.presenter.refreshCloudServers()
                activity.presenter.checkLocalServersStatus()
                activity.analytics.uiAction(activity, "swipe to refresh servers")
            }
        }
    }

    override fun registerBreadcrumbHandler(breadcrumbHandler: BreadcrumbHandler?) {
        // The proxy's source and handler list are private, so its own deferred source does the
        // registration: locked on the proxy, the handler is also kept while breadcrumbs are
        // disabled, then handed to the current source.
        (target as AnalyticsDeferredProxy).deferredBreadcrumbSource.registerBreadcrumbHandler(breadcrumbHandler)
    }

    override fun test(t: Any): Boolean {
        // Matches a layout whose id equals the target string.
        return (t as Layout).id == (target as String)
    }
}
