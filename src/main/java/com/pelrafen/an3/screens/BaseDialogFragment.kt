/*
 * A base for modal dialog screens that open and close with a circular reveal centred on a screen
 * point passed in the "center" argument. onCreate reads that point, and onCreateView inflates the
 * layout hidden and starts the reveal when the dialog shows. The dialog's cancel is routed to
 * close, so a back press and an outside tap run the same closing animation and dismiss callback.
 * Lifecycle calls are forwarded to a BaseScreenHelper: the view is attached after creation and
 * detached on destroy, start and stop follow onStart and onStop, and bus registration lasts from
 * onResume to onPause.
 */
package com.pelrafen.an3.screens

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.pelrafen.an3.api.util.Constants
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.rx.rxBus.IRxEventReceiver
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rx.rxBus.RxEvent
import com.pelrafen.an3.utils.tutorial.Tutorial
import io.reactivex.rxjava3.disposables.Disposable
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import timber.log.Timber
import kotlin.math.sqrt

abstract class BaseDialogFragment(
    @LayoutRes private val layoutRes: Int
) : DialogFragment(),
    IRxEventReceiver,
    MvpView,
    KodeinAware,
    IModalView {

    protected val screenHelper = BaseScreenHelper()

    /**
     * Screen coordinates of the reveal origin; stays null without a "center" argument, and then
     * animateCircularReveal only switches visibility.
     */
    private var center: Point? = null

    private val rxBus: RxBus by instance()
    val analytics: Analytics by instance()
    val prefs: Prefs by instance()

    private fun className() = this.javaClass.simpleName

    var onDismissAction: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            center = arguments!!.getParcelable("center")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Overriding cancel sends back-press and touch-outside cancellation through close, so they
        // animate and fire onDismissAction instead of removing the dialog at once.
        return object : Dialog(context!!) {
            override fun cancel() {
                this@BaseDialogFragment.close()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(layoutRes, null)
        // The window gets no background of its own, so only the revealed layout shows.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.setOnShowListener { animateCircularReveal(view, true) }
        // Kept invisible until the show listener runs the reveal, so the layout never appears
        // before the animation starts.
        view.visibility = View.INVISIBLE
        return view
    }

    override fun onDestroyView() {
        screenHelper.detachView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume ${className()}")

        // Paired with unregister in onPause, so events arrive only while the dialog is resumed.
        rxBus.register(this)

        analytics.screenShown(className())
        Tutorial.show(this, Constants.Timeouts.tutorStartDelay)
    }

    override fun onPause() {
        Timber.d("onPause ${className()}")

        rxBus.unregister(this)

        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        Timber.d("onStart ${className()}")
        screenHelper.start()
    }

    override fun onStop() {
        super.onStop()
        screenHelper.stop()
    }

    override fun onSubscribeToRxEventBus(disposable: Disposable?) {
        // The bus subscription is kept in screenHelper and returned by getRxEventBusDisposable.
        screenHelper.rxEventBusSubscryption = disposable
    }

    override fun getRxEventBusDisposable(): Disposable? {
        return screenHelper.rxEventBusSubscryption
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenHelper.attachView(this)
    }

    /**
     * Adds the disposable to screenHelper.disposables and returns it, so it can end a subscription
     * chain.
     */
    fun Disposable.autodispose() = run {
        screenHelper.disposables.add(this)
        this
    }

    fun setPresenter(presenter: MvpPresenter<*>) {
        @Suppress("UNCHECKED_CAST")
        screenHelper.presenter = presenter as MvpPresenter<MvpView>
    }

    /**
     * Returns this dialog for chaining; a later call replaces the earlier action.
     */
    fun doOnDissmiss(action: () -> Unit) = apply {
        onDismissAction = action
    }

    // Shows or hides the view with a circular reveal from the "center" argument;
    // without a center or an attached view it switches at once.
    fun animateCircularReveal(view: View, show: Boolean) {
        if (center == null || !view.isAttachedToWindow) {
            if (show) {
                view.visibility = View.VISIBLE
            } else {
                dismiss()
            }
            return
        }

        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)

        // Converts the screen point to view-local coordinates; center (540, 900) with the view at
        // (40, 300) gives (500, 600).
        val x = center!!.x - location[0]
        val y = center!!.y - location[1]
        // The view's diagonal, so from any origin inside the view the circle covers every corner;
        // a 300 by 400 view gives 500.
        val raduis =
            sqrt((view.width * view.width + view.height * view.height).toDouble()).toFloat()

        if (show) {
            val animator = ViewAnimationUtils.createCircularReveal(view, x, y, 0f, raduis)
            view.visibility = View.VISIBLE
            animator.start()
        } else {
            val animator = ViewAnimationUtils.createCircularReveal(view, x, y, raduis, 0f)
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The dialog is removed only after the circle has shrunk to zero.
                    dialog?.dismiss()
                    view.visibility = View.INVISIBLE
                }
            })
            animator.start()
        }
    }

    override fun close() {
        // Requires a created view. The dismiss action runs at once, before the closing animation
        // ends, and is then reset so a repeated close does not run it twice.
        animateCircularReveal(view!!, false)
        onDismissAction()
        onDismissAction = {}
    }

    /**
     * Dialogs ignore bus events unless a subclass overrides this.
     */
    override fun onRxEventReceived(rxEvent: RxEvent?) = Unit

    fun hideKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses this dialog's own view token; with no view the token is null.
        imm.hideSoftInputFromWindow(this.view?.windowToken, 0)
    }
}
