package unnamed

import java.net.Proxy
import okhttp3.HttpUrl
import okhttp3.internal.connection.RouteSelector
import okhttp3.internal.immutableListOf
import okhttp3.internal.toImmutableList

/**
 * Prepares the proxy servers to query.
 */
class ProxyListProvider(
  private val routeSelector:RouteSelector,
  private val proxy:Proxy?,
  private val url:HttpUrl
) : (()->List<Proxy>) {

  /**
   * Never returns an empty list; with no explicit proxy, host or selector choice, it returns
   * NO_PROXY.
   */
  override fun invoke():List<Proxy> {
    // If the user specifies a proxy, try that and only that.
    if (proxy!=null) return listOf(proxy)

    // If the URI lacks a host (as in "http://</"), don't call the ProxySelector.
    val uri = url.toUri()
    if (uri.host==null) return immutableListOf(Proxy.NO_PROXY)

    // Otherwise use the ProxySelector's choices, or no proxy if it has none.
    return routeSelector.address.proxySelector.select(uri)?.takeIf { it.isNotEmpty() }
      ?.toImmutableList() ?: immutableListOf(Proxy.NO_PROXY)
  }
}
