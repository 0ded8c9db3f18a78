/*
 * List row with a title and a status subtitle. setWaiting, setSuccess and setError each recolour
 * the subtitle grey, green or red before they set its text. setSubtitle changes only the text and
 * keeps the colour left by the last of those calls.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.pelrafen.app.R
import hu.akarnokd.rxjava3.retrofit.Result
import okhttp3.ResponseBody

class ListItemApiTest : FrameLayout {
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView

    var result: Result<ResponseBody>? = null

    constructor(context: Context) : super(context) { initViews(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initViews(context) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initViews(context) }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).let {
            it.inflate(R.layout.list_item_api_test, this, true)
            titleView = findViewById(R.id.tvTitle)
            subtitleView = findViewById(R.id.tvSubtitle)
        }
    }

    fun setError(text: String?) {
        subtitleView.setTextColor(resources.getColor(R.color.red_500))
        subtitleView.text = text
    }

    /**
     * The colour is left unchanged, so after setError a plain subtitle set here still appears red.
     */
    fun setSubtitle(text: String) {
        subtitleView.text = text
    }

    fun setSuccess(text: String?) {
        subtitleView.setTextColor(resources.getColor(R.color.green_500))
        subtitleView.text = text
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    /**
     * The text comes from a string resource, not from the caller.
     */
    fun setWaiting() {
        subtitleView.setTextColor(resources.getColor(R.color.grey_500))
        subtitleView.text = resources.getString(R.string.waiting)
    }
}
