/*
 * Starts EventUpdaterService with the action "actionStartEventUpdater" after a BOOT_COMPLETED
 * broadcast, but only when Prefs says events updates should start on boot. Prefs is resolved from
 * the closest Kodein container of the context. From Android O a foreground-service start is used,
 * so the service has to call startForeground soon after.
 */
package com.pelrafen.an3.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.pelrafen.an3.utils.periodic_updater.EventUpdaterService
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val kodein by closestKodein(context)
        val prefs: Prefs by kodein.instance()
        // The preference is checked first, so when it is off every broadcast is ignored.
        if (!prefs.eventsUpdatesStartOnBoot) return
        if (intent.action == "android.intent.action.BOOT_COMPLETED") {
            val serviceIntent = Intent(context, EventUpdaterService::class.java).apply {
                action = "actionStartEventUpdater"
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
        }
    }
}
