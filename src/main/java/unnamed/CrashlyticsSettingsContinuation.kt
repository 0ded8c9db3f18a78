/*
 * Combines three roles in one class: a Kodein delegate provider that lazily builds a
 * SettingsLoader from the context, a task continuation that logs failed settings fetches, and an
 * activity callback that does nothing.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.google.android.gms.common.internal.zas
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.Logger
import kotlin.reflect.KProperty
import org.kodein.di.android.KodeinPropertyDelegateProvider

@RequiresApi(Build.VERSION_CODES.O)
open class CrashlyticsSettingsContinuation : ActivityCallbacks, Continuation<Any?, Any?>, KodeinPropertyDelegateProvider<Context>, zas {

    override fun provideDelegate(thisRef: Context, property: KProperty<*>) = lazy(SettingsLoader(thisRef))

    @Throws(Exception::class)
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            Logger.getLogger().e("Error fetching settings.", task.getException());
        }
        // Returns null for both outcomes, so a failed fetch is logged but never passed on.
        return null;
    }

    override fun onActivity(activity: Activity) {}

}
