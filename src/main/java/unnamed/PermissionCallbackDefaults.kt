/*
 * Defaults for a permission callback: continuing a request goes ahead at once, and blocked
 * permissions are ignored.
 */
package unnamed

import com.anggrayudi.storage.permission.PermissionCallback
import com.anggrayudi.storage.permission.PermissionRequest

/**
 * Defines extension functions to provide default implementation of [PermissionCallback]
 */
internal object PermissionCallbackDefaults {
    /**
     * JvmStatic exposes these as static methods that take the callback as their first parameter.
     */
    @JvmStatic
    fun PermissionCallback.continueRequest(request: PermissionRequest) {
        request.continueToPermissionRequest()
    }

    @JvmStatic
    fun PermissionCallback.onBlockedPermissions(blockedPermissions: List<String>) {
    }
}
