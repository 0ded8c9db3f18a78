/*
 * A base for full-screen fragments that ties their lifecycle to a BaseScreenHelper and to the
 * app's event bus. A fresh fragment runs the subclass's parameterless onCreate, logs its arguments
 * and creates rxPermissions, while one recreated from saved state skips all three. The view is
 * attached to the helper after creation and detached on destroy, and the helper starts and stops
 * with the fragment. Bus registration spans onResume to onPause, during which a ShowMapEvent opens
 * MainActivity. A toolbar passed to setToolbar is restyled for the current orientation and again
 * on each configuration change.
 */
package com.pelrafen.an3.screens

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import com.pelrafen.an3.api.util.Constants
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.screens.main_activity.MainActivity
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.utils.rx.rxBus.IRxEventReceiver
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rx.rxBus.RxEvent
import com.pelrafen.an3.utils.rxEvents.ShowMapEvent
import com.pelrafen.an3.utils.tutorial.Tutorial
import com.pelrafen.an3.views.MyToolbar
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.disposables.Disposable
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import timber.log.Timber

abstract class BaseFragment(
    @LayoutRes private val layoutRes: Int
) : Fragment(), IRxEventReceiver, MvpView, KodeinAware {

    protected val screenHelper = BaseScreenHelper()

    /**
     * Null until setToolbar is called; onConfigurationChanged restyles only when it is set.
     */
    private var toolbar: MyToolbar? = null

    val rxBus: RxBus by instance()
    val analytics: Analytics by instance()
    val prefs: Prefs by instance()

    /**
     * Assigned only on a fresh start, so reading it in a fragment restored from saved state throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rxPermissions: RxPermissions

    fun className() = this.javaClass.simpleName

    fun setToolbar(toolbar: MyToolbar) {
        this.toolbar = toolbar
        ViewUtils.updateToolbarStyle(toolbar, resources.configuration.orientation)
    }

    /**
     * Subclass setup hook, called from onCreate(Bundle) only when savedInstanceState is null.
     */
    abstract fun onCreate()

    open fun onBackPressed(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.d("onCreate ${className()}")
        // Both directions fade when the fragment is added or removed.
        exitTransition = Fade()
        enterTransition = Fade()

        // A restored fragment skips its own initialisation.
        if (savedInstanceState != null) {
            Timber.e("prevent fragment restoring")
            return
        } else {
            onCreate()
        }

        screenHelper.logBundle("Arguments", arguments)

        rxPermissions = RxPermissions(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached here, because the fragment manager adds the view to the container itself.
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated ${className()}")
        screenHelper.attachView(this)
    }

    override fun onStart() {
        super.onStart()
        Timber.d("onStart ${className()}")
        screenHelper.start()
    }

    override fun onStop() {
        super.onStop()
        Timber.d("onStop ${className()}")
        screenHelper.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy ${className()}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView ${className()}")
        screenHelper.detachView()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume ${className()}")

        // Paired with unregister in onPause, so events are handled only while the fragment is
        // resumed.
        rxBus.register(this)

        analytics.screenShown(className())
        Tutorial.show(this, Constants.Timeouts.tutorStartDelay)
    }

    override fun onPause() {
        Timber.d("onPause ${className()}")

        rxBus.unregister(this)

        super.onPause()
    }

    override fun onSubscribeToRxEventBus(disposable: Disposable?) {
        screenHelper.rxEventBusSubscryption = disposable
    }

    override fun getRxEventBusDisposable(): Disposable? {
        return screenHelper.rxEventBusSubscryption
    }

    /**
     * Only ShowMapEvent is acted on; its bundle becomes the extras of the intent that starts
     * MainActivity, and every other event is ignored.
     */
    override fun onRxEventReceived(rxEvent: RxEvent?) {
        when (rxEvent) {
            is ShowMapEvent -> {
                Intent(context, MainActivity::class.java).apply {
                    putExtras(rxEvent.toBundle())
                    startActivity(this)
                }
            }
        }
    }

    fun setPresenter(presenter: MvpPresenter<*>) {
        // The cast lets screenHelper hold a presenter of any view type.
        @Suppress("UNCHECKED_CAST")
        screenHelper.presenter = presenter as MvpPresenter<MvpView>
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the toolbar style for the new orientation, as setToolbar did for the old one.
        toolbar?.let {
            ViewUtils.updateToolbarStyle(it, newConfig.orientation)
        }
    }

    fun hideKeyboard() {
        try {
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // currentFocus is null when no view has focus; the !! then throws, and the empty catch
            // turns the call into a silent no-op, as it does when the fragment has no activity.
            imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
        } catch (e: Exception) {}
    }

}
