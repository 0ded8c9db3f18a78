// Stand-in for RxPermissions 3 (com.github.tbruyelle:rxpermissions:0.12): a permission and its answer.
package com.tbruyelle.rxpermissions3

/**
 * Lacks the library's shouldShowRequestPermissionRationale field.
 */
class Permission(@JvmField val name: String, @JvmField val granted: Boolean)
