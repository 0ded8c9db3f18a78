package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrafen.an3.model.Layout
import com.pelrafen.an3.screens.events.EventsFragment
import com.pelrafen.an3.screens.servers.ServersActivity
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource
import com.google.firebase.crashlytics.internal.breadcrumbs.DisabledBreadcrumbSource
import io.reactivex.rxjava3.functions.Predicate

class RefreshHandler : Predicate<Any?>, SwipeRefreshLayout.OnRefreshListener, BreadcrumbSource {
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

    override fun registerBreadcrumbHandler(breadcrumbHandler: BreadcrumbHandler) {
        val withProxy = target as AnalyticsDeferredProxy
        // Locked on the proxy so the handler list and breadcrumb source are read and changed
        // together.
        synchronized(withProxy) {
            // While breadcrumbs are disabled the handler is also kept in the list, so it can be
            // registered again once a real source is set.
            if (withProxy.breadcrumbSource is DisabledBreadcrumbSource) {
                withProxy.breadcrumbHandlerList.add(breadcrumbHandler)
            }
            withProxy.breadcrumbSource.registerBreadcrumbHandler(breadcrumbHandler)
        }
    }

    override fun test(t: Any?): Boolean {
        // Matches a layout whose id equals the target string.
        return (t as Layout).id == (target as String)
    }
}
