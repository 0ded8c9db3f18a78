/*
 * Shows a large connection-status panel that can be driven from any thread: each show* call builds
 * a Runnable that sets the title, subtitle, icon, spinner and button visibility, then posts it to
 * the main looper. The Cancel and Retry buttons, and the hide timer, call back into the owner
 * through the nullable actionOnCancel and actionOnRetry lambdas. The view never hides itself; the
 * timer only runs actionOnCancel, so the owner's callback decides what happens.
 */
package com.pelrafen.an3.views.connectionView

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.pelrafen.app.R
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.views.ProgressWheel
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class ConnectionView : FrameLayout {

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    /**
     * Every constructor calls initViews, so these are assigned before any caller can touch them.
     */
    lateinit var tvTitle: TextView
    lateinit var tvSubtitle: TextView
    lateinit var ivIcon: ImageView
    lateinit var btnCancel: Button
    lateinit var btnRetry: Button
    lateinit var pwWaiter: ProgressWheel

    /**
     * Read when the click or timer fires, not when the listener is set, so they can be set or
     * swapped after construction; null makes the tap a no-op.
     */
    var actionOnCancel: (() -> Unit)? = null
    var actionOnRetry: (() -> Unit)? = null

    private fun initViews(context: Context) 
    {
        // attachToRoot is true, so the inflated children become children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.lay_connection_view_large, this, true)
        tvTitle = findViewById(R.id.tvTitle)
        tvSubtitle = findViewById(R.id.tvSubtitle)
        ivIcon = findViewById(R.id.ivIcon)
        btnCancel = findViewById(R.id.btnCancel)
        btnRetry = findViewById(R.id.btnRetry)
        pwWaiter = findViewById(R.id.pwWaiter)

        btnCancel.onClick { actionOnCancel?.invoke () }
        btnRetry.onClick { actionOnRetry?.invoke () }
    }

    /**
     * Each show* call posts here, so it may come from any thread; posts run in call order, and the
     * last one wins. Each shows the panel; its owner hides it.
     */
    private fun postOnMainThread(r: Runnable) {
        // Even when called on the main thread, the work is queued and runs on a later loop pass,
        // not inline.
        val h = Handler(Looper.getMainLooper())
        h.post(r)
    }

    fun showProgress(message: String) {
        val runnable = Runnable {
            visibility = View.VISIBLE
            tvTitle.text = message
            // Clearing the subtitle stops an earlier failure cause from staying on screen.
            tvSubtitle.text = ""
            ivIcon.visibility = View.GONE
            pwWaiter.visibility = View.VISIBLE
            btnCancel.visibility = View.VISIBLE
            btnRetry.visibility = View.GONE
        }
        postOnMainThread(runnable)
    }

    fun showSuccess(message: String) {
        val runnable = Runnable {
            visibility = View.VISIBLE
            tvTitle.text = message
            tvSubtitle.text = ""
            ivIcon.visibility = View.VISIBLE
            pwWaiter.visibility = View.GONE
            btnCancel.visibility = View.GONE
            btnRetry.visibility = View.GONE
        }
        postOnMainThread(runnable)
    }

    /**
     * Only this state shows Retry; progress shows the spinner with Cancel only, and success shows
     * the icon with no buttons.
     */
    fun showFailed(message: String, cause: String) {
        val runnable = Runnable {
            visibility = View.VISIBLE
            tvTitle.text = message
            tvSubtitle.text = cause
            ivIcon.visibility = View.VISIBLE
            pwWaiter.visibility = View.GONE
            btnCancel.visibility = View.VISIBLE
            btnRetry.visibility = View.VISIBLE
        }
        postOnMainThread(runnable)
    }

    /**
     * Starts already disposed, so the first dispose in hideByTimerSec has nothing to cancel.
     */
    var hideTimer: Disposable = Disposable.disposed()

    // Cancels any pending timer; when the new one fires, the cancel action runs
    fun hideByTimerSec(delay: Long): Disposable {
        // For example, hideByTimerSec(3) and then hideByTimerSec(5) one second later cancel the
        // first timer, so actionOnCancel runs once, at about six seconds.
        hideTimer.dispose()
        return Single.timer(
                delay,
                TimeUnit.SECONDS
            )
            .observeOnUiThread()
            .subscribe({ actionOnCancel?.invoke() }, {})
            .also { hideTimer = it }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
