/*
 * Entry screen that hands its launch decision to the injected LauncherContract.Presenter and
 * carries out whichever route it picks: intro, fingerprint check, main screen or server list.
 * Going to main or servers forwards this activity's extras and finishes the launcher, and the
 * fingerprint check comes back through onActivityResult.
 */
package com.pelrafen.an3.screens.launcher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pelrafen.app.R
import com.pelrafen.an3.screens.BaseActivity
import com.pelrafen.an3.screens.fingerprint.FingerprintActivity
import com.pelrafen.an3.screens.intro.IntroActivity
import com.pelrafen.an3.screens.main_activity.MainActivity
import com.pelrafen.an3.screens.servers.ServersActivity
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class LauncherActivity : BaseActivity(), LauncherContract.View {

    override val kodein by closestKodein()

    private val presenter  by instance<LauncherContract.Presenter>()

    /**
     * Request code that marks FingerprintActivity results in onActivityResult.
     */
    private val REQUEST_FINGERPRINT = 343

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (REQUEST_FINGERPRINT == requestCode) {
            // A successful check lets the presenter move on to the server list, and any other
            // result closes the launcher.
            if (Activity.RESULT_OK == resultCode) {
                presenter.authSuccess()
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Default_Launcher)
        setPresenter(presenter)

        // A missing serverId extra yields -1, the same value the presenter starts with, so its
        // default stays in place.
        presenter.setTargetServerId(intent.getLongExtra("serverId", -1))
    }

    override fun showMain() {
        val intent = Intent(this@LauncherActivity, MainActivity::class.java)

        // Extras are copied only when present, since putExtras is given a non-null Bundle here.
        if (null != this@LauncherActivity.intent.extras) {
            intent.putExtras(this@LauncherActivity.intent.extras!!)
        }

        startActivity(intent)
        finish()
    }

    override fun showServers() {
        val intent = Intent(this@LauncherActivity, ServersActivity::class.java)

        if (null != this@LauncherActivity.intent.extras) {
            intent.putExtras(this@LauncherActivity.intent.extras!!)
        }

        startActivity(intent)
        finish()
    }

    override fun requestFingerprint() {
        startActivityForResult(Intent(this@LauncherActivity, FingerprintActivity::class.java), REQUEST_FINGERPRINT)
    }

    override fun showIntro() {
        startActivity(Intent(this@LauncherActivity, IntroActivity::class.java))
        finish()
    }
}
