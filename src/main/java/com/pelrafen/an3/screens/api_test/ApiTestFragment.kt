/*
 * Shows a list of API test entries, one row per item passed to addItem, and lets the user run each
 * one and inspect its HTTP exchange. Each row installs a listener on its item, so the request
 * lifecycle drives the row: waiting on request, then success or error on result. Items with
 * cameras ask for a camera before running and open the detail dialog as soon as a result arrives.
 * Other items open it on a later tap once a result is stored. The detail dialog lists request and
 * response data, pretty-prints a JSON body, and can rerun the item, share the text with a curl
 * line, or show the payload alone.
 */
package com.pelrafen.an3.screens.api_test

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.list.listItems
import com.pelrafen.app.R
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.rxEvents.ShowStatusScreenEvent
import com.pelrafen.an3.views.ListItemApiTest
import com.pelrafen.an3.views.MyToolbar
import hu.akarnokd.rxjava3.retrofit.Result
import okhttp3.ResponseBody
import org.json.JSONObject
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class ApiTestFragment : BaseFragment(
    R.layout.fragment_api_test
), ApiTestContract.View {

    override val kodein by closestKodein()
    private val presenter by instance<ApiTestContract.Presenter>()

    override fun onCreate() {
        setPresenter(presenter)
    }

    /**
     * Empties the row container each time the fragment starts, before the base start logic runs;
     * rows are only ever added back through addItem.
     */
    override fun onStart() {
        requireView().findViewById<LinearLayout>(
            R.id.llItems
        ).removeAllViews()
        super.onStart()
    }

    /**
     * Returning true consumes the back press, so instead of leaving this screen the fragment only
     * posts a status-screen event on the bus.
     */
    override fun onBackPressed(): Boolean {
        rxBus.post(ShowStatusScreenEvent())
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(
            R.id.btnStartAll
        ).onClick {
            presenter.startAllItems()
        }

        setToolbar(
            requireView().findViewById<MyToolbar>(
                R.id.toolbar
            )
        )

    }

    override fun addItem(item: ApiTestContract.Item) {
        Timber.i("add item: $id")
        val listItem = ListItemApiTest(requireContext()).apply {
            setTitle(item.id)
            if (item.cameras.isNotEmpty()) {
                setSubtitle(
                    getString(R.string.choose_camera)
                )
            }
            // With cameras, a tap always opens the camera picker, so such rows never reach the
            // details branch by tap; without cameras, a stored result opens details, otherwise the
            // request is run.
            onClick {
                if (item.cameras.isNotEmpty()) {
                    MaterialDialog(requireContext()).apply {
                        title(R.string.choose_camera)
                        // The selection index maps back into item.cameras because the names are
                        // listed in the same order.
                        listItems(
                            items = item.cameras.map { it.name },
                            selection = { _, index, _ ->
                                item.interactor?.execute(item.cameras[index])
                            }
                        )
                        negativeButton()
                    }.show()
                } else if (result != null) {
                    showDetails(item, result)
                } else {
                    item.interactor?.execute()
                }
            }
        }
        requireView().findViewById<LinearLayout>(
            R.id.llItems
        ).addView(listItem)
        // Assigning the listener replaces any earlier one on the item, so only the row created
        // last receives updates.
        item.listener = (object : ApiTestContract.Listener {
            override fun onError(
                throwable: Throwable
            ) {
                listItem.setError(
                    throwable.message
                )
            }

            override fun onRequest() {
                listItem.setWaiting()
            }

            override fun onResult(
                result: Result<ResponseBody>
            ) {
                // Stored before the status is shown so the tap handler and showDetails below see
                // the latest result.
                listItem.result = result
                if (result.isError) {
                    // On an error result response() may be null, in which case the row's error
                    // text is null.
                    val errBody: String? = result.response()?.errorBody()?.string()
                    listItem.setError(
                        errBody
                    )
                } else {
                    val code = result.response()!!.code()
                    // For example 204 marks the row as success labelled "204", while 404 or 500
                    // marks it as error with the code as text.
                    if (code in 200..299) {
                        listItem.setSuccess(code.toString())
                    } else {
                        listItem.setError(code.toString())
                    }
                }

                // Camera items get no details branch on tap, so their details open automatically
                // after every result.
                if (item.cameras.isNotEmpty()) {
                    showDetails(item, listItem.result)
                }
            }
        })

    }

    private fun showDetails(item: ApiTestContract.Item, result: Result<ResponseBody>?) {
        val sb = StringBuilder()
        val request = result?.response()?.raw()?.request
        // Requests with the FAKE method only show their url
        val isFake = request?.method != "FAKE"
        sb.append("REQUEST\n")
            .append("url: ${request?.url.toString()}\n")
        if (isFake) {
            sb.append("method: ${request?.method}\n")
            if ((request?.headers?.size ?: 0) > 0) {
                sb.append("headers\n")
                request?.headers?.forEach {
                    sb.append('\t').append("${it.first}: ${it.second}\n")
                }
                sb.append("\n\n")
            }
        }
        if (isFake) {
            sb.append("RESPONSE\n")
                .append("success: ${result?.response()?.isSuccessful}\n")
                .append("code: ${result?.response()?.code()}\n")
                .append("status: ${result?.response()?.message()}\n")
            if ((result?.response()?.raw()?.headers?.size ?: 0) > 0) {
                sb.append("headers\n")
                result?.response()?.raw()?.headers?.forEach { sb.append('\t').append("${it.first}: ${it.second}\n") }
                sb.append("\n\n")
            }
        }

        // Requests the whole body into the source buffer and reads a clone, so the body's own
        // buffer is not consumed; a JSON object is indented by 2 spaces. A missing body (the !!
        // throws), a JSON array or non-JSON text ends in the catch, and the exception message
        // becomes the payload text.
        var payloadBody: String? = try {
            JSONObject(
                result?.response()?.body()?.source()?.run {
                    request(Long.MAX_VALUE)
                    buffer.clone().readUtf8()
                }!!
            ).toString(2)
        } catch (e: Exception) {
            e.message
        }

        val view = layoutInflater.inflate(R.layout.api_test_item_details, null, false)
        view.findViewById<TextView>(R.id.tvContent).text = sb.toString()

        // Kept in a nullable var that the button lambdas below capture to dismiss the dialog.
        var dialog: MaterialDialog? = null
        dialog = MaterialDialog(requireContext())
            .title(text = item.id)
            .customView(view = view, scrollable = true, horizontalPadding = true)
        dialog.show()

        val cancel = view.findViewById<TextView>(
            com.patronuslabs.surlytics.R.id.btnCancel
        )
        val execute = view.findViewById<TextView>(
            R.id.btnExecute
        )
        val share = view.findViewById<TextView>(
            R.id.btnShare
        )
        val response = view.findViewById<TextView>(
            R.id.btnResponse
        )

        // With no request this becomes the string "null", which then goes into the curl line.
        val url = request?.url.toString()

        cancel.onClick {
            dialog?.dismiss()
        }
        // Closes this dialog and runs the item without a camera argument; the listener then
        // refreshes the row.
        execute.onClick {
            dialog?.dismiss()
            item.interactor?.execute()
        }
        share.onClick {
            shareText("${makeCurlScrypt(url)}\n\n$sb\n$payloadBody")
        }
        response.onClick {
            MaterialDialog(requireContext())
                .message(text = payloadBody)
                .show()
        }
    }

    /**
     * Builds a verbose GET command from the url alone; the request's method and headers are not
     * included.
     */
    fun makeCurlScrypt(url: String): String {
        return "curl \"$url\" -v -X GET"
    }

    /**
     * Sends the text as plain text through the system chooser, titled by the share_content string.
     */
    fun shareText(text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(
            Intent.createChooser(
                intent,
                resources.getString(R.string.share_content)
            )
        )
    }

}
