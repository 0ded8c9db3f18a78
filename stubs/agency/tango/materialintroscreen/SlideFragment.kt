// Stand-in for MaterialIntroScreen (agency.tango.android:material-intro-screen:0.0.5), which no registry
// serves: one page of a MaterialIntroActivity.
package agency.tango.materialintroscreen

import androidx.fragment.app.Fragment

open class SlideFragment : Fragment() {

    /** Colour resource of the page background. */
    open fun backgroundColor(): Int = android.R.color.black

    /** Colour resource of the navigation buttons on this page. */
    open fun buttonsColor(): Int = android.R.color.white

    /** False keeps the user on this page, showing [cantMoveFurtherErrorMessage]. */
    open fun canMoveFurther(): Boolean = true

    open fun cantMoveFurtherErrorMessage(): String = ""
}
