/*
 * Runs a camera barcode scan screen with a row of tag chips. onViewCreated builds a back-camera,
 * single-scan CodeScanner whose decode and error callbacks go to handler objects that hold this
 * fragment. onResume asks for camera permission each time, and onPause releases the scanner. Tag
 * chips track one selected tag. Closing a chip asks the presenter to drop that tag, and the
 * presenter answers through setTags.
 */
package com.pelrafen.an3.screens.barcode_scanner

import android.Manifest
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import com.pelrafen.app.R
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.toast
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.ScanMode
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.kodein.di.Kodein
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import unnamed.ActionDispatchConsumer
import unnamed.BarcodeScanHandler
import unnamed.SearchCloseAndScanErrorListener

class ScannerFragment : BaseFragment(R.layout.activity_barcode), ScannerContract.View {

    /**
     * The Kodein container comes from the nearest enclosing context, and the presenter below is
     * resolved from it on first access.
     */
    override val kodein: Kodein by closestKodein()

    val presenter: ScannerContract.Presenter by instance()

    /**
     * Holds the highlighted chip. It is null until the first tag chip is clicked; after that, each
     * click turns it gray again before highlighting the new chip.
     */
    var selectedChip: Chip? = null

    @JvmField var tags: Set<String> = emptySet()

    /**
     * Holds the text of the last clicked tag chip and stays empty until one is clicked.
     */
    var selectedTag: String = ""

    /**
     * Add chips show a plus icon, have no close icon and never change the selection. Both kinds of
     * chip still pass themselves to onSelected when clicked.
     */
    fun createChip(
        group: ChipGroup,
        text: String,
        isAdd: Boolean,
        onSelected: ((Chip) -> Unit)?
    ): Chip {
        val grayColor = resources.getColor(R.color.shadow_gray_m)
        val primaryColor = resources.getColor(R.color.colorPrimary)

        val chip = Chip(context).apply {
            this.text = text
            isCloseIconVisible = !isAdd
            if (isAdd) setChipIconResource(R.drawable.ic_round_add_24px)

            onClick {
                if (!isAdd) {
                    selectedTag = text
                    selectedChip?.chipBackgroundColor = ColorStateList.valueOf(grayColor)
                    chipBackgroundColor = ColorStateList.valueOf(primaryColor)
                    selectedChip = this
                }

                onSelected?.invoke(this)
            }

            // Removes the chip from its group and the tag from storage; the presenter then sends
            // the reduced set back through setTags.
            setOnCloseIconClickListener {
                group.removeView(this)
                presenter.removeTag(text)
            }

            // Every chip starts gray, and only a click on a tag chip turns it to the primary
            // color.
            chipBackgroundColor = ColorStateList.valueOf(grayColor)
            setTextColor(Color.WHITE)
            rippleColor = ColorStateList.valueOf(resources.getColor(R.color.colorAccent))
            chipIconTint = ColorStateList.valueOf(Color.WHITE)
            closeIconTint = ColorStateList.valueOf(Color.WHITE)
        }

        return chip
    }

    /**
     * Both are assigned in onViewCreated, so onPause expects the view to have been created first.
     */
    lateinit var scannerView: CodeScannerView

    lateinit var codeScanner: CodeScanner

    override fun onCreate() {
        setPresenter(presenter)
    }

    /**
     * Releases the camera before the base pause runs, so the camera is not held while the screen
     * is hidden.
     */
    override fun onPause() {
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Permission is requested on every resume, and the result goes to ActionDispatchConsumer
        // built with this fragment and 2.
        rxPermissions
            .request(Manifest.permission.CAMERA)
            .subscribe(ActionDispatchConsumer(this, 2))
    }

    override fun success(code: String) {
        toast("code sent: $code")
    }

    override fun error(code: String) {
        toast("error sent: $code")
    }

    override fun setTags(tags: Set<String>) {
        // toMutableSet makes a copy, so this field does not share the presenter's set instance.
        this.tags = tags.toMutableSet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scannerView = view.findViewById(R.id.scannerView)

        val codeFormats = CodeScanner.ALL_FORMATS
        // the back button id comes from the host application's resources
        val btnBack = view.findViewById<ImageButton>(com.patronuslabs.surlytics.R.id.btnBack)
        btnBack.onClick {
            parentFragmentManager.popBackStack()
        }

        // In SINGLE scan mode the scanner stops after one decoded code instead of decoding
        // continuously, and ALL_FORMATS accepts every barcode type the library supports.
        codeScanner = CodeScanner(requireContext(), scannerView).apply {
            camera = CodeScanner.CAMERA_BACK
            formats = codeFormats
            autoFocusMode = AutoFocusMode.SAFE
            scanMode = ScanMode.SINGLE
            isAutoFocusEnabled = true
            isFlashEnabled = false
            // Decoded results and camera errors are handled by objects that receive this fragment.
            decodeCallback = BarcodeScanHandler(this@ScannerFragment)
            errorCallback = SearchCloseAndScanErrorListener(this@ScannerFragment)
        }
    }

    /**
     * Does the same as the on-screen back button; returning true reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        parentFragmentManager.popBackStack()
        return true
    }
}
