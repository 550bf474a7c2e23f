/*
 * Wraps an OpenGL ES 2.0 program built from a vertex shader and a fragment shader. link() creates
 * and links the program and stores its handle, which use(), release() and the location lookups
 * then rely on. The uniform setters do not call GL right away; they queue Runnable setters that
 * runPendingUniforms() executes in insertion order. Since glUniform calls act on the current
 * program, that drain belongs on the GL thread after use().
 */
package unnamed;

import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

import com.selronex.opengllib.opengl.GlOpException;

import java.util.LinkedList;

public final class GlProgram {
    public final Shader vertexShader;
    public final Shader fragmentShader;
    public int programHandle;
    // Queued uniform updates, applied by runPendingUniforms().
    public final LinkedList<Runnable> pendingUniforms;

    public GlProgram(Shader vShader, Shader fShader) {
        super();
        this.vertexShader = vShader;
        this.fragmentShader = fShader;
        // Stays -1 until link() succeeds.
        this.programHandle = -1;
        this.pendingUniforms = new LinkedList<Runnable>();
    }

    public final void link() {
        this.programHandle = this.createProgram(this.vertexShader, this.fragmentShader);
    }

    public final int createProgram(Shader vShader, Shader fShader) {
        int handle = GLES20.glCreateProgram();
        GlUtil.checkGlError("glCreateProgram");
        int program = handle;
        // glCreateProgram returns 0 on failure, so nothing is attached in that case.
        if (handle == 0) {
            throw new GlOpException("Program->createProgram->handle=0");
        } else {
            handle = vShader.getHandle();
            GLES20.glAttachShader(program, handle);
            GlUtil.checkGlError("Program->createProgram->glAttachShader v");
            handle = fShader.getHandle();
            GLES20.glAttachShader(program, handle);
            GlUtil.checkGlError("Program->createProgram->glAttachShader f");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // Any status other than GL_TRUE is a failed link.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program);
                throw new GlOpException("Program->createProgram->handle = 0");
            } else {
                return program;
            }
        }
    }

    public final int getAttribLocation(String shaderParameter) {
        Intrinsics.checkNotNullParameter(shaderParameter, "shaderParameter");
        return GLES20.glGetAttribLocation(this.programHandle, shaderParameter);
    }

    public final int getUniformLocation(String shaderParameter) {
        Intrinsics.checkNotNullParameter(shaderParameter, "shaderParameter");
        return GLES20.glGetUniformLocation(this.programHandle, shaderParameter);
    }

    /**
     * Also releases both shaders, so this program's shaders cannot be reused afterwards.
     */
    public final void release() {
        GLES20.glDeleteProgram(this.programHandle);
        this.vertexShader.release();
        this.fragmentShader.release();
    }

    public final void runPendingUniforms() {
        // Each queued setter runs once, and the queue is empty afterwards.
        while(!this.pendingUniforms.isEmpty()) {
            (pendingUniforms.removeFirst()).run();
        }
    }

    public final void setUniform1f(int location, float value) {
        this.pendingUniforms.add(new Uniform1fSetter(location, value));
    }

    public final void setUniform3fv(int location, float[] arrayValue) {
        Intrinsics.checkNotNullParameter(arrayValue, "arrayValue");
        // Uniform3fvSetter keeps this array reference, so later edits before the drain are what
        // get uploaded.
        this.pendingUniforms.add(new Uniform3fvSetter(location, arrayValue));
    }

    public final void setUniformMatrix4f(int location, float[] matrix) {
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        this.pendingUniforms.add(new UniformMatrix4fSetter(location, matrix));
    }

    public final void unuse() {
        GLES20.glUseProgram(0);
    }

    public final void use() {
        GLES20.glUseProgram(this.programHandle);
        GlUtil.checkGlError("Program->useProgram->glUseProgram ");
    }
}
