// Stand-in for MaterialIntroScreen (agency.tango.android:material-intro-screen:0.0.5), which no registry
// serves: an intro screen paging through SlideFragments in a ViewPager, with skip and next buttons and a
// dot indicator. Leaving the last page calls onFinish() and closes the screen.
package agency.tango.materialintroscreen

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

abstract class MaterialIntroActivity : AppCompatActivity() {

    private val slides = mutableListOf<SlideFragment>()
    private lateinit var root: FrameLayout
    private lateinit var pager: ViewPager
    private lateinit var skipButton: Button
    private lateinit var nextButton: Button
    private lateinit var indicator: LinearLayout
    private var indicatorSelectedColor = Color.WHITE
    private var lastSlideAlphaExit = false

    @Suppress("DEPRECATION")
    private val adapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = slides.size
            override fun getItem(position: Int): Fragment = slides[position]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fixed id, so that the fragment manager finds the pages' container again after a recreation.
        pager = ViewPager(this).apply { id = android.R.id.tabcontent }
        skipButton = Button(this).apply {
            setText(android.R.string.cancel)
            visibility = View.INVISIBLE
            setOnClickListener { skip() }
        }
        nextButton = Button(this).apply { setOnClickListener { next() } }
        indicator = LinearLayout(this).apply { gravity = Gravity.CENTER }
        val bar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(skipButton)
            addView(indicator, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(nextButton)
        }
        root = FrameLayout(this).apply {
            addView(pager, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            addView(bar, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
        }
        setContentView(root)
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showPage(position)
        })
    }

    fun setSkipButtonVisible() {
        skipButton.visibility = View.VISIBLE
    }

    /** With true, the screen fades out when the user leaves the last page. */
    fun enableLastSlideAlphaExitTransition(enable: Boolean) {
        lastSlideAlphaExit = enable
    }

    fun setPageIndicatorSelectedColor(color: Int) {
        indicatorSelectedColor = color
        showPage(pager.currentItem)
    }

    fun addSlide(slide: SlideFragment) {
        slides.add(slide)
        adapter.notifyDataSetChanged()
        showPage(pager.currentItem)
    }

    /** Called when the user leaves the last page, before the screen closes. */
    open fun onFinish() {
    }

    /**
     * Only canMoveFurther decides whether a page can be left here, while the library's slides can
     * also list permissions that must be granted before moving on; this stub never asks for any.
     */
    private fun canLeave(position: Int): Boolean {
        val slide = slides[position]
        if (!slide.canMoveFurther()) {
            Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun next() {
        val position = pager.currentItem
        if (slides.isEmpty() || !canLeave(position)) return
        if (position < slides.lastIndex) {
            pager.currentItem = position + 1
        } else {
            onFinish()
            finish()
            if (lastSlideAlphaExit) overridePendingTransition(0, android.R.anim.fade_out)
        }
    }

    /** Goes to the last page, stopping at the first page that can't be left. */
    private fun skip() {
        for (position in pager.currentItem until slides.lastIndex) {
            if (!canLeave(position)) {
                pager.currentItem = position
                return
            }
        }
        pager.currentItem = slides.lastIndex
    }

    private fun showPage(position: Int) {
        val slide = slides.getOrNull(position) ?: return
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()))
        val buttonsColor = ContextCompat.getColor(this, slide.buttonsColor())
        skipButton.setTextColor(buttonsColor)
        nextButton.setTextColor(buttonsColor)
        nextButton.text = if (position == slides.lastIndex) "\u2713" else "\u2192"
        indicator.removeAllViews()
        slides.indices.forEach { i ->
            indicator.addView(TextView(this).apply {
                text = "\u2022"
                textSize = 24f
                setTextColor(if (i == position) indicatorSelectedColor else Color.LTGRAY)
            })
        }
    }
}
