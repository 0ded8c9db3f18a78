/*
 * A two-state switch view that cross-fades two labels and two icon pairs and slides a toggle knob
 * between its left and right edges. initView inflates the layout and applies the styled texts and
 * icons. onLayout sets the checked-state visuals once, after sizes are known, and setChecked
 * animates every child to the stored state from then on. setArchiveAvailable restyles the knob and
 * second label, and while no archive is available the state stays true. toggle flips the state,
 * notifies onCheckedChangeListener, disables the view and posts an ArchiveSwitchEnabler.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.pelrafen.app.R
import com.pelrafen.an3.utils.ViewUtils
import timber.log.Timber
import unnamed.ArchiveSwitchClickListener
import unnamed.ArchiveSwitchEnabler

class ArchiveSwitch : FrameLayout, Checkable {

    @Suppress("MemberVisibilityCanBePrivate")
    var onCheckedChangeListener: ((Boolean) -> Unit)? = null

    /**
     * Set by the first onLayout so that the initial alpha values and knob position are applied
     * only once.
     */
    private var laidOut = false
    /**
     * Starts true, which matches the visuals onLayout applies on first layout.
     */
    private var checked = true
    /**
     * While false, setChecked forces checked to true whatever value it is given.
     */
    private var archiveAvailable = true

    private val textView1: TextView? by lazy { findViewById(R.id.tvText1) }
    private val textView2: TextView? by lazy { findViewById(R.id.tvText2) }
    private val icon1: ImageView? by lazy { findViewById(R.id.ivIcon1) }
    private val icon2: ImageView? by lazy { findViewById(R.id.ivIcon2) }
    private val iconOff1: ImageView? by lazy { findViewById(R.id.ivIconOff1) }
    private val iconOff2: ImageView? by lazy { findViewById(R.id.ivIconOff2) }
    private val toggle: ViewGroup by lazy { findViewById(R.id.toggle) }

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    constructor(
        context: Context, attrs: AttributeSet, defStyle: Int
    ) : super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun initView(context: Context, attrs: AttributeSet?) {
        // Screen width in density-independent units, used only for the log; e.g. 1080 px at
        // density 3.0 gives 360.
        val sizeW = resources.displayMetrics.widthPixels / resources.displayMetrics.density
        Timber.w("screen sizeW = $sizeW")
        inflate(context, R.layout.archive_switch_view, this)
        // Indices 0 and 1 hold icon resources and 2 and 3 the label texts; iconOff1 and iconOff2
        // read the opposite index, so the off pair shows the two icons swapped.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ArchiveSwitch)
        textView1?.text = a.getText(2)
        textView2?.text = a.getText(3)
        icon1?.setImageResource(a.getResourceId(0, R.drawable.ic_round_videocam_24))
        icon2?.setImageResource(a.getResourceId(1, R.drawable.ic_round_voicemail_24))
        iconOff1?.setImageResource(a.getResourceId(1, R.drawable.ic_round_voicemail_24))
        iconOff2?.setImageResource(a.getResourceId(0, R.drawable.ic_round_videocam_24))
        a.recycle()
        setOnClickListener(ArchiveSwitchClickListener(this))

    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Measured widths are only valid after layout, so the starting state is applied here
        // rather than in initView.
        if (laidOut.not()) {
            laidOut = true
            textView1?.alpha = 0f
            textView2?.alpha = 1f
            iconOff2?.alpha = 0F
            iconOff1?.alpha = 1F
            icon1?.alpha = 1F
            icon2?.alpha = 0F
            // Right-hand resting place for the knob; e.g. width 300, knob 80 and margin_s 8 give a
            // translation of 212 px.
            val toggleWidth = measuredWidth - toggle.measuredWidth - context.resources.getDimensionPixelSize(R.dimen.margin_s)
            toggle.translationX = toggleWidth.toFloat()
        }
    }

    fun setArchiveAvailable(hasArchive: Boolean) {
        archiveAvailable = hasArchive
        // Re-applies the current state so the new availability is reflected in the stored state.
        setChecked(isChecked)
        // Without an archive, the second label reads no_archive, centred with no padding, the knob
        // uses the shadow shape and icon1 takes the theme's colorControlNormal tint.
        if (hasArchive.not()) {
            textView2?.setText(R.string.no_archive)
            textView2?.setPadding(0, 0,0,0)
            textView2?.gravity = Gravity.CENTER_HORIZONTAL
            toggle.background = ResourcesCompat
                .getDrawable(resources, R.drawable.shape_oval_shadow, context.theme)
            val themeColor = ViewUtils.getThemeColorByAttr(context, android.R.attr.colorControlNormal)
            icon1?.setColorFilter(themeColor)
        } else {
            textView2?.gravity = Gravity.RIGHT
            val marginSize = resources.getDimension(R.dimen.size_s)
            toggle.background = ResourcesCompat
                .getDrawable(resources, R.drawable.shape_oval_color, context.theme)
            icon1?.setColorFilter(resources.getColor(android.R.color.white))
            textView2?.setPadding(0,0, marginSize.toInt(),0)
        }
    }

    override fun setChecked(isChecked: Boolean) {
        // Without an archive the state is forced to true, and the visuals below follow the
        // resulting state.
        this.checked = isChecked || !archiveAvailable
        // Checked shows textView2, iconOff1 and icon1; unchecked shows textView1, iconOff2 and
        // icon2.
        textView1?.animate()?.alpha(if (checked) 0f else 1f)
        textView2?.animate()?.alpha(if (checked) 1f else 0f )
        iconOff2?.animate()?.alpha(if (checked) 0f else 1f)
        iconOff1?.animate()?.alpha(if (checked) 1f else 0f)
        icon1?.animate()?.alpha(if (checked) 1F else 0F)
        icon2?.animate()?.alpha(if (checked) 0F else 1F)
        // Recomputed on each call so a size change since the first layout is picked up; unchecked
        // slides the knob back to 0.
        val toggleWidth = measuredWidth - toggle.measuredWidth - context.resources.getDimensionPixelSize(R.dimen.margin_s)
        toggle.animate()?.translationX(if (checked) toggleWidth.toFloat() else 0f)
    }

    override fun toggle() {
        setChecked(!checked)
        // The listener gets the state after setChecked, which stays true while no archive is
        // available.
        onCheckedChangeListener?.invoke(isChecked)
        // The view stays disabled for the length of this view's animation duration, which is the
        // delay the ArchiveSwitchEnabler is posted with.
        isEnabled = false
        postDelayed(ArchiveSwitchEnabler(this), animate().duration)
    }
}
