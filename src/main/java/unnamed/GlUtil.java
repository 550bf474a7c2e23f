/*
 * Static OpenGL ES helpers for Android: error checks, direct float buffers and vertex buffer
 * uploads, shader compiling and program linking, and 2D textures from asset images or raw RGBA
 * bytes. Every GL call here acts on the GL context current on the calling thread. Vertex data
 * flows from createVboFromArray to createFloatBuffer, then to createVbo and bindVboData; shaders
 * from compileShader feed createProgram2. Most failures surface as RuntimeException via
 * checkGlError, while compileShader reports failure by returning 0.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {

    /**
     * 渲染矩阵
     */
    public static final float[] identityMatrix;

    static {
        // Filled once at class load; the array is shared, and any caller can still write to its
        // contents.
        identityMatrix = new float[16];
        Matrix.setIdentityM(identityMatrix, 0);
    }

    /**
     * @param op gl 调用指令
     */
    public static void checkGlError(String op) {
        //glGetError()获取错误
        int error = GLES20.glGetError();
        //当发生GlError时候，会将GlError信息转为十六进制
        if (error != GLES20.GL_NO_ERROR) {
            // glGetError returns one error flag per call; for example, GL_INVALID_ENUM yields the
            // op text followed by glError 0x500.
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            throw new RuntimeException(msg);
        }
    }


    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Uses 4 bytes per float in a direct buffer with native byte order, which is the form GL
        // reads; 8 floats take 32 bytes.
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Rewinds to 0 so later readers, such as the GL upload in bindVboData, start at the first
        // value.
        fb.put(coords).position(0);
        return fb;
    }

    public static int createVbo(FloatBuffer data) {
        int[] buffers = new int[1];
        // Creates one buffer name; bindVboData uploads the data and then unbinds GL_ARRAY_BUFFER,
        // so the returned id is not left bound.
        GLES20.glGenBuffers(1, buffers, 0);
        bindVboData(buffers[0], data);
        return buffers[0];
    }

    public static int createVboFromArray(float[] data) {
        final FloatBuffer buffer = createFloatBuffer(data);
        return createVbo(buffer);
    }

    public static int createProgram2(int vertexShader, int pixelShader) {
        //创建了一个程序
        int program = GLES20.glCreateProgram();
        String outPre = "createProgram: ...";
        String out = outPre + "program:" + program;
        checkGlError("createProgram");
        // glCreateProgram returns 0 on failure, and GL_FALSE is also 0.
        if (program == GLES20.GL_FALSE) {
            throw new RuntimeException("Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("createProgram() attach vertext Shader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("error -> " + " createProgram() attach fragment Shader" + " pixelShader = " + pixelShader);

        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        checkGlError("glLinkProgram");
        // A failed link deletes the program before throwing, so no program name is left behind.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program");
        }
        return program;
    }

    /**
     * Returns null if the asset cannot be opened (the IOException is printed) or cannot be
     * decoded.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String filename) {
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = am.open(filename);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * @param shaderType vertex shader 为 GLES20.GL_VERTEX_SHADER  fragment shader 为GLES20.GL_FRAGMENT_SHADER
     */
    public static int compileShader(int shaderType, String source) {
        // Unlike the other helpers, a compile failure does not throw: the shader is deleted and 0
        // is returned, so callers must check for 0.
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        checkGlError(" glShaderSource 111");
        GLES20.glCompileShader(shader);
        checkGlError("glCompileShader 222");
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String outPre = "Could not compile shader " + shaderType + ":";
            String out = outPre + " " + GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * 加载Assets 的图片文件
     */
    public static int loadTextureFromAssets(Context context, String fileName) {
        int[] textures = new int[1];
        //申请创建纹理,纹理id放入textures中 ，1为创建纹理数量个数
        GLES20.glGenTextures(1, textures, 0);
        // The bitmap is loaded only after a texture name was obtained; a null bitmap frees that
        // name before throwing.
        if (textures[0] != 0) {
            Bitmap mBitmap = loadBitmapFromAssets(context, fileName);
            if (mBitmap == null) {
                GLES20.glDeleteTextures(1, textures, 0);
                throw new RuntimeException("Error loading texture.");
            }
            // 绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

            //纹理过滤函数
            //GL_TEXTURE_MAG_FILTER为放大过滤，GL_TEXTURE_MIN_FILTER为缩小过滤
            //GL_TEXTURE_MAG_FILTER放大过滤为线性插值，GL_TEXTURE_MIN_FILTER缩小过滤为线性插值
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR);
            //纹理包装直接拷贝给上
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);
            //GLUtils是Android提供用来从bitmap导入图像数据到纹理的函数类
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
            // 纹理导入到显存后，释放掉图片
            mBitmap.recycle();
        }
        // Reached only when glGenTextures gave 0; on success the texture stays bound to
        // GL_TEXTURE_2D.
        if (textures[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        }
        return textures[0];
    }

    public static int loadTextureFromBytes(byte[] data, int width, int height) {
        // Requires exactly 4 bytes per pixel, matching the RGBA unsigned byte upload in
        // loadTexture; a 2x2 image needs 16 bytes.
        if(data.length != width * height * 4){
            throw new RuntimeException("Illegal byte array");
        }
        return loadTexture(ByteBuffer.wrap(data),width,height);
    }

    /**
     * Builds a linear-filtered, edge-clamped RGBA texture from the buffer, then unbinds
     * GL_TEXTURE_2D before returning the name.
     */
    public static int loadTexture(final ByteBuffer data, int width, int height) {
        int[] textureHandles = new int[1];
        int textureHandle;
        //创建纹理对象
        GLES30.glGenTextures(1, textureHandles, 0);
        textureHandle = textureHandles[0];
        checkGlError("glGenTextures");
        //将纹理绑定到GLES30.GL_TEXTURE_2D的目标上，后续的纹理调用都会影响到绑定的纹理对象
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureHandle);
        //纹理参数的设置，建议写到纹理和目标绑定后
        //设置缩小过滤为使用纹理中坐标最接近的若干个颜色,通过加权平均算法得到需要绘制的像素颜色
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        //设置放大过滤为使用纹理中坐标最接近的若干个颜色,通过加权平均算法得到需要绘制的像素颜色
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        checkGlError("loadImageTexture");
        //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);

        //设置纹理内存数据
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, data);
        checkGlError("loadImageTexture");
        //解开绑定
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        return textureHandle;
    }

    public static void bindVboData(int vbo, FloatBuffer data) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        // The size comes from the buffer's capacity times 4 bytes, so 12 floats become 48 bytes;
        // unbinding afterwards leaves no array buffer bound.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.capacity() * 4, data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

}
