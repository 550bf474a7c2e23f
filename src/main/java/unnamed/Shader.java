/*
 * Compiles a shader when constructed and keeps its handle until release deletes it. Both calls
 * need a current GL context on the calling thread.
 */
package unnamed;

import android.opengl.GLES20;

import com.selronex.opengllib.opengl.GlOpException;
import com.selronex.opengllib.opengl.ShaderType;

/**
 * One compiled vertex or fragment shader.
 */
public final class Shader {
    private final int handle;

    public Shader(ShaderType type, String source) {
        handle = GlUtil.compileShader(type == ShaderType.VERTEX ? GLES20.GL_VERTEX_SHADER : GLES20.GL_FRAGMENT_SHADER, source);
        // Handle 0 is never a valid shader object, so a zero result throws here rather than
        // yielding an unusable Shader.
        if (handle == 0) {
            throw new GlOpException("Shader->compile " + type);
        }
    }

    public int getHandle() {
        return handle;
    }

    public void release() {
        GLES20.glDeleteShader(handle);
    }
}
