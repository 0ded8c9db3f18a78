/*
 * Hosts the sphere renderer in a GLSurfaceView that redraws only on request and turns drags and
 * pinches into rotation and zoom. Until the renderer's surface exists, ready stays false, and the
 * camera direction, radius corrector and image are only stored in fields. The renderer's ready
 * callback then replays them into the renderer and notifies the caller's listener. Each input
 * handler changes renderer fields directly and then calls requestRender.
 */
package com.pelrafen.an3.views.dewarper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.pelrafen.an3.model.DewarpState;
import com.pelrafen.an3.utils.rx.ConditionWaiter;

import timber.log.Timber;

public class DewarpView extends GLSurfaceView {
    public static final int DEFAULT_MODE = 0;

    /**
     * Either 1 or -1; it flips the drag direction here and the yaw sign in the renderer.
     */
    public int cameraDirection = 1;
    public GestureDetectorCompat gestureDetector;
    public DewarpRenderer renderer;
    public ScaleGestureDetector scaleDetector;

    public float radiusCorrector = 1.f;
    public View.OnClickListener readyListener;
    /**
     * Set only by the renderer's ready callback, which runs on the GL thread.
     */
    public boolean ready = false;

    public DewarpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DewarpView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());

        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2);
        // The EGL client version must be set before setRenderer, and the render mode only after
        // it.
        renderer = new DewarpRenderer(getContext());
        // Set the Renderer for drawing on the GLSurfaceView
        setRenderer(renderer);


        // Replays settings stored before the surface existed. pendingImage is cleared before
        // setImage so the now-ready view uploads the image instead of queueing it again.
        renderer.readyListener = v -> {
            ready = true;
            setCameraDirection(cameraDirection);
            setRadiusCorrector(radiusCorrector);
            if (pendingImage != null) {
                Bitmap image = pendingImage;
                pendingImage = null;
                setImage(image);
            }
            if (readyListener != null) {
                readyListener.onClick(DewarpView.this);
            }
        };

        // Render the view only when there is a change
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public Bitmap pendingImage = null;

    public final void setCameraDirection(int dir) {
        cameraDirection = dir;
        // Before the surface is ready the value is only stored, and the ready callback applies it.
        if (ready) {
            renderer.screenRotation = dir;
        }
    }

    public DewarpState getState() {
        return renderer.getState();
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Spreading the fingers gives a factor above 1 and shrinks scale, which narrows the
            // frustum: scale 0.5 at a factor of 2 becomes 0.25.
            renderer.scale /= detector.getScaleFactor();
            // An upper bound below 1 keeps the renderer's yaw limit (1 - scale) * 90 above zero;
            // 0.99 leaves 0.9 degrees.
            renderer.scale = Math.max(0.1f, Math.min(renderer.scale, 0.99f));
            renderer.updateMatrices();
            renderer.logAngles();
            requestRender();
            return true;
        }
    }

    public class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float x, float y) {
            // Scroll distances are previous minus current position, so they are negated. Dragging
            // 100 px right on a 1000 px tall view with direction 1 passes 18 degrees of pitch,
            // before rotate applies its scale factor.
            renderer.rotate(-cameraDirection * x * 180 / getHeight(), -cameraDirection * y * 180 / getHeight());
            requestRender();
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // A tap fires the view's click listener.
            callOnClick();
            return false;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            // Both detectors see every event, so a pinch and a drag are tracked together;
            // returning true keeps the rest of the gesture coming.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }

    public void setCameraPosition(CameraPosition mode) {
        switch (mode) {
            // Floor and ceiling mounts differ only in the sign of the camera direction.
            case FLOOR:
                setCameraDirection(-1);
                break;
            case CEILING:
                setCameraDirection(1);
                break;
        }
    }

    public void setImage(Bitmap image) {
        if (ready) {
            renderer.setImage(image);
            requestRender();
        } else {
            // Only the latest image is kept, and the ready callback uploads it.
            pendingImage = image;
            Timber.e("dewarp view setImage failed: not ready");
        }
    }

    public void setOnReadyListener(View.OnClickListener onReadyListener) {
        this.readyListener = onReadyListener;
    }

    public void setRadiusCorrector(float r) {
        radiusCorrector = r;
        if (ready) {
            renderer.setRadiusCorrector(r);
            renderer.sphere.shiftX = 0;
            // The vertical shift grows with the corrector: r = 1.5 gives 0.001. The renderer sends
            // shiftX and shiftY as the padding uniform on each frame.
            renderer.sphere.shiftY = (r - 1) / 500;
        }
        requestRender();
    }

    public void setState(DewarpState state) {
        // Applies the state in the waiter's success callback once ready holds; failures are logged
        // through Timber.
        ConditionWaiter.waitFor(() -> ready)
                .subscribe(
                        isReady -> {
                            renderer.setState(state);
                            // The camera position is applied after the renderer state, so it sets
                            // screenRotation last.
                            setCameraPosition(state.cameraMode);
                            requestRender();
                        },
                        Timber::e
                );
    }

    public enum CameraPosition {FLOOR, CEILING}
}
