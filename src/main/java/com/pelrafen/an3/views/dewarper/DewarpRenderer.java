/*
 * Shows an image mapped onto a sphere with OpenGL ES 2.0, which the user can turn and zoom. Touch
 * input from the owning view changes the two angles and the scale. updateMatrices turns the scale
 * and aspect ratio into the camera and projection, and onDrawFrame combines them with two
 * rotations on every frame. A new image or a geometry change is only queued, through pendingBitmap
 * and the sphere's needsUpdate flag, and is applied inside onDrawFrame, where the GL context is
 * current. The sphere exists only after onSurfaceCreated, so getState, setState and
 * setRadiusCorrector need that callback to have run.
 */
package com.pelrafen.an3.views.dewarper;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.View;

import com.pelrafen.an3.model.DewarpState;
import com.pelrafen.an3.views.dewarper.utils.TextureUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import timber.log.Timber;

public class DewarpRenderer implements GLSurfaceView.Renderer {

    public final Context context;

    // Matrices for OpenGL transformations
    public final float[] mvpMatrix = new float[16]; // projection * view
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public final float[] modelMatrix = new float[16];
    public final float[] finalMatrix = new float[16];
    /**
     * Both rotation matrices are rebuilt from the angles at the start of every frame.
     */
    public float[] rotationYMatrix = new float[16];
    public float[] rotationZMatrix = new float[16];

    /**
     * Pitch spins the sphere about its y axis; yaw tilts it about the z axis, with the sign set by
     * screenRotation.
     */
    public float anglePitch = 0;
    public float angleYaw = 45;
    /**
     * Half-height of the frustum at the near plane; smaller values give a narrower view, that is,
     * zoom in.
     */
    public float scale = 0.5f;
    /**
     * Called from onSurfaceCreated, on the GL thread, with a null view.
     */
    public View.OnClickListener readyListener;
    public Sphere sphere;
    public float aspectRatio;

    public DewarpRenderer(Context context) {
        this.context = context;
    }

    // Function to rotate the object based on touch delta values
    public void rotate(float deltaX, float deltaY) {

        // Scale angle change to the current scale
        float scaleFactor = scale;
        // The yaw limit shrinks as the view widens: scale 0.5 allows 0 to 45 degrees, scale 0.9
        // only 0 to 9.
        float max = (1 -scale) * 90;
        angleYaw = angleYaw + deltaY * scaleFactor;
        angleYaw = Math.max(0, Math.min(angleYaw, max));
        // Pitch moves twice as fast at yaw 0 as at the limit: with scale 0.5, a deltaX of 10 adds
        // 5 degrees at yaw 45 and 10 degrees at yaw 0.
        anglePitch = anglePitch + deltaX * scale * (2 - angleYaw / max);
        // Java's remainder keeps the sign of the dividend, so pitch stays strictly between -360
        // and 360.
        anglePitch = anglePitch % 360;
        updateMatrices();

        logAngles();
    }

    public final void logAngles(){
        Timber.d("dewarp angles a=%d l=%d/%d s=%f", Math.round(anglePitch), Math.round(angleYaw), Math.round((1-scale) * 90), scale);
    }

    public void setRadiusCorrector(float value) {
        // Only a real change flags a rebuild, and the geometry is rebuilt by the next onDrawFrame,
        // not here.
        if (sphere.radiusCorrector != value) {
            Timber.d("setRadiusCorrector %f", value);
            sphere.radiusCorrector = value;
            sphere.needsUpdate = true;
        }
    }

    public final void updateMatrices() {
        // The camera sits at z = -2 looking at the origin with +y up. The frustum puts its near
        // plane 2 units away, on the plane through the sphere's centre, and spans aspectRatio *
        // scale by scale, so a wider surface widens the view instead of stretching the image.
        Matrix.setLookAtM(viewMatrix, 0, 0, -2, 0, 0, 0, 0, 1, 0, 0);

        // Adjust perspective to the aspect ratio and scale
        Matrix.frustumM(projectionMatrix, 0, -aspectRatio * scale, aspectRatio * scale, -scale, scale, 2, 100);

    }

    public DewarpState getState() {
        DewarpState dewarpState = new DewarpState();
        // Pitch and yaw go into the Alt and Lon fields in that order, and setState reads them back
        // the same way.
        dewarpState.mAngleAlt = anglePitch;
        dewarpState.mAngleLon = angleYaw;
        dewarpState.scale = scale;
        dewarpState.rediusCorrector = sphere.radiusCorrector;
        return dewarpState;
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The final matrix is projection * view * Rz(yaw) * Ry(pitch), so pitch turns the sphere
        // about its own pole axis before yaw tilts it; a screenRotation of -1 reverses the tilt.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        Matrix.setRotateM(rotationYMatrix, 0, anglePitch, 0, 1f, 0);
        Matrix.setRotateM(rotationZMatrix, 0, angleYaw * screenRotation, 0, 0, 1.0f);
        Matrix.multiplyMM(modelMatrix, 0, rotationZMatrix, 0, rotationYMatrix, 0);
        Matrix.multiplyMM(finalMatrix, 0, mvpMatrix, 0, modelMatrix, 0);

        // The bitmap handed over by setImage is uploaded here because texture calls need the GL
        // context.
        if (pendingBitmap != null) {
            //check aspect ratio
            Sphere object = sphere;
            float ratio = TextureUtils.getAspectRatio(pendingBitmap);
            // The texture window is recomputed only when the ratio differs from the last image's.
            // For a ratio of 2, the horizontal range becomes 0.5 wide starting at 0.25, so the
            // sphere maps onto the centred square of the image; a ratio below 1 narrows the
            // vertical range the same way.
            if (ratio != object.aspectRatio) {
                object.aspectRatio = ratio;
                object.texScaleX = 1.f;
                object.texScaleY = 1.f;
                object.texOffsetY = 0;
                object.texOffsetX = 0;
                if (ratio > 1) {
                    object.texScaleX = 1.f / ratio;
                    object.texOffsetX = (1 - object.texScaleX) / 2;
                } else if (ratio < 1) {
                    object.texScaleY = ratio;
                    object.texOffsetY = (1 - ratio) / 2;
                }
                // Because the flag is set before the rebuild check below, the new window takes
                // effect in this same frame.
                object.needsUpdate = true;
            }

            sphere.setImage(pendingBitmap);
            // Clearing the field means each setImage call leads to one upload.
            pendingBitmap = null;
        }

        // Render the object with the computed matrix
        Sphere object = sphere;
        float[] matrix = finalMatrix;

        // The rebuild replaces every strip buffer, so it has to run before the loop below reads
        // them.
        if (object.needsUpdate) {
            object.buildGeometry();
            object.needsUpdate = false;
        }
        // Pass the transformation matrix
        GLES20.glUniformMatrix4fv(object.matrixUniformLocation, 1, false, matrix, 0);
        // Set padding
        GLES20.glUniform2fv(object.paddingUniformLocation, 1, new float[]{object.shiftX, object.shiftY}, 0);

        // Draw the object triangles
        for (int i = 0; i < object.ringCount; i++) {
            // Each ring is its own triangle strip with its own vertex and texture buffers, bound
            // and drawn one at a time.
            FloatBuffer vertexBuffer = object.vertexBuffers.get(i);
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(object.positionAttribLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
            GLES20.glEnableVertexAttribArray(object.positionAttribLocation);

            FloatBuffer textureBuffer = object.texCoordBuffers.get(i);
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(object.textureAttribLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, textureBuffer);
            GLES20.glEnableVertexAttribArray(object.textureAttribLocation);

            // Dividing the length by three gives the vertex count, since each vertex holds x, y
            // and z.
            int quadCount = object.vertexArrays.get(i).length / 3;

            // Draw the object
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quadCount);
        }

        // Disable vertex arrays
        GLES20.glDisableVertexAttribArray(object.positionAttribLocation);
        GLES20.glDisableVertexAttribArray(object.textureAttribLocation);
    }

    /**
     * Written by setImage and consumed by onDrawFrame.
     */
    public Bitmap pendingBitmap = null;
    /**
     * Set to 1 or -1 from the view's camera direction; it multiplies yaw.
     */
    public int screenRotation = 1;

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("dewarp", "onSurfaceChanged, " + Thread.currentThread().toString());
        // Adjust viewport
        GLES20.glViewport(0, 0, width, height);

        // Update projection matrix considering the new aspect ratio
        aspectRatio = (float) width / height;

        // The aspect ratio is width over height and sets the frustum width in updateMatrices.
        updateMatrices();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Set background color
        GLES20.glClearColor(0f, 0f, 0f, 1);

        // Set the depth buffer value to the maximum depth (1.0f)
        // representing the farthest possible point in the projected depth range
        GLES20.glClearDepthf(1.0f);
        // Enable depth testing
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // The sphere is built here because its constructor compiles shaders and needs the GL
        // context.
        sphere = new Sphere(context);

        if (readyListener != null) {
            readyListener.onClick(null);
        }
    }

    public void setImage(Bitmap bitmap) {
        pendingBitmap = bitmap;
    }

    public void setState(DewarpState state) {
        // Reaches into sphere, so this is only valid after onSurfaceCreated.
        setRadiusCorrector(state.rediusCorrector);
        scale = state.scale;
        anglePitch = state.mAngleAlt;
        angleYaw = state.mAngleLon;
        // rotate(0, 0) clamps the restored yaw to the limit for the restored scale and reduces
        // pitch modulo 360.
        rotate(0, 0);
        updateMatrices();
    }
}
