/*
 * Shows a server's status screen as a set of cards that the presenter fills by calling the show
 * and set methods. The cards cover general server info, time, web-server load, camera counts,
 * per-domain hardware statistics, licenses, push subscription and an optional link to a companion
 * app. The presenter is resolved lazily from the dependency-injection container, and taps on card
 * actions call back into it. Two fields carry state between callbacks: a runnable scheduled when
 * the companion app returns successfully and run on resume, and a flag that turns the next
 * test-push event into a confirmation dialog.
 */
package com.pelrafen.an3.screens.status

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.customListAdapter
import com.afollestad.materialdialogs.list.listItems
import com.anggrayudi.materialpreference.util.toUri
import com.pelrafen.app.BuildConfig
import com.pelrafen.app.R
import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.model.CameraStateItem
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.ServerVersion
import com.pelrafen.an3.model.axxonnext.WebserverStatistic
import com.pelrafen.an3.model.axxonnext.cloud.KeysResponse
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.utils.Args
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.utils.rx.rxBus.RxEvent
import com.pelrafen.an3.utils.rxEvents.TestPushReceived
import com.pelrafen.an3.utils.toast
import com.pelrafen.an3.viewholders.ItemsListAdapter
import com.pelrafen.an3.views.MyToolbar
import com.pelrafen.an3.views.StatisticsItem
import com.google.android.flexbox.FlexboxLayout
import com.squareup.phrase.Phrase

import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

import timber.log.Timber

import unnamed.SnoozeDialogCallback
import unnamed.StatusMulticamRunnable

/**
 * Each card is part of the layout and is looked up by id on every call, so these methods may only
 * run while the fragment's view exists, since requireView throws otherwise.
 */
class StatusFragment : BaseFragment(R.layout.fragment_server_status), StatusContract.View {

    override val kodein by closestKodein()

    /**
     * Resolved from the container on first access, not at construction.
     */
    val presenter: StatusContract.Presenter by instance()

    /**
     * Set in onActivityResult and run in onResume; Android delivers the result before resuming, so
     * the runnable executes right after returning from the companion app.
     */
    var pendingRunnable: Runnable? = null

    /**
     * True only between choosing the send-test-push action and the next TestPushReceived event.
     */
    var pendingTestPush: Boolean = false

    /**
     * Slides a hidden view down from 50 px above into place. Only GONE views are animated; visible
     * or INVISIBLE views are left unchanged, so repeated calls on a card that is already shown do
     * nothing.
     */
    private fun animateIn(view: View) {
        if (view.visibility == View.GONE) {
            view.visibility = View.VISIBLE
            view.translationY = -50f
            view.animate().translationY(0f).start()
        }
    }

    /**
     * Opens a second bottom sheet with the snooze choices from a string array;
     * SnoozeDialogCallback, which receives this fragment, handles the selection.
     */
    fun showPushSnoozeDialog() {
        MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT))
            .title(R.string.actions)
            .listItems(R.array.snooze_action_names, selection = SnoozeDialogCallback(this))
            .show()
    }

    /**
     * finish only marks the activity for closing, so starting the server list from it afterwards
     * still works.
     */
    override fun close() {
        activity?.finish()
        activity?.startActivity(Intent(context, ServersActivity::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for the companion-app request code schedules the multicamera runnable;
        // any other result leaves pendingRunnable as it was.
        Timber.i("feix onActivityResult: $requestCode, $resultCode")
        // returning from the Cammeta app
        if (requestCode == Args.cammetaActivityRequestCode && resultCode == Activity.RESULT_OK) pendingRunnable =
            StatusMulticamRunnable(this)
    }

    override fun onCreate() {
        setPresenter(presenter)
    }

    /**
     * The toast shows the generic push-error label, a space and the enum constant's name.
     */
    override fun onPushError(errorType: StatusContract.PushError) {
        toast(getString(R.string.pushesError) + " " + errorType.name)
    }

    override fun onResume() {
        super.onResume()
        // Runs whatever onActivityResult scheduled, if anything.
        pendingRunnable?.run()
    }

    override fun onRxEventReceived(rxEvent: RxEvent?) {
        super.onRxEventReceived(rxEvent)

        // Every test-push event refreshes the push card. Only the event that answers this screen's
        // own request also opens the success dialog, and the flag is cleared first so that later
        // events stay silent.
        if (rxEvent is TestPushReceived) {
            if (pendingTestPush) {
                pendingTestPush = false
                // The message joins the received-confirmation text with the subscribed or
                // unsubscribed text, chosen from the push payload.
                MaterialDialog(requireContext())
                    .title(R.string.success)
                    .message(text = getString(R.string.test_push_received) + ".\n" + getString(if (rxEvent.push.subscribed) R.string.subscribed_message else R.string.unsubscribed_message))
                    .positiveButton(android.R.string.yes)
                    .show()
            }
            showPushSubscryptionState(rxEvent.push.subscribed)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar(requireView().findViewById<MyToolbar>(R.id.toolbar))
    }

    /**
     * Rebuilds the domain cards from scratch. The title shows only for a non-empty list, the
     * container is emptied, and one card per host is appended and animated in; with an empty list
     * the container stays empty and the title is hidden.
     */
    override fun setDomains(list: List<StatusContract.Host>) {
        requireView().findViewById<TextView>(R.id.tvDomainsTitle).isVisible = list.isNotEmpty()
        requireView().findViewById<FlexboxLayout>(R.id.layDomainItems).removeAllViews()
        if (list.isNotEmpty()) animateIn(requireView().findViewById<FlexboxLayout>(R.id.layDomainItems))

        requireView().findViewById<FlexboxLayout>(R.id.layDomainItems).removeAllViews()

        for (host in list) {
            val hardwareStatistic = host.hardwareStatistic
            requireView().findViewById<TextView>(R.id.tvDomainsTitle).visibility = View.VISIBLE

            requireView().findViewById<FlexboxLayout>(R.id.layDomainItems).visibility =
                View.VISIBLE

            val statisticsItem = StatisticsItem(requireContext())
            statisticsItem.setTitle(hardwareStatistic.name)
            statisticsItem.setIcon("gmd-computer")

            // Both values are parsed in one try block and default to 0.0. If the network figure
            // fails to parse, the CPU parse is skipped and both print as 0.0.
            var netValue = 0.0
            var cpuValue = 0.0
            try {
                // Commas are turned into dots first, so a server value of "12,5" parses as 12.5.
                netValue =
                    hardwareStatistic.netMaxUsage.replace(',', '.')
                        .toDouble()
                cpuValue =
                    hardwareStatistic.totalCPU.replace(',', '.')
                        .toDouble()
            } catch (e: NumberFormatException) {
                Timber.e("error on parse stat items")
            }

            // The first two lines show network and CPU with one decimal in the default locale, so
            // 12.5 prints as "12.5%".
            val builder = StringBuilder()
            builder.append(getString(R.string.server_statistics_tab_network)).append(" ")
                .append(String.format("%.1f%%", netValue))
            builder.append("\n").append(getString(R.string.cpu)).append(" ")
                .append(String.format("%.1f%%", cpuValue))
            // Drives that report both capacity and free space as 0 get no line of their own. Their
            // names are collected and printed, separated by spaces, on a single empty-drives line
            // at the end.
            val emptyDrives = arrayListOf<String>()
            for (drive in hardwareStatistic.drives) {
                if (drive.capacity == 0L && drive.freeSpace == 0L) {
                    emptyDrives.add(drive.name)
                    continue
                }
                val capacity = StringUtils.readableFileSize(drive.capacity)
                val freeSpace = StringUtils.readableFileSize(drive.freeSpace)
                // Every other drive gets a tab-separated line with its name, capacity and free
                // space, each size made readable by StringUtils.
                builder.append("\n").append(drive.name)
                builder.append("\t\t").append(capacity).append("\t/\t")
                    .append(freeSpace).append(" ").append(getString(R.string.server_statistics_tab_free))
            }
            if (emptyDrives.isNotEmpty()) {
                builder.append("\n").append(getString(R.string.empty_drives)).append(" ")
                for (drive in emptyDrives) {
                    builder.append(drive).append(" ")
                }
            }

            // Host parameters are optional. When present, a blank line sets them apart from the
            // hardware block; names and platform appear only when set, license and time zone
            // always appear, and nodes appear only for a non-empty list, joined with commas.
            val hp = host.hostParams
            if (hp != null) {
                builder.append("\n")

                if (hp.domainInfo != null) {
                    builder.append("\n").append(getString(R.string.names)).append(": ")
                        .append(hp.domainInfo!!.domainFriendlyName).append(", ")
                        .append(hp.domainInfo!!.domainName)
                }
                if (hp.platformInfo != null) {
                    builder.append("\n").append(getString(R.string.machine)).append(": ")
                        .append(hp.platformInfo!!.machine).append(", ")
                        .append(getString(R.string.os)).append(": ")
                        .append(hp.platformInfo!!.os)
                }
                builder.append("\n").append(getString(R.string.license)).append(": ")
                    .append(hp.licenseStatus)
                builder.append("\n").append(getString(R.string.timezone)).append(": ")
                    .append(hp.timeZone)
                if (hp.nodes != null && hp.nodes!!.isNotEmpty()) {
                    builder.append("\n").append(getString(R.string.nodes)).append(": ")
                        .append(TextUtils.join(", ", hp.nodes!!))
                }
            }

            statisticsItem.setContent(builder.toString())
            // Each card takes the container's full width and a height that wraps its content.
            val layoutParams = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.MATCH_PARENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            )

            requireView().findViewById<FlexboxLayout>(R.id.layDomainItems)
                .addView(statisticsItem, layoutParams)

            animateIn(statisticsItem)
        }
    }

    /**
     * Uses the same rebuild pattern as setDomains, one card per license, but the cards are added
     * without the slide-in animation.
     */
    override fun setLicenses(list: List<KeysResponse.License>) {
        requireView().findViewById<TextView>(R.id.tvLicenseTitle).isVisible = list.isNotEmpty()
        requireView().findViewById<FlexboxLayout>(R.id.layLicenseItems).removeAllViews()
        if (list.isNotEmpty()) {
            animateIn(requireView().findViewById<FlexboxLayout>(R.id.layLicenseItems))
        }
        for (license in list) {
            val si = StatisticsItem(requireContext())
            si.setTitle(license.name)

            val builder = StringBuilder()

            // An icon is chosen only when a domain status exists. The exact, case-sensitive string
            // "ok" selects the turned-in icon and any other value the late icon; null sets no
            // icon.
            if (license.domainLicenseStatus != null) {
                if (license.domainLicenseStatus!! == "ok") {
                    si.setIcon("gmd-assignment-turned-in")
                } else {
                    si.setIcon("gmd-assignment-late")
                }
            }
            // The product line puts the server brand constant from BuildConfig in front of the
            // product name.
            if (license.productName != null) {
                builder.append(getString(R.string.license_product_name)).append(": ")
                    .append(BuildConfig.SERVER_NAME_AXXONNEXT).append(" ")
                    .append(license.productName!!).append("\n")
            }
            if (license.syncStatus != null) {
                builder.append(getString(R.string.license_sync_satus)).append(": ")
                    .append(license.syncStatus).append("\n")
            }

            // All three date blocks follow one rule: a null date omits the line, a dateUtc of 1 or
            // less prints the unknown label, and any larger value is shown as a local date.
            val validFrom = license.getValidFrom()
            if (validFrom != null) {
                builder.append(getString(R.string.license_valid_from)).append(": ")
                if (validFrom.dateUtc > 1L) {
                    builder.append(validFrom.toLocalDateString()).append("\n")
                } else {
                    builder.append(getString(R.string.unknown)).append("\n")
                }
            }

            val creteTime = license.getCreateTime()
            if (creteTime != null) {
                builder.append(getString(R.string.license_create_time)).append(": ")
                if (creteTime.dateUtc > 1L) {
                    builder.append(creteTime.toLocalDateString()).append("\n")
                } else {
                    builder.append(getString(R.string.unknown)).append("\n")
                }
            }

            val validateDate = license.getValidateDate()
            if (validateDate != null) {
                builder.append(getString(R.string.license_validate_time)).append(": ")
                if (validateDate.dateUtc > 1L) {
                    builder.append(validateDate.toLocalDateString()).append("\n")
                } else {
                    builder.append(getString(R.string.unknown)).append("\n")
                }
            }
            // Trimming drops the last newline, along with any whitespace at either end, so the
            // card has no empty last line.
            si.setContent(builder.toString().trim { it <= ' ' })
            val layoutParams = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.MATCH_PARENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            )
            requireView().findViewById<FlexboxLayout>(R.id.layLicenseItems)
                .addView(si, layoutParams)
        }
    }

    override fun setUpdating(isRefreshing: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srRefresh).isRefreshing =
            isRefreshing
    }

    /**
     * When every camera is online, the online count is replaced by the all label. For example, 5
     * of 5 gives "all: 5, online: all", while 3 of 5 gives "all: 5, online: 3".
     */
    override fun showCameraStates(online: Int, all: Int) {
        val text =
            getString(R.string.all) + ": $all" + ", " + getString(R.string.online) + ": " + (if (online == all) getString(
                R.string.all
            ) else online.toString())
        requireView().findViewById<StatisticsItem>(R.id.siCamerasState).setContent(text)
        // The details action is attached only when some cameras are offline.
        if (online != all)
            requireView().findViewById<StatisticsItem>(R.id.siCamerasState).setAction(
                getString(R.string.details)
            ) {
                presenter.onCamerasStateDetails()
            }
    }

    /**
     * Lists each camera's state in a dialog, using an anonymous ItemsListAdapter built from the
     * row layout, the states and CameraStateBinder, which fills each row.
     */
    override fun showCamerasStateDetails(states: List<CameraStateItem>) {
        val listAdapter = object : ItemsListAdapter<CameraStateItem>(
            R.layout.camera_state_list_item,
            states,
            CameraStateBinder
        ) {}
        MaterialDialog(requireContext()).customListAdapter(
            listAdapter,
            LinearLayoutManager(context)
        )
            .positiveButton(android.R.string.ok)
            .title(R.string.cameras)
            .show()
    }

    /**
     * Reveals the companion-app card. Its action launches that app with the cloud URL, domain id,
     * user name and access token as extras.
     */
    override fun showCammeta(domainId: Long) {
        requireView().findViewById<StatisticsItem>(R.id.siCammeta).isVisible = true
        requireView().findViewById<StatisticsItem>(R.id.siCammeta).setContent(getString(R.string.run_cammeta))
        requireView().findViewById<StatisticsItem>(R.id.siCammeta)
            .setAction(getString(R.string.open_content)) {
                // Token storage is looked up when the user taps, so the token sent is the one
                // current at that moment.
                val tokenStorage: TokenStorage by instance()
                val launchIntent = Intent (Intent.ACTION_MAIN)
                launchIntent.putExtra("cloudUrl", prefs.cloudUrl)
                launchIntent.putExtra("cloudDomainId", domainId)
                launchIntent.putExtra("cloudUsername", prefs.cloudUsername)
                launchIntent.putExtra("cloudToken", tokenStorage.accessToken)
                // The target is named by explicit package and class, so the launch goes only to
                // that component.
                launchIntent.setClassName(
                    "com.pelrafen.cammeta",
                    "com.pelrafen.cammeta.ui.MainActivity"
                )
                try {
                    // Starting for a result lets a RESULT_OK return reach onActivityResult under
                    // the same request code.
                    startActivityForResult(launchIntent, Args.cammetaActivityRequestCode)
                    Timber.i("start app Cammeta")
                } catch (e: ActivityNotFoundException) {
                    Timber.e(e, "error start Cammeta app, go play market")
                    val uri = Phrase.from(context, R.string.appInPlayMarketURLblank)
                        .putOptional("app_id", "com.pelrafen.cammeta")
                        .format()
                        .toUri()
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }

            }
    }

    /**
     * Fills the general card and turns off pull-to-refresh. On the flavor that Flavor.isSafaricom
     * checks, the text is not set, but the disconnect action and the deprecation warning are still
     * applied.
     */
    override fun showCommon(server: Server, version: ServerVersion?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srRefresh).isEnabled = false

        if (!Flavor.isSafaricom()) {
            val builder = StringBuilder()
                .append(getString(R.string.hint_server_name) + ": " + server.name)

            // The user-name line appears only when the name is non-empty; the version line always
            // appears, translated by StringUtils.
            if (server.userName().isNotEmpty())
                builder.append('\n')
                    .append(getString(R.string.hint_username))
                    .append(": ")
                    .append(server.userName())

            builder.append('\n')
                .append(getString(R.string.version))
                .append(": ")
                .append(StringUtils.translateServerVersion(server))

            // Each pack-version line needs a non-null, non-empty value.
            if (version?.detectorPackVersion != null && version.detectorPackVersion!!.isNotEmpty()) {
                builder.append('\n')
                    .append(getString(R.string.detector_pack_version))
                    .append(": ")
                    .append(version.detectorPackVersion)
            }

            if (version?.driverPackVersion != null && version.driverPackVersion!!.isNotEmpty()) {
                builder.append('\n')
                    .append(getString(R.string.driver_pack_version))
                    .append(": ")
                    .append(version.driverPackVersion)
            }

            requireView().findViewById<StatisticsItem>(R.id.siCommon).setContent(builder.toString())
        }

        // Disconnect records the event in analytics before asking the presenter to disconnect.
        requireView().findViewById<StatisticsItem>(R.id.siCommon).setAction(
            getString(R.string.disconnect)
        ) {
            analytics.disconnection()
            presenter.disconnect()
        }

        // A deprecated server is reported to analytics and gets a warning on the card.
        if (server.isVersionDeprecated()) {
            analytics.setDeprecatedServer()
            requireView().findViewById<StatisticsItem>(R.id.siCommon).setWarning(
                getString(R.string.warning_old_server_2)
            )
        }
    }

    /**
     * Shows the push card and its actions for the given state. The action sheet has three entries
     * when subscribed (toggle, snooze, test push) and only the toggle otherwise, so the indices
     * below map to actions by position.
     */
    override fun showPushSubscryptionState(isSubscribed: Boolean) {
        animateIn(requireView().findViewById<StatisticsItem>(R.id.siPush))

        val msg = if (isSubscribed)
            getString(R.string.subscribed_message)
        else
            getString(R.string.unsubscribed_message)

        val buttonName = if (isSubscribed)
            getString(R.string.unsubscribe)
        else
            getString(R.string.subscribe)

        requireView().findViewById<StatisticsItem>(R.id.siPush).setContent(msg)
        requireView().findViewById<StatisticsItem>(R.id.siPush)
            .setAction(getString(R.string.actions)) {

                val list: List<String> = if (isSubscribed) listOf(
                    buttonName,
                    getString(R.string.snooze_for),
                    getString(R.string.send_test_push)
                ) else listOf(buttonName)

                MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT))
                    .title(R.string.actions)
                    .listItems(items = list) { dlg, index, text ->
                        Timber.i("onSelection $index, $text")
                        when (index) {
                            0 -> { // onOff
                                // Requests the opposite of the state this card was built with, not
                                // a fresh reading.
                                presenter.changePushSubscribtionState(!isSubscribed)
                                dlg.dismiss()
                            }

                            1 -> { // snooze for
                                // Opens the snooze choices in a separate sheet.
                                showPushSnoozeDialog()
                            }

                            2 -> { //Send test Push
                                // The flag is raised before the request so that the
                                // TestPushReceived event, whenever it arrives, shows the success
                                // dialog.
                                pendingTestPush = true
                                dlg.dismiss()
                                presenter.pushTest()
                            }
                        }
                        true
                    }
                    .show()
            }
    }

    /**
     * Converts the server time with AxxonNextDateTime to a local date-time string, formats uptime
     * with StringUtils, and makes the time card visible.
     */
    override fun showTime(now: Long, uptime: Long) {
        val txtTime = AxxonNextDateTime(now).toLocalDateTimeString()
        val uptime = StringUtils.formatSecondsToHHMMSS(requireContext(), uptime)
        requireView().findViewById<StatisticsItem>(R.id.siTime).isVisible = true
        requireView().findViewById<StatisticsItem>(R.id.siTime).setContent(
            getString(R.string.server_time) + ": " + txtTime + "\n" + getString(R.string.uptime) + " " + uptime
        )
    }

    /**
     * Slides in the three web-server cards and fills them: requests as a total plus a per-second
     * rate, streams as a count, and data sent as a readable size plus a readable per-second size.
     */
    override fun showWebserver(stat: WebserverStatistic) {
        animateIn(requireView().findViewById<StatisticsItem>(R.id.siRequests))
        animateIn(requireView().findViewById<StatisticsItem>(R.id.siStreams))
        animateIn(requireView().findViewById<StatisticsItem>(R.id.siData))

        val bytesOut =
            StringUtils.readableFileSize(stat.bytesOut)

        val bytesOutPerSecond =
            StringUtils.readableFileSize(stat.bytesOutPerSecond)


        requireView().findViewById<StatisticsItem>(R.id.siRequests).setContent(
            stat.requests.toString() + "\n" + stat.requestsPerSecond + "/" + getString(R.string.server_statistics_tab_sec)
        )
        requireView().findViewById<StatisticsItem>(R.id.siStreams).setContent(
            stat.streams.toString()
        )
        requireView().findViewById<StatisticsItem>(R.id.siData).setContent(
            bytesOut.toString() + "\n" + bytesOutPerSecond + "/" + getString(R.string.server_statistics_tab_sec)
        )
    }

}
