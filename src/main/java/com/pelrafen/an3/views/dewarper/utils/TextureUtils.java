package com.pelrafen.an3.views.dewarper.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * 2D texture helpers. Call only on a thread with a current GL context.
 */
public final class TextureUtils {
    private TextureUtils() {
    }

    /**
     * Uploads the bitmap into a new texture (linear filtering, clamped edges) and returns its id,
     * or 0 when no texture could be created.
     */
    public static int loadTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        // ids starts at 0, so a slot that glGenTextures doesn't fill reads as failure.
        GLES20.glGenTextures(1, ids, 0);
        if (ids[0] == 0) {
            return 0;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // Mipmap-free filtering and clamped edges keep non-power-of-two bitmaps usable in GLES
        // 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinding keeps later texture calls from changing this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }

    /**
     * Frees a texture made by loadTexture; 0 (no texture yet) is ignored.
     */
    public static void deleteTexture(int textureId) {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    /**
     * Width divided by height.
     */
    public static float getAspectRatio(Bitmap bitmap) {
        // The cast comes before the division, so 1920 by 1080 gives about 1.78 rather than 1.
        return (float) bitmap.getWidth() / bitmap.getHeight();
    }
}
