/*
 * Shows one camera tile as a floating overlay window above other apps, which the user can drag by
 * touch; tapping it opens the camera screen and removes the overlay. showVideo inflates the tile,
 * adds it through WindowManager and binds a MulticamViewHolder, and hideVideo unbinds and removes
 * it. Because showVideo hides any tile already shown, each instance has at most one overlay. The
 * drag fields are shared state, rewritten on each touch-down.
 */
package com.pelrafen.an3.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.pelrafen.app.R
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.onecam.CameraActivity
import com.pelrafen.an3.utils.canDrawOverlays
import com.pelrafen.an3.utils.rxEvents.ShowCameraEvent
import com.pelrafen.an3.viewholders.MulticamViewHolder

class FloatingCameraView {

    var holder: MulticamViewHolder? = null

    // Drag state of the floating window
    var windowX = 0
    var windowY = 0
    var downX = 0
    var downY = 0
    private var videoShown = false
    var isDragging = false

    fun getWindowManager(context: Context): WindowManager {
        return context.getSystemService(
            Context.WINDOW_SERVICE
        ) as WindowManager
    }

    fun hideVideo(context: Context) {
        // Returns at once when nothing is shown, so repeated calls do nothing.
        if (!videoShown) return

        holder?.detached()
        holder?.recycled()

        getWindowManager(context).removeView(holder?.view)
        videoShown = false
    }

    fun showVideo(context: Context, camera: Camera) {
        // Without overlay permission nothing is shown and no error is raised.
        if (!context.canDrawOverlays) return

        if (videoShown) {
            hideVideo(context)
        }

        val layoutParams = WindowManager.LayoutParams().apply {
            format = PixelFormat.TRANSLUCENT
            // Not focusable, so key input stays with the app underneath; touches outside the tile
            // are still reported to it.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH


            // From API 26 (O), overlays must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_PHONE.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else
                WindowManager.LayoutParams.TYPE_PHONE

            width = context.resources.getDimension(R.dimen.size_lx).toInt()
            height = context.resources.getDimension(R.dimen.size_l).toInt()
        }

        // Drags the floating window; a touch without movement is passed on as a click
        val touchListener = object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        windowX = layoutParams.x
                        windowY = layoutParams.y
                        downX = event.rawX.toInt()
                        downY = event.rawY.toInt()
                        isDragging = false
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The position is the start plus the total finger travel since touch-down:
                        // window at (10,20), down at (100,100) and finger at (130,90) give
                        // (40,10).
                        layoutParams.x = windowX + (event.rawX.toInt() - downX)
                        layoutParams.y = windowY + (event.rawY.toInt() - downY)
                        // Any move event, even one of zero pixels, turns the release into a drag
                        // instead of a click.
                        isDragging = true
                        getWindowManager(context).updateViewLayout(v, layoutParams)
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (!isDragging) {
                            v.performClick()
                        }
                        return true
                    }
                }
                return false
            }
        }

        // The tile is inflated without a parent, so its own layout_ sizes are ignored and the
        // window params set its size.
        val rootView = LayoutInflater.from(context).inflate(R.layout.camera_item_tile, null)
        rootView.setOnTouchListener(touchListener)

        videoShown = true

        this.getWindowManager(context).addView(rootView, layoutParams)


        // The tap action opens CameraActivity for this camera with backToServersFlag set, then
        // removes the overlay.
        holder = MulticamViewHolder(rootView).also {
            it.bind(camera) {
                val intent = Intent(
                    context,
                    CameraActivity::class.java
                )
                intent.putExtras(ShowCameraEvent(camera.id).toBundle())
                intent.putExtra("backToServersFlag", true)

                context.startActivity(intent)
                hideVideo(context)
            }
        }

        holder?.attached()
    }


}
