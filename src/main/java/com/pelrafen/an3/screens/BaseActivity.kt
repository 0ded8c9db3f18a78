/*
 * Base activity for screens: applies a saved language and the theme before creation, refuses to
 * save or restore UI state, and ties a presenter and Rx subscriptions to the lifecycle through
 * BaseScreenHelper. onStart registers on the RxBus and starts the helper, onStop unregisters and
 * stops it, and onDestroy clears disposables and detaches the view. Subclasses put their setup in
 * the no-argument onCreate, which runs only on a fresh start.
 */
package com.pelrafen.an3.screens

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.BaseBundle
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelrafen.app.R
import com.pelrafen.an3.api.util.Constants
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.screens.onecam.CameraActivity
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.utils.rx.rxBus.IRxEventReceiver
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rx.rxBus.RxEvent
import com.pelrafen.an3.utils.rxEvents.ShowCameraEvent
import com.pelrafen.an3.utils.tutorial.Tutorial
import com.pelrafen.an3.views.MyToolbar
import com.tbruyelle.rxpermissions3.RxPermissions

import io.reactivex.rxjava3.disposables.Disposable

import java.util.Locale

import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Базовый класс для активностей.
 *
 */
abstract class BaseActivity : AppCompatActivity(), IRxEventReceiver, KodeinAware, MvpView {

    /**
     * Created in onCreate after super.onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rxPermissions: RxPermissions
    /**
     * Set only by setSupportActionBar; while null, onConfigurationChanged skips restyling.
     */
    private var toolbar: MyToolbar? = null

    // общая логика экрана: презентер и подписки
    private val screenHelper: BaseScreenHelper = BaseScreenHelper()

    override fun getRxEventBusDisposable(): Disposable? =
        screenHelper.rxEventBusSubscryption

    /**
     * Keeps whatever the bus passes in, null included, in the helper; getRxEventBusDisposable
     * hands it back.
     */
    override fun onSubscribeToRxEventBus(disposable: Disposable?) {
        screenHelper.rxEventBusSubscryption = disposable
    }

    @Suppress("UNCHECKED_CAST")
    fun setPresenter(presenter: MvpPresenter<*>) {
        // The cast is unchecked because of type erasure; the presenter is stored in the helper
        // before it receives this activity as its view.
        screenHelper.presenter = presenter as MvpPresenter<MvpView>
        presenter.attachView(this)
    }

    /**
     * Goes into the helper's disposables, which onDestroy clears.
     */
    fun autodispose(disposable: Disposable) = screenHelper.disposables.add(disposable)

    /**
     * Kodein instance() delegates resolve lazily on first access.
     */
    private val rxBus: RxBus by instance()
    val analytics: Analytics by instance()

    val prefs: Prefs by instance()

    //region Activity life cycle
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // запрещаем сохранение состояния интерфейса
        outState.clear()
    }

    /**
     * Without super, the framework never writes view or fragment state into outState, and
     * outPersistentState is left as passed.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // запрещаем сохранение состояния интерфейса
        outState.clear()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // fix language
        val prefs by instance<Prefs>()
        val languageCode = prefs.languageCode
        // A null or empty code keeps the system locale; a code such as "de" makes Locale("de") the
        // default and updates the base context resources.
        if (!languageCode.isNullOrEmpty()) {
            val newLocale = Locale(languageCode)
            Locale.setDefault(newLocale)

            val config = resources.configuration

            config.setLocale(newLocale)
            baseContext.resources
                .updateConfiguration(
                    config, baseContext.resources
                        .displayMetrics
                )
        }

        // The theme must be set before super.onCreate so views created during that call already
        // use it.
        setTheme(R.style.Default)
        super.onCreate(savedInstanceState)

        rxPermissions = RxPermissions(this)

        Timber.d("onCreate ${className()}, action=${intent.action}")
        logBundle(intent.extras)
        Timber.d("\tdata=${intent.dataString}")

        // Non-null saved state means the system is recreating the activity; the subclass hook is
        // skipped, so no screen setup runs then.
        if (savedInstanceState != null) {
            Timber.e("prevent activity restoring")
            logBundle(savedInstanceState)
        } else {
            onCreate()
        }

        // proceed fcm messages
        if (intent.hasExtra("google.message_id")) {
            // Only intents carrying google.message_id get the pushGotoCommand extra; other intents
            // are left unchanged.
            intent.putExtra("pushGotoCommand", intent.getStringExtra("google.message_id"))
        }
    }

    /**
     * Subclass hook that runs after super.onCreate and the rxPermissions setup, and only when no
     * saved state was passed.
     */
    protected open fun onCreate() {
    }

    /**
     * The framework's version of this overload calls the single-argument onCreate, so the language
     * and theme setup still run before the persistent bundle is logged.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)

        logBundle(persistentState)
    }

    override fun onStart() {
        Timber.d("onStart ${className()}")

        // Reported on every start, so returning to the screen counts as another showing.
        analytics.screenShown(className())

        // Paired with unregister in onStop, so bus events reach the activity only between onStart
        // and onStop.
        rxBus.register(this)

        // The helper starts before super.onStart, matching onStop, where it stops before
        // super.onStop.
        screenHelper.start()
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume ${className()}")

        // Runs on every resume, after the configured start delay.
        Tutorial.show(this, Constants.Timeouts.tutorStartDelay)
    }

    override fun onPause() {
        super.onPause()
        Timber.d("onPause ${className()}")
    }

    override fun onStop() {
        Timber.d("onStop ${className()}")
        rxBus.unregister(this)
        screenHelper.stop()
        super.onStop()
    }

    override fun onDestroy() {
        Timber.d("onDestroy ${className()}, isFinishing=%b", isFinishing)
        // Subscriptions are cleared before the view is detached from the presenter.
        screenHelper.disposables.clear()
        screenHelper.detachView()
        super.onDestroy()
    }
    //endregion //Activity life cycle

    //region IRxEventReceiver
    override fun onRxEventReceived(rxEvent: RxEvent?) {
        // Only ShowCameraEvent is handled; null and any other event pass through without effect.
        when (rxEvent) {
            is ShowCameraEvent -> {
                val intent = Intent(this,
                                    CameraActivity::class.java)
                // CLEAR_TOP removes the activities above an existing CameraActivity in the task
                // instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtras(rxEvent.toBundle())
                startActivity(intent)
            }
        }
    }
    //endregion //IRxEventReceiver

    fun hideKeyboard() {
        // If the content view is missing, nothing happens; flag 0 asks for no special hiding
        // behaviour.
        findViewById<View?>(android.R.id.content)?.let { view ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun className(): String {
        // Keeps the text after the last dot, e.g. "screens.onecam.CameraActivity" gives
        // "CameraActivity"; with no dot, lastIndexOf returns -1 and the whole name is kept.
        return localClassName.substring(localClassName.lastIndexOf(".") + 1)
    }

    private fun logBundle(bundle: BaseBundle?) {
        // A null bundle logs nothing; otherwise the key count is logged first, then one line for
        // each key.
        if (bundle == null) {
            return
        }
        Timber.d("\textras size: %d", bundle.keySet().size)
        for (i in bundle.keySet()) {
            Timber.d("\t\t%s->%s", i, bundle.get(i))
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Timber.d("onActivityResult: requestCode=$requestCode")
        logBundle(data?.extras)
    }

    override fun setSupportActionBar(toolbar: Toolbar?) {
        super.setSupportActionBar(toolbar)
        // логика стилизации тулбара, корневой для всех актвитити
        this.toolbar = toolbar as MyToolbar
        // Styles the toolbar for the current orientation now; onConfigurationChanged restyles it
        // after rotation.
        ViewUtils.updateToolbarStyle(toolbar,
                                     resources.configuration.orientation)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Called only for configuration changes the activity declares it handles itself; for any
        // other change the activity is recreated and styles its toolbar again.
        toolbar?.let {
            ViewUtils.updateToolbarStyle(it,
                                         newConfig.orientation)
        }
    }
}
