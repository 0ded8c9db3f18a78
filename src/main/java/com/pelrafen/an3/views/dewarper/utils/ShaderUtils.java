/*
 * Builds GL programs from shader sources kept in raw resources. createShader reads the source
 * through readRaw, compiles it and checks the compile status. createProgram attaches two compiled
 * shaders, links them and checks the link status. Each step returns a GL object id, or 0 after
 * logging the info log and deleting the failed object, so callers test for 0 before passing an id
 * on.
 */
package com.pelrafen.an3.views.dewarper.utils;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import timber.log.Timber;

/**
 * Compiles and links GLSL ES 2.0 shaders. Call only on a thread with a current GL context.
 * A failed compile or link is logged and gives 0.
 */
public final class ShaderUtils {
    private ShaderUtils() {
    }

    /**
     * Compiles the shader source stored in the raw resource rawId; type is
     * GLES20.GL_VERTEX_SHADER or GLES20.GL_FRAGMENT_SHADER.
     */
    public static int createShader(Context context, int type, int rawId) {
        // If reading fails, readRaw returns whatever text it got, possibly none. Compiling that
        // text then fails and is logged here as a compile error.
        String source = readRaw(context, rawId);
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            Timber.e("glCreateShader failed for type %d", type);
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A zero status means the compile failed. The shader is deleted so the failed object is
        // not left allocated in the context.
        if (status[0] == 0) {
            Timber.e("shader compile failed: %s", GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Expects two ids returned by createShader. This method does not check either of them for 0
     * itself.
     */
    public static int createProgram(int vertexShader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Timber.e("glCreateProgram failed");
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Timber.e("program link failed: %s", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * readLine strips line endings, so each line gets its '\n' back. Without it, a // comment or a
     * # directive in the GLSL would run on into the next line.
     */
    private static String readRaw(Context context, int rawId) {
        StringBuilder text = new StringBuilder();
        try (InputStream in = context.getResources().openRawResource(rawId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            Timber.e(e, "can't read shader %d", rawId);
        }
        return text.toString();
    }
}
