/*
 * Shows a one-line connection status whose text colour and shimmer change with the state.
 * Construction inflates the layout and reads the connecting text and three colours from XML
 * attributes. setConnecting, setError, setSuccess and clear each look up the message TextView and
 * the ShimmerLayout by id on every call. Only setConnecting starts the shimmer; the other three
 * stop it. doOnCheckConnection attaches a tap action to the same message view.
 */
package com.pelrafen.an3.views.connectionView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import com.pelrafen.app.R
import com.pelrafen.an3.utils.onClick
import io.supercharge.shimmerlayout.ShimmerLayout

class ConnectionViewSmall : FrameLayout {
    private lateinit var connecting: String
    private var errorColor = Color.RED
    private var neutralColor = Color.GRAY
    private var successColor = Color.GREEN

    constructor(context: Context) : super(context) {
        loadAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        loadAttributes(context, attrs)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        // Inflating with this as the root adds the layout's children here, so the findViewById
        // calls in the setters find them.
        inflate(context, R.layout.lay_connection_view_small, this)

        val style = context.obtainStyledAttributes(
            attrs,
            R.styleable.ConnectionViewSmall
        )
        // Read by index, in the order of R.styleable.ConnectionViewSmall; without the attribute
        // this yields an empty text.
        connecting = style.getText(3)?.toString() ?: ""
        errorColor = style.getColor(1, Color.RED)
        // Defaults are the field initialisers.
        neutralColor = style.getColor(0, neutralColor)
        successColor = style.getColor(2, successColor)

        // The TypedArray is recycled only after all reads, because it must not be used afterwards.
        style.recycle()
    }

    /**
     * The shimmer keeps running until setError, setSuccess or clear stops it.
     */
    fun setConnecting() {
        findViewById<TextView>(R.id.tvMessage)
            .also { tv: TextView ->
                tv.text = connecting
                tv.setTextColor(neutralColor)
            }

        val r = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        r.duration = 1200
        r.setInterpolator(context, android.R.anim.linear_interpolator)
        r.repeatMode = Animation.RESTART
        r.repeatCount = Animation.INFINITE

        findViewById<ShimmerLayout>(R.id.layShimmer).startShimmerAnimation()
    }

    fun setError(message: String) {
        findViewById<TextView>(R.id.tvMessage)
            .also { tv ->
                tv.text = message
                tv.setTextColor(errorColor)
            }

        findViewById<ShimmerLayout>(R.id.layShimmer).stopShimmerAnimation()
    }

    fun setSuccess(message: String) {
        findViewById<TextView>(R.id.tvMessage)
            .also { tv ->
                tv.text = message
                tv.setTextColor(successColor)
            }

        findViewById<ShimmerLayout>(R.id.layShimmer).stopShimmerAnimation()
    }

    fun doOnCheckConnection(actionCheckConnection: () -> Unit) {
        // The action runs whenever the message is tapped, whatever state the view is showing.
        findViewById<TextView>(R.id.tvMessage)
            .onClick { actionCheckConnection() }
    }

    fun clear() {
        findViewById<TextView>(R.id.tvMessage)
            .also { tv ->
                tv.setText(R.string.connection_check)
                tv.setTextColor(neutralColor)
            }
        findViewById<ShimmerLayout>(R.id.layShimmer).stopShimmerAnimation()
    }
}
