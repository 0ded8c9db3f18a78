/*
 * A box the user drags and resizes inside movementBounds, then reports as a rectangle scaled by
 * the bounds' width. Touch listeners on the whole view and on four corner handles turn finger
 * movement into deltas. The deltas go through moveBy and resizeBy, which test the would-be rect
 * against movementBounds and apply the change only if it fits. Moving shifts translationX/Y, and
 * resizing changes the layoutParams width and height. The apply button passes the current rect to
 * onAccepted.
 */
package com.pelrafen.an3.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.pelrafen.app.R
import com.pelrafen.an3.utils.onClick
import timber.log.Timber
import kotlin.math.max
import kotlin.math.roundToInt

class DraggableView : FrameLayout {
    constructor(context: Context) : super(context) {
        // The view draws nothing itself; its inflated children still draw.
        setWillNotDraw(true)
        inflate(context, R.layout.draggable_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setWillNotDraw(true)
        inflate(context, R.layout.draggable_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setWillNotDraw(true)
        inflate(context, R.layout.draggable_view, this)
    }

    /**
     * Deltas come from rawX/rawY in screen pixels, so they stay correct while the view moves under
     * the finger. Only ACTION_MOVE returns true; other actions fall through to the view's own
     * touch handling.
     */
    inner class TouchDragListener(private val onMoved: (Float, Float) -> Unit) : OnTouchListener {
        private var lastX = 0f;
        private var lastY = 0f;

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX;
                    lastY = event.rawY;
                }
                MotionEvent.ACTION_MOVE -> {
                    // The delta is since the previous event, not since touch-down: lastX 100 and a
                    // finger now at 104 give dx = 4, and lastX then becomes 104.
                    val dx = event.rawX - lastX;
                    val dy = event.rawY - lastY;
                    lastX = event.rawX;
                    lastY = event.rawY;
                    onMoved(dx, dy)
                    return true
                }
            }
            return false;
        }

    }

    /**
     * Setting the bounds centres the view in them: bounds (0,0,1000,800) and a 200x100 view give
     * translationX 400 and translationY 350. Before layout, width and height are 0, so the
     * top-left corner lands on the centre instead.
     */
    var movementBounds: Rect = Rect() // Can only move view between such bounds
        set(value) {
            field = value
            this.translationX = value.centerX() - width / 2.0f
            this.translationY = value.centerY() - height / 2.0f
        }

    var onAccepted: ((RectF) -> Unit)? = null

    lateinit var applyButton: ImageButton

    lateinit var edgeLT: View
    lateinit var edgeCT: View
    lateinit var edgeRT: View

    lateinit var edgeLC: View

    lateinit var edgeLB: View
    lateinit var edgeCB: View
    lateinit var edgeRB: View


    private var myRect: Rect = Rect()

    fun getViewBounds(view: View): Rect {
        view.getLocationOnScreen(intArrayOf(0, 0))
        return Rect(
            view.x.toInt(), view.y.toInt(), (view.x + view.width).toInt(),
            (this.y + view.height).toInt()
        )
    }


    fun updateMyRect() {
        myRect = this.getViewBounds(this)
        Timber.d("feix myRect = $myRect")
        Timber.d("feix movementBounds = $movementBounds")
        if (!movementBounds.contains(myRect)) {
            Timber.d("feix out of bounds!")
        }

    }

    // Moves the view only if the shifted rect stays inside the movement bounds
    fun moveBy(dx: Float, dy: Float): Boolean {
        // The rect is rounded for the test, but the translation gets the exact float: rect
        // (100,100,300,200) with dx 5.4 tests (105,100,305,200), then adds 5.4.
        updateMyRect()
        val newRect = Rect(myRect)
        newRect.offset(dx.roundToInt(), dy.roundToInt())
        val canMove = movementBounds.contains(newRect)
        if (canMove) {
            translationX += dx
            translationY += dy
        }
        return canMove
    }

    // Grows the right/bottom side only if the result stays inside the movement bounds
    fun resizeBy(dx: Float, dy: Float): Boolean {
        updateMyRect()
        val newRect = Rect(myRect)
        // Only the right and bottom edges move, so the other corner handles pair this with moveBy.
        newRect.right += dx.roundToInt()
        newRect.bottom += dy.roundToInt()
        val canResize = movementBounds.contains(newRect)
        if (canResize) {
            val params = layoutParams
            params.width += dx.roundToInt()
            params.height += dy.roundToInt()
            // The minimum clamp runs after the bounds test, so a shrink past minimumWidth stops at
            // minimumWidth and still returns true.
            params.width = max(minimumWidth, params.width)
            params.height = max(minimumHeight, params.height)
            layoutParams = params
        }
        return canResize
    }

    // Reports the current rect scaled by the width of the movement bounds
    fun publishState() {
        val rect = getViewBounds(this)
        val scale = movementBounds.width().toFloat()
        // Every coordinate is divided by the bounds' width, the vertical ones too, so in a
        // 1000-wide area (250,100,750,400) becomes (0.25,0.1,0.75,0.4).
        val state = RectF(rect.left / scale, rect.top / scale, rect.right / scale, rect.bottom / scale)
        Timber.i("publishState: $state")
        onAccepted?.invoke(state)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val area = findViewById<View>(R.id.area)
        applyButton = findViewById<ImageButton>(R.id.btnApply)

        edgeLT = findViewById<View>(R.id.edge_lt)
        edgeCT = findViewById<View>(R.id.edge_ct)
        edgeRT = findViewById<View>(R.id.edge_rt)

        edgeLC = findViewById<View>(R.id.edge_lc)

        edgeLB = findViewById<View>(R.id.edge_lb)
        edgeCB = findViewById<View>(R.id.edge_cb)
        edgeRB = findViewById<View>(R.id.edge_rb)

        // Only the four corner handles get listeners; these middle handles are hidden.
        edgeCT.visibility = GONE
        edgeLC.visibility = GONE
        edgeCB.visibility = GONE

        this.isFocusable = true
        this.isClickable = true
        this.setOnTouchListener(TouchDragListener(::moveBy))
        edgeRB.setOnTouchListener(TouchDragListener(::resizeBy))
        // Moving by (dx,dy) and shrinking by the same amount keeps the right and bottom edges
        // fixed; the resize runs only if the move succeeded.
        edgeLT.setOnTouchListener(TouchDragListener { dx, dy ->
            if (moveBy(dx, dy)) resizeBy(-dx, -dy)
        })
        // Top-right moves only vertically, so the bottom edge stays put while the width follows
        // dx.
        edgeRT.setOnTouchListener(TouchDragListener { dx, dy ->
            if (moveBy(0f, dy)) resizeBy(dx, -dy)
        })
        // Bottom-left moves only horizontally, so the right edge stays put while the height
        // follows dy.
        edgeLB.setOnTouchListener(TouchDragListener { dx, dy ->
            if (moveBy(dx, 0f)) resizeBy(-dx, dy)
        })

        applyButton.onClick {
            publishState()
        }

    }
}
