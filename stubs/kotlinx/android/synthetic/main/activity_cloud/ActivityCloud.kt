// Stands in for the kotlin-android-extensions compiler plugin (absent for Kotlin 1.9): the views of
// layout/activity_cloud.xml that the code reads as properties. Like the plugin's, each has a platform type
// and is looked up in the activity's content view.
package kotlinx.android.synthetic.main.activity_cloud

import com.pelrafen.app.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each read runs findViewById on the activity again, unlike the plugin, which caches every view it
 * has found.
 */
val android.app.Activity.layContent get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layContent)
val android.app.Activity.toolbar get() = SyntheticViews.find<com.pelrafen.an3.views.MyToolbar>(this, R.id.toolbar)
val android.app.Activity.tvError get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvError)
val android.app.Activity.layWaitingScreen get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layWaitingScreen)
val android.app.Activity.layLoginScreen get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layLoginScreen)
val android.app.Activity.etEmail get() = SyntheticViews.find<com.google.android.material.textfield.TextInputEditText>(this, R.id.etEmail)
val android.app.Activity.etPassw get() = SyntheticViews.find<com.google.android.material.textfield.TextInputEditText>(this, R.id.etPassw)
val android.app.Activity.btnSignIn get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnSignIn)
val android.app.Activity.btnClearFields get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btnClearFields)
val android.app.Activity.btnTestFill get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnTestFill)
val android.app.Activity.laySocialLogin get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.laySocialLogin)
val android.app.Activity.btnLoginVK get() = SyntheticViews.find<android.widget.Button>(this, R.id.btnLoginVK)
val android.app.Activity.btnLoginGP get() = SyntheticViews.find<android.widget.Button>(this, R.id.btnLoginGP)
val android.app.Activity.layOtpScreen get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layOtpScreen)
val android.app.Activity.etOtpCode get() = SyntheticViews.find<com.google.android.material.textfield.TextInputEditText>(this, R.id.etOtpCode)
val android.app.Activity.btnOtpCancel get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnOtpCancel)
val android.app.Activity.btnOtpSend get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnOtpSend)
val android.app.Activity.layUserScreen get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layUserScreen)
val android.app.Activity.ivAvatar get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.ivAvatar)
val android.app.Activity.tvUsername get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvUsername)
val android.app.Activity.tvLoginProvider get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvLoginProvider)
val android.app.Activity.btnAddDomain get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnAddDomain)
val android.app.Activity.btnConnectCamera get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnConnectCamera)
val android.app.Activity.btnViewInBrowser get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnViewInBrowser)
val android.app.Activity.btnLogout get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnLogout)
val android.app.Activity.tvCloudUrl get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvCloudUrl)
val android.app.Activity.tvCloudVersion get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvCloudVersion)
val android.app.Activity.tvRt get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvRt)
val android.app.Activity.btnMore get() = SyntheticViews.find<android.widget.Button>(this, R.id.btnMore)
val android.app.Activity.layMore get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layMore)
val android.app.Activity.layCustomizeCloudUrl get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layCustomizeCloudUrl)
val android.app.Activity.btnCloudUrlProd get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnCloudUrlProd)
val android.app.Activity.btnCloudUrlTest get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnCloudUrlTest)
val android.app.Activity.btnCloudUrlCustom get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnCloudUrlCustom)
