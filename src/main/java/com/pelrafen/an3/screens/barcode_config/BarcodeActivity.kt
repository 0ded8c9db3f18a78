/*
 * Shows a back-camera barcode scanner and a result dialog for importing a server configuration.
 * The scanner is built in onCreate. Its preview starts in onResume only once the camera permission
 * request returns true, and onPause releases it, so the camera is used only while the screen is in
 * front. The outcome arrives through showResult, which builds a dialog. Import hands off to the
 * presenter, sets RESULT_OK and closes the screen, while retry or cancel restarts the preview.
 */
package com.pelrafen.an3.screens.barcode_config

import android.Manifest
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.pelrafen.app.R
import com.pelrafen.an3.screens.BaseActivity
import com.pelrafen.an3.utils.onClick
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import io.reactivex.rxjava3.disposables.Disposable
import org.kodein.di.android.closestKodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance
import unnamed.BarcodeDecodeCallback
import unnamed.DisposableFactory
import unnamed.MultiCaseClickListener

class BarcodeActivity : BaseActivity(), BarcodeContract.View {

    private val parentKodein by closestKodein()
    /**
     * The presenter below is resolved from this retained container, which extends the parent one
     * so that shared bindings stay reachable.
     */
    override val kodein by retainedKodein { extend(parentKodein) }

    val presenter: BarcodeContract.Presenter by instance()

    private lateinit var scannerView: CodeScannerView

    lateinit var codeScanner: CodeScanner

    /**
     * Starts as an empty disposable, so onDestroy can dispose it even if onResume never ran.
     */
    private var permissionSubscription: Disposable = DisposableFactory.empty()

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate() {
        setContentView(R.layout.activity_barcode)

        setPresenter(presenter)

        scannerView = findViewById(R.id.scannerView)

        codeScanner = CodeScanner(this, scannerView).apply {
            camera = CodeScanner.CAMERA_BACK
        }.apply {
            formats = CodeScanner.ALL_FORMATS
            autoFocusMode = AutoFocusMode.SAFE
            // In single mode the scanner stops its preview after one decode, which is why every
            // dialog button that keeps the user scanning calls startPreview again.
            scanMode = ScanMode.SINGLE
            isAutoFocusEnabled = true
            isFlashEnabled = false
            // Camera and decoder errors are suppressed rather than reported.
            errorCallback = ErrorCallback.SUPPRESS
            decodeCallback = BarcodeDecodeCallback(this@BarcodeActivity)
        }

        scannerView.setOnClickListener(MultiCaseClickListener(this, 0))

        findViewById<ImageButton>(R.id.btnBack).onClick { onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        permissionSubscription.dispose()
    }

    override fun onPause() {
        // Frees the camera before the activity pauses so it is not held in the background.
        // onResume restarts the preview.
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The permission is requested again on every resume. A denial closes the screen instead of
        // leaving a scanner with no preview.
        permissionSubscription = rxPermissions.request(Manifest.permission.CAMERA).subscribe {
            if (it) {
                codeScanner.startPreview()
            } else {
                finish()
            }
        }
    }

    override fun showResult(isSuccess: Boolean, name: String, url: String) {
        // Inflated with no parent because the dialog hosts the view.
        val contentView = LayoutInflater.from(this).inflate(R.layout.config_qr_scaner_dialog, null)
        val ivStatus: ImageView = contentView.findViewById(R.id.ivStatus)
        val tvMessage: TextView = contentView.findViewById(R.id.tvMessage)
        val layServer: ViewGroup = contentView.findViewById(R.id.layServer)
        val tvServerName: TextView = contentView.findViewById(R.id.tvServerName)
        val tvServerAddress: TextView = contentView.findViewById(R.id.tvServerAddress)

        ivStatus.setImageResource(if (isSuccess) R.drawable.ic_round_check_circle_24px else R.drawable.ic_cancel)
        tvMessage.setText(if (isSuccess) R.string.qr_import_successful else R.string.qr_import_failed)
        // The server block is hidden on failure, when the presenter passes empty name and url.
        layServer.visibility = if (isSuccess) View.VISIBLE else View.GONE
        tvServerName.text = name
        tvServerAddress.text = url

        MaterialDialog(this)
            .customView(view = contentView)
            .positiveButton(if (isSuccess) R.string.btn_import else R.string.qr_scan_again) { dialog ->
                if (isSuccess) {
                    // import saves only a server the presenter parsed earlier. Otherwise it does
                    // nothing.
                    presenter.import()
                    dialog.dismiss()
                    analytics.uiAction(this, "imported servers from QR")
                    // RESULT_OK tells the calling screen that servers were imported.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    codeScanner.startPreview()
                    dialog.dismiss()
                }
            }
            .negativeButton(android.R.string.cancel) { dialog ->
                dialog.dismiss()
                codeScanner.startPreview()
            }
            .show()
    }
}
