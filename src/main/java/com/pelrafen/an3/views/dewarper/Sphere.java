/*
 * Builds and holds the GPU program and the geometry of a unit hemisphere, cut into vertical strips
 * that are each drawn as a triangle strip. Its texture coordinates project each vertex straight
 * down onto the image plane. The renderer reads the attribute and uniform locations and the
 * per-strip buffers, and writes the texture window, radius corrector and shifts. Setting
 * needsUpdate makes the renderer run buildGeometry again before the next draw. The constructor and
 * setImage make GL calls, so they must run on the thread holding the GL context.
 */
package com.pelrafen.an3.views.dewarper;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.pelrafen.app.R;
import com.pelrafen.an3.views.dewarper.utils.Maths;
import com.pelrafen.an3.views.dewarper.utils.ShaderUtils;
import com.pelrafen.an3.views.dewarper.utils.TextureUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class Sphere {

    public int program;
    // vertex attributes
    public int positionAttribLocation;
    public int textureAttribLocation;
    public int textureId;
    public final int paddingUniformLocation;
    // vertex array
    public int ringCount;
    public float aspectRatio = 1.f;
    /**
     * The raw arrays are kept beside the buffers because the renderer takes the vertex count from
     * their length.
     */
    public final List<float[]> vertexArrays = new ArrayList<>();
    public final List<float[]> texCoordArrays = new ArrayList<>();
    public final List<FloatBuffer> vertexBuffers = new ArrayList<>();
    public final List<FloatBuffer> texCoordBuffers = new ArrayList<>();
    // transformations
    public int matrixUniformLocation;
    public float texScaleX = 1.f;
    public float texScaleY = 1.f;
    public float texOffsetX = 0.f;
    public float texOffsetY = 0.f;
    public float radiusCorrector = 1.f;
    public float shiftX = 0;
    public float shiftY = 0;
    /**
     * Set by the renderer and the view, and cleared by the renderer after it calls buildGeometry.
     */
    public boolean needsUpdate = false;

    public Sphere(Context context) {
        // Load vertex and fragment shaders
        int vertexShader = ShaderUtils.createShader(context, GLES20.GL_VERTEX_SHADER, R.raw.vertex_shader);
        int fragmentShader = ShaderUtils.createShader(context, GLES20.GL_FRAGMENT_SHADER, R.raw.fragment_shader);
        program = ShaderUtils.createProgram(vertexShader, fragmentShader);

        // Get attribute locations
        positionAttribLocation = GLES20.glGetAttribLocation(program, "a_Position");
        // Get uniform locations
        matrixUniformLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        textureAttribLocation = GLES20.glGetAttribLocation(program, "a_Texture");
        paddingUniformLocation = GLES20.glGetUniformLocation(program, "v_Padding");
        // The program is made current once here, and the renderer's draw calls rely on it staying
        // current.
        GLES20.glUseProgram(program);

        // The first build uses the defaults: the full texture window and a corrector of 1.
        buildGeometry();
    }

    public final void buildGeometry() {
        // Clearing first makes a rebuild replace the strips instead of appending to them.
        vertexArrays.clear();
        texCoordArrays.clear();
        vertexBuffers.clear();
        texCoordBuffers.clear();

        int polesCount = 2; //poles
        int stacks = Maths.power(2, 5); // number of horizontal stacks
        int slices = stacks * 5; // number of vertical slices
        // Each inner pass writes two vertices, so windsCount must be even for the arrays to fill
        // exactly.
        int windsCount = stacks * 3;
        // phi steps down from the pole by staffQ / stacks per pass. Over windsCount / 2 passes
        // that totals (3 * stacks / 2) * (PI / 3) / stacks = PI / 2, so the last vertex lies on
        // the equator at y = 0.
        double earthQ = Math.PI / 2; // start at the pole
        double staffQ = Math.PI / (polesCount + 1);
        double perpendicularNorthQOffset = staffQ / stacks;
        double perpendicularEastQ = 2 * Math.PI / slices;

        this.ringCount = slices;
        for (int i = 0; i < slices; i++) {
            int floatCount = (windsCount) * 3;
            float[] vertices = new float[floatCount];
            float[] textureCoordinates = new float[(windsCount) * 2];
            double phi = earthQ;
            double theta = i * perpendicularEastQ;

            int vertexIndex = 0;
            int textureIndex = 0;

            // Each pass emits one vertex at theta, then one a step lower and half a slice back,
            // then moves theta half a slice forward, so the strip zigzags downward between
            // neighbouring meridians.
            for (int j = 0; j < windsCount; j += 2) {
                double sliceRadius = 1 * Math.cos(phi);
                double y1 = 1 * Math.sin(phi);
                double z1 = sliceRadius * Math.sin(theta);
                double x1 = sliceRadius * Math.cos(theta);
                vertices[vertexIndex++] = (float) x1;
                vertices[vertexIndex++] = (float) y1;
                vertices[vertexIndex++] = (float) z1;

                // Texture coordinates ignore y. They take x and z scaled by radiusCorrector, map
                // them from -1..1 to 0..1 and then into the texture window, with u mirrored. At
                // the pole x = z = 0, so for a ratio of 2 (scale 0.5, offset 0.25) u = 1 - (0.25 +
                // 0.25) = 0.5, the image centre, while x = 1 gives u = 0.25.
                float u1 = 1 - ((float) (x1 / 1 * radiusCorrector + 1) / 2 * texScaleX + texOffsetX);
                float v1 = (float) (z1 / 1 * radiusCorrector + 1) / 2 * texScaleY + texOffsetY;
                // A corrector above 1 pushes edge vertices past the image, and clamping pins them
                // to its border.
                textureCoordinates[textureIndex++] = clamp01(u1);
                textureCoordinates[textureIndex++] = clamp01(v1);

                phi -= perpendicularNorthQOffset;
                double theta2 = theta - perpendicularEastQ / 2;

                double sliceRadius2 = 1 * Math.cos(phi);
                double y2 = 1 * Math.sin(phi);
                double z2 = sliceRadius2 * Math.sin(theta2);
                double x2 = sliceRadius2 * Math.cos(theta2);
                vertices[vertexIndex++] = (float) x2;
                vertices[vertexIndex++] = (float) y2;
                vertices[vertexIndex++] = (float) z2;

                float u2 = 1 - ((float) (x2 / 1 * radiusCorrector + 1) / 2 * texScaleX + texOffsetX);
                float v2 = (float) (z2 / 1 * radiusCorrector + 1) / 2 * texScaleY + texOffsetY;
                textureCoordinates[textureIndex++] = clamp01(u2);
                textureCoordinates[textureIndex++] = clamp01(v2);

                theta = theta2 + perpendicularEastQ;
            }
            vertexArrays.add(vertices);
            texCoordArrays.add(textureCoordinates);

            // glVertexAttribPointer reads client memory from direct buffers in native byte order.
            // The position is reset so reading starts at the first float.
            ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(floatCount * 4); // 4 bytes per float
            vertexBuffer.order(ByteOrder.nativeOrder());
            FloatBuffer vertexFloatBuffer = vertexBuffer.asFloatBuffer();
            vertexFloatBuffer.put(vertexArrays.get(i));
            vertexFloatBuffer.position(0);
            vertexBuffers.add(vertexFloatBuffer);

            ByteBuffer texCoordsBuffer = ByteBuffer.allocateDirect(textureCoordinates.length * 4); // 4 bytes per float
            texCoordsBuffer.order(ByteOrder.nativeOrder());
            FloatBuffer texCoordsFloatBuffer = texCoordsBuffer.asFloatBuffer();
            texCoordsFloatBuffer.put(texCoordArrays.get(i));
            texCoordsFloatBuffer.position(0);
            texCoordBuffers.add(texCoordsFloatBuffer);
        }

    }

    public final float clamp01(float value) {
        return Math.max(0, Math.min(value, 1));
    }

    public void setImage(Bitmap image) {
        // The previous texture is deleted before the new one is loaded; textureId is 0 before the
        // first call.
        TextureUtils.deleteTexture(textureId);
        textureId = TextureUtils.loadTexture(image);
        // Binds the new texture on texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureAttribLocation, 0);
    }
}
