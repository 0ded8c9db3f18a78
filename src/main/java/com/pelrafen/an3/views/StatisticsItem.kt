package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.pelrafen.app.R
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.utils.onClick
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView

class StatisticsItem : FrameLayout {

    lateinit var tvTitle: TextView
    lateinit var tvSubtitle: TextView
    lateinit var tvWarning: TextView
    lateinit var ivIcon: IconicsImageView
    lateinit var btnMore: Button
    lateinit var btnAction: Button

    /**
     * Standard statistics item with possible action button
     */
    constructor(context: Context) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        // Inflates into this view with attach set to true, so the lookups below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.server_statistics_item, this, true)
        tvTitle = findViewById(R.id.tvTitle)
        tvSubtitle = findViewById(R.id.tvSubtitle)
        tvWarning = findViewById(R.id.tvWarning)
        ivIcon = findViewById(R.id.ivIcon)
        btnMore = findViewById(R.id.btnMore)
        btnAction = findViewById(R.id.btnAction)

        // Title and icon are read only when the view is inflated from XML; code-built items must
        // set them by hand.
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.StatisticsItem)
            // index 1 holds the title, index 0 the icon
            val title = ta.getString(1)
            val icon = ta.getString(0)
            ta.recycle()
            setTitle(title)
            icon?.let { setIcon(it) }
        }
    }

    /**
     * Mark stats item as obsolete by dimming its content color
     * (not impacting on the warning message if it was applied previously)
     */
    fun markObsolete() {
        // Only the subtitle is dimmed; the warning text keeps its own color.
        tvSubtitle.setTextColor(ViewUtils.getThemeColorByAttr(context, android.R.attr.textColorSecondaryInverse))
    }

    /**
     * Set action for the secondary button
     * @param title secondary button caption
     * @param action to be performed on button click
     */
    fun setAction(title: String, action: () -> Unit) {
        btnAction.visibility = View.VISIBLE
        btnAction.text = title
        // Each call replaces the earlier click handler on the button.
        btnAction.onClick { action() }
    }

    /**
     * Set statistics values
     */
    fun setContent(content: String) {
        // Restores the primary color, undoing an earlier markObsolete call.
        tvSubtitle.setTextColor(ViewUtils.getThemeColorByAttr(context, android.R.attr.textColorPrimary))
        tvSubtitle.text = content
        // A blank value hides the subtitle instead of leaving an empty line.
        tvSubtitle.visibility = if (content.isBlank()) View.GONE else View.VISIBLE
        this.invalidate()
    }

    fun setIcon(icon: String) {
        ivIcon.icon = IconicsDrawable(context, icon)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Clicks go to the more button and not to the whole item; passing null hides that button.
        btnMore.visibility = if (listener == null) View.GONE else View.VISIBLE
        btnMore.setOnClickListener(listener)
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    /**
     * Set warning message and show it if it is not blank
     */
    fun setWarning(content: String) {
        tvWarning.visibility = if (content.isBlank()) View.GONE else View.VISIBLE
        tvWarning.text = content
    }

}
