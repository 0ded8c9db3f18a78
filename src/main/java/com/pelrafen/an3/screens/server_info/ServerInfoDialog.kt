/*
 * Shows a dialog that adds or edits a server's name, URL and credentials, sending each edit to a
 * presenter from Kodein and rendering what the presenter reports back. onCreate reads the server
 * id from the arguments, builds the presenter and picks add or edit mode; onViewCreated then uses
 * that mode to set the title and which buttons show. Text watchers push field changes to the
 * presenter, which answers through showServer, showError and the connection-test methods. QR
 * import starts a barcode activity and closes the dialog when it succeeds, and a tutorial walks
 * through the main fields.
 */
package com.pelrafen.an3.screens.server_info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContract

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.pelrafen.app.R
import com.pelrafen.an3.api.util.ConnectionError
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.BaseDialogFragment
import com.pelrafen.an3.screens.barcode_config.BarcodeActivity
import com.pelrafen.an3.utils.ConfigImporter
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.tutorial.Tutorial
import com.pelrafen.an3.utils.tutorial.TutorialAware
import com.pelrafen.an3.views.connectionView.ConnectionViewSmall
import com.getkeepsafe.taptargetview.TapTarget
import com.google.android.material.textfield.TextInputEditText

import okhttp3.HttpUrl.Companion.toHttpUrl

import org.kodein.di.Kodein
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class ServerInfoDialog : BaseDialogFragment(R.layout.fragment_server_info), ServerInfoContract.View, TutorialAware {

    override val kodein: Kodein by closestKodein()

    /**
     * Used only by the share button to turn the shown server into a QR bitmap.
     */
    private val configImporter: ConfigImporter by instance()

    lateinit var presenter: ServerInfoContract.Presenter
    /**
     * Set in onCreate and read in onViewCreated, so the view setup depends on onCreate having run
     * first.
     */
    var isAddMode: Boolean = false

    lateinit var titleView: TextView
    lateinit var serverIdView: TextView
    lateinit var loginInput: TextInputEditText
    lateinit var passwordInput: TextInputEditText
    lateinit var urlInput : TextInputEditText
    lateinit var nameInput: TextInputEditText
    lateinit var connectionView: ConnectionViewSmall
    lateinit var deleteButton: Button
    lateinit var saveButton: Button
    lateinit var cancelButton: Button
    lateinit var shareButton: ImageButton
    lateinit var importQrButton: ImageButton
    lateinit var helpButton: ImageButton
    override var tutorIsShowing: Boolean = false
    /**
     * Backed by a preference, so whether the tutorial is still due carries over to later openings
     * of the dialog.
     */
    override var needShowTutor: Boolean
        get() = prefs.tutorShowAddServer
        set(value) {
            prefs.tutorShowAddServer = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives -1, which then goes to the presenter factory like any other id.
        val serverId = requireArguments().getLong("serverId", -1)
        val presenterFactory: (serverId: Long) -> ServerInfoContract.Presenter by factory()
        presenter = presenterFactory(serverId)
        setPresenter(presenter)
        // Add mode is chosen only when the id equals Server.INVALID_ID; any other id opens the
        // dialog in edit mode.
        isAddMode = serverId == Server.INVALID_ID
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.tvTitle)
        serverIdView = view.findViewById(R.id.tvServerId)
        loginInput = view.findViewById(R.id.etLogin)
        passwordInput = view.findViewById(R.id.etPassw)
        urlInput = view.findViewById(R.id.etUrl)
        nameInput = view.findViewById(R.id.etName)
        connectionView = view.findViewById(R.id.connectionView)
        deleteButton = view.findViewById(R.id.btnDelete)
        saveButton = view.findViewById(R.id.btnSave)
        cancelButton = view.findViewById(R.id.btnCancel)
        view.findViewById<ViewGroup>(R.id.root_view)
        shareButton = view.findViewById(R.id.btnShare)
        importQrButton = view.findViewById(R.id.btnImportQR)
        helpButton = view.findViewById(R.id.btnHelp)

        serverIdView.visibility = View.GONE

        // Each of the three connection fields gets its own watcher, and every watcher reads all
        // three fields, so a change in any of them resends the whole URL, login and password set.
        loginInput.addTextChangedListener(ConnectionTextWatcher())
        passwordInput.addTextChangedListener(ConnectionTextWatcher())
        urlInput.addTextChangedListener(ConnectionTextWatcher())
        nameInput.addTextChangedListener(NameTextWatcher())

        titleView.text = getString(if (isAddMode) R.string.add_server else R.string.edit_server)

        deleteButton.visibility = if (!isAddMode) View.VISIBLE else View.GONE
        // The QR import button shows only when adding a server and Flavor.isBezeq() is false.
        importQrButton.visibility = if (isAddMode && !Flavor.isBezeq()) View.VISIBLE else View.GONE
        shareButton.visibility = if (!isAddMode) View.VISIBLE else View.GONE

        cancelButton.onClick {
            close()
        }
        saveButton.onClick {
            analytics.uiAction(this, "save server")
            presenter.save()
            onDismissAction()
        }

        importQrButton.onClick {
            analytics.uiAction(this, "import server from QR")
            importQrLauncher.launch(0)
        }

        deleteButton.onClick {
            analytics.uiAction(this, "delete server")
            presenter.delete()
            this.close()
        }

        helpButton.onClick {
            // Sets the preference back to true before showing, so asking for help replays the
            // tutorial even after it has been dismissed.
            prefs.tutorShowAddServer = true
            Tutorial.show(this)
        }
        cancelButton.onClick {
            close()
        }
        // The check button in the connection view only asks the presenter to test; the result
        // comes back through the showTestConnection methods.
        connectionView.doOnCheckConnection {
            presenter.testConnection()
        }
    }

    /**
     * Each known saving error sets an error message on the field it belongs to; any other value is
     * ignored and sets no message.
     */
    override fun showError(reason: ServerInfoContract.SavingError) {
        when (reason) {
            ServerInfoContract.SavingError.NAME_BUSY -> {
                nameInput.error = getString(R.string.server_name_collision)
            }
            ServerInfoContract.SavingError.NAME_EMPTY -> {
                nameInput.error = getString(R.string.server_name_empty)
            }
            ServerInfoContract.SavingError.EMPTY_URL -> {
                urlInput.error = getString(R.string.server_url_empty)
            }
            ServerInfoContract.SavingError.INVALID_URL -> {
                urlInput.error = getString(R.string.server_url_invalid)
            }
            else -> {
            }
        }
    }

    override fun showServer(server: Server) {
        // The stored URL is parsed with OkHttp so that the user info can be split out of the
        // address shown in the URL field.
        val url = server.url.toString().toHttpUrl()

        nameInput.setText(server.name)
        urlInput.setText("${url.scheme}://${url.host}:${url.port}${url.encodedPath}")
        loginInput.setText(url.username)
        passwordInput.setText(url.password)
        serverIdView.text = server.id.toString()

        // The share click handler is attached only here, so sharing does nothing until a server
        // has been shown; it uses the id of the last server passed in.
        shareButton.onClick {
            // A null result from the encoder shows nothing, and a bitmap is shown alone in a
            // bottom sheet.
            configImporter.encodeServerToQrCode(server.id)?.let {
                val context = requireContext()
                val customView = ImageView(context).apply { setImageBitmap(it) }
                MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT))
                    .customView(view = customView)
                    .show()
            }
        }
    }

    override fun showTestConnectionError(cause: ConnectionError) {
        val msg = getString(
            when (cause.reason) {
                ConnectionError.Reason.AUTH -> R.string.connection_error_auth
                ConnectionError.Reason.HOST -> R.string.connection_error_url
                ConnectionError.Reason.REDIRECT -> R.string.connection_error_redirected
                else -> R.string.connection_error_unknown
            }
        )
        connectionView.setError(msg)
    }

    override fun showTestConnectionProgress() {
        connectionView.setConnecting()
    }

    override fun showTestConnectionSuccess(version: String) {
        connectionView.setSuccess(version)
    }

    inner class ConnectionTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Reads the fields rather than s, because this watcher is attached to three fields and
            // must send all three values together.
            val url = urlInput.text!!.toString()
            val login = loginInput.text!!.toString()
            val password = passwordInput.text!!.toString()
            presenter.setUrl(url, login, password)
            // Clears any earlier test result, since it no longer matches the edited settings.
            connectionView.clear()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            /*silence*/
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            /*silence*/
        }
    }

    inner class NameTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            presenter.setName(nameInput.text!!.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            /*silence*/
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            /*silence*/
        }
    }

    /**
     * The input value is ignored; the result is true only when the barcode activity ends with
     * RESULT_OK.
     */
    class MySecondActivityContract : ActivityResultContract<Any, Boolean>() {
        override fun createIntent(context: Context, input: Any) =
            Intent(context, BarcodeActivity::class.java)

        override fun parseResult(resultCode: Int, intent: Intent?) =
            resultCode == Activity.RESULT_OK
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as the Activity Result API requires.
     */
    private val importQrLauncher = registerForActivityResult(MySecondActivityContract()) { imported ->
        if (imported)
            close()
    }

    /**
     * Built again on every read and uses the lateinit views, so it can only be read after
     * onViewCreated; targets run in the order name, URL, login, connection.
     */
    override val tutorSequence: List<TapTarget> get() {
        val nameTap = TapTarget.forView(
            nameInput,
            getString(R.string.tutor_server_name),
            getString(R.string.tutor_server_name_)
        )
        val urlTap = TapTarget.forView(
            urlInput,
            getString(R.string.tutor_server_url),
            getString(R.string.tutor_server_url_)
        )
        val loginTap =
            TapTarget.forView(loginInput, getString(R.string.tutor_server_login))
        val connectionTap = TapTarget.forView(
            connectionView,
            getString(R.string.tutor_server_connection),
            getString(R.string.tutor_server_connection_)
        )
        return listOf(
            nameTap.prepare(),
            urlTap.prepare(),
            loginTap.prepare(),
            connectionTap.prepare(),
        )
    }

    companion object {
        /**
         * Packs the server id and an optional center point into the arguments that onCreate reads
         * back; passing Server.INVALID_ID opens the dialog in add mode.
         */
        fun create(serverId: Long, center: Point?): ServerInfoDialog {
            return ServerInfoDialog().apply {
                arguments = Bundle().apply {
                    putLong("serverId", serverId)
                    putParcelable("center", center)
                }
            }
        }
    }
}
