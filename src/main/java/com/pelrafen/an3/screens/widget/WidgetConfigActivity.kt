/*
 * Configuration screen opened with a widget id when a widget is added. It picks the widget type
 * from the provider's initial layout and passes the type and id to the presenter. The presenter
 * drives the screen through the View callbacks: list adapter, connecting dialog and chooser
 * titles. Submitting ends in applyAndClose, which renders the widget once and returns RESULT_OK.
 * Any earlier exit leaves the RESULT_CANCELED set in onCreate.
 */
package com.pelrafen.an3.screens.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.pelrafen.app.R
import com.pelrafen.an3.screens.BaseActivity
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.views.ListItemWidgetColor
import com.pelrafen.an3.views.RecyclerViewVsEmptyView
import com.pelrafen.an3.views.connectionView.ConnectionViewSmall
import com.google.android.material.button.MaterialButton

import org.kodein.di.Kodein
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

import unnamed.WidgetColorSelector
import unnamed.WidgetConfigDismissListener

class WidgetConfigActivity : BaseActivity(), WidgetConfigContract.View {

    override val kodein: Kodein by closestKodein()
    val presenter by instance<WidgetConfigContract.Presenter>()

    private val resultIntent = Intent()
    private lateinit var waiterDialog: AlertDialog
    private var connectionView: ConnectionViewSmall? = null
    private lateinit var appWidgetManager: AppWidgetManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id defaults to INVALID_APPWIDGET_ID, which closes the screen before anything
        // is set up.
        val appWidgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)!!
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        appWidgetManager = AppWidgetManager.getInstance(this)
        val info = appWidgetManager.getAppWidgetInfo(appWidgetId)

        // Any layout other than the two known ones is treated as MACRO.
        val widgetType = when (info.initialLayout) {
            R.layout.widget_camera -> WidgetConfigContract.Type.CAMERA
            R.layout.widget_macro -> WidgetConfigContract.Type.MACRO
            else -> WidgetConfigContract.Type.MACRO
        }
        presenter.init(widgetType, appWidgetId)
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Set early, with the id extra, so back, Cancel or any finish before submit reports
        // cancellation to the widget host.
        setResult(Activity.RESULT_CANCELED, resultIntent)
        setContentView(R.layout.activity_widget_config)

        setPresenter(presenter)

        // Inflated without a parent; the cast is nullable, so later calls on connectionView are
        // skipped if it fails.
        connectionView = LayoutInflater.from(this).inflate(R.layout.connection_view_small, null) as ConnectionViewSmall?
        waiterDialog = AlertDialog.Builder(this)
            .setView(connectionView)
            .setOnDismissListener(WidgetConfigDismissListener(this))
            .create()

        findViewById<MaterialButton>(R.id.btnCancel).onClick {
            finish()
        }

        findViewById<MaterialButton>(R.id.btnOk).onClick {
            presenter.submit()
        }
        //do colors
        val colors = resources.getIntArray(R.array.widget_colors)
        // Sends the first colour before any tap, matching the first item checked below.
        presenter.colorChosen(colors.first())

        // Colours map to the list's children by index; a colour without a matching child gives a
        // null item and is skipped.
        for ((index, color) in colors.withIndex()) {
            val item = findViewById<LinearLayout>(R.id.layColorsList).getChildAt(index) as ListItemWidgetColor?
            item?.setColor(color)
            item?.onClick(WidgetColorSelector(this, item, color))
        }
        (findViewById<LinearLayout>(R.id.layColorsList)?.getChildAt(0) as ListItemWidgetColor?)?.setChecked(
            true
        )
    }

    /**
     * Dismissing here closes the dialog when the screen stops and, if it was showing, fires
     * WidgetConfigDismissListener.
     */
    override fun onStop() {
        super.onStop()
        waiterDialog.dismiss()
    }

    override fun applyAndClose(
        type: WidgetConfigContract.Type,
        db: IDb,
        snapshotCache: SnapshotCache,
        prefs: Prefs,
        widgetId: Int
    ) {
        // Renders the widget once with the chosen data before reporting success, so it does not
        // wait for the first scheduled update.
        when (type) {
            WidgetConfigContract.Type.CAMERA ->
                WidgetCamera.update(
                    this,
                    db,
                    snapshotCache,
                    appWidgetManager,
                    widgetId
                )
            WidgetConfigContract.Type.MACRO ->
                WidgetMacro.update(
                    this,
                    db,
                    appWidgetManager,
                    widgetId,
                    true
                )
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun setAdapter(adapter: WidgetConfigAdapter?) {
        findViewById<RecyclerViewVsEmptyView>(R.id.rvItems).adapter = adapter
    }

    /**
     * The isShowing guard keeps repeated calls from resetting the connection view or showing the
     * dialog twice.
     */
    override fun showConnecting() {
        if (!waiterDialog.isShowing) {
            connectionView?.setConnecting()
            waiterDialog.show()
        }
    }

    /**
     * hide() keeps the dialog reusable and, unlike dismiss, does not fire the dismiss listener.
     */
    override fun hideConnecting() {
        if (waiterDialog.isShowing) {
            waiterDialog.hide()
        }
    }

    override fun onShowServerChooser() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.choose_server)
    }
    /**
     * The colour picker is made visible only for the macro chooser.
     */
    override fun onShowMacroChooser() {
        findViewById<TextView>(R.id.tvTitle).text = getString(
            R.string.choose_macro
        )
        findViewById<LinearLayout>(R.id.layColorsListContainer).visibility = View.VISIBLE
    }
    override fun onShowCameraChooser() {
        findViewById<TextView>(R.id.tvTitle).text = getString(
            R.string.choose_camera
        )
    }
}
