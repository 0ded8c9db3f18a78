/*
 * Handles a pick from the push options list: index 0 flips the subscription state, 1 opens the
 * snooze dialog, 2 flags and sends a test push, and any pick then dismisses the dialog.
 */
package com.pelrafen.an3.screens.status

import com.afollestad.materialdialogs.MaterialDialog

class PushOptionListener(private val fragment: StatusFragment, private val subscribed: Boolean) :
    (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(
        dialog: MaterialDialog,
        index: Int,
        which: CharSequence
    ) {
        when (index) {
            0 -> fragment.presenter.changePushSubscribtionState(!subscribed)
            1 -> fragment.showPushSnoozeDialog()
            2 -> {
                fragment.pendingTestPush = true
                fragment.presenter.pushTest()
            }
        }
        dialog.dismiss()
    }
}
