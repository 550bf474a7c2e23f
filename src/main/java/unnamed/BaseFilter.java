/*
 * Compiles a shader program from the vertex and fragment sources a subclass supplies, links it and
 * looks up its attribute and uniform locations while the filter is constructed. A later render
 * call needs a nonzero size from onSizeChanged. It then runs onInit once, redirects output to a
 * texture if one is given, clears a viewport centred in that size and draws the input texture over
 * a quad through onDraw. The shader program, the size, the viewport, the four locations and the
 * two coordinate buffers are shared state that every render step reads.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Size;

import com.selronex.opengllib.opengl.GlOpException;
import com.selronex.opengllib.opengl.ShaderType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class BaseFilter implements Filter {


    @NotNull
    public GlProgram program;
    @NotNull
    public Size size = new Size(0, 0);
    /**
     * Set only by render, after onInit has run once, so onInit is called lazily on the first
     * render and not again.
     */
    public boolean initialized;
    /**
     * Area actually drawn into, centred inside size by prepareCanvas; onSizeChanged makes it equal
     * to size.
     */
    public final Viewport viewport = new Viewport(0, 0);

    /**
     * Stays -1 until initParameters fills it in during construction.
     */
    public int positionLocation = -1;
    public int texCoordLocation = -1;
    public int matrixLocation = -1;
    public int textureLocation = -1;

    @NotNull
    public final FloatBuffer vertexCoorsBuffer;
    @NotNull
    public final FloatBuffer textureCoorsBuffer;

    @NotNull
    public abstract String getVertexShader();

    @NotNull
    public abstract String getFragmentShader();


    /**
     * getVertexShader and getFragmentShader run here, before subclass field initializers, so
     * overrides must not read subclass instance fields; the GL context must also be current,
     * because init links the program.
     */
    public BaseFilter() {
        Texture.QuadCoords main = Texture.Companion;

        // Direct buffer at 4 bytes per float in native byte order, which GL reads from the client
        // side. Position is reset to 0 so reading starts at the first coordinate.
        this.vertexCoorsBuffer = ByteBuffer.allocateDirect(main.getVertexCoords().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(main.getVertexCoords());
        this.vertexCoorsBuffer.position(0);

        this.textureCoorsBuffer = ByteBuffer.allocateDirect(main.getBaseTextureCoords().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(main.getTextureCoords());
        this.textureCoorsBuffer.position(0);
        this.program = new GlProgram(
                new Shader(ShaderType.VERTEX,getVertexShader()),
                new Shader(ShaderType.FRAGMENT,getFragmentShader())
        );

       // Linking and the location lookup happen once per instance, before any render.
       init();
    }


    @Override
    public final void render(@NotNull Texture inputTexture, @Nullable Texture outputTexture) {
        // A zero width or height throws, so onSizeChanged must have been called with a nonzero
        // size first.
        if (this.size.getWidth() != 0 && this.size.getHeight() != 0) {
            if (!this.initialized) {
                this.onInit();
                this.initialized = true;
            }

            // A non-null output texture is bound around the clear and draw steps and unbound after
            // them. With null, drawing goes to whatever target is already bound.
            if (outputTexture != null) {
                outputTexture.bind(-1);
            }

            this.prepareCanvas();
            this.onDraw(inputTexture);
            this.disableVertexAttribs();
            if (outputTexture != null) {
                outputTexture.unbind();
            }

        } else {
            throw new GlOpException("");
        }
    }

    /**
     * Undoes enableAttributes and stops using the program, so that state does not leak into the
     * next filter's draw.
     */
    public final void disableVertexAttribs() {
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        this.program.unuse();
    }

    /**
     * Links the program and looks up its parameter locations.
     */
    public final void init() {

        this.program.link();
        this.initParameters();
    }

    @NotNull
    public final GlProgram getProgram() {
        return program;
    }


    @NotNull
    public final Size getSize() {
        return size;
    }

    @NotNull
    public FloatBuffer getTextureCoorsBuffer() {
        return this.textureCoorsBuffer;
    }

    public final int getMatrixLocation() {
        return matrixLocation;
    }

    @NotNull
    public FloatBuffer getVertexCoorsBuffer(@NotNull Texture inputTexture) {
        return this.vertexCoorsBuffer;
    }


    /**
     * The string names must match the variable names in the shader sources. A GL error is checked
     * after each lookup.
     */
    public final void initParameters() {
        this.positionLocation = program.getAttribLocation("vPosition");
        GlUtil.checkGlError("BaseFilter->initParameter->PARAM_vPosition");

        this.texCoordLocation = program.getAttribLocation("vCoord");
        GlUtil.checkGlError("BaseFilter->initParameter->PARAM_vCoord");

        this.matrixLocation = program.getUniformLocation("vMatrix");
        GlUtil.checkGlError("BaseFilter->initParameter->PARAM_vMatrix");

        this.textureLocation = program.getUniformLocation("inputImageTexture");
        GlUtil.checkGlError("BaseFilter->initParameter->PARAM_vTexture");
    }


    /**
     * this method called once before @see [BaseFilter.onDraw]
     * init resources to use it in the drawing
     */
    public void onInit() {
    }

    /**
     * Order matters: the program must be in use before its pending uniforms are applied and its
     * attributes set, and the texture must be bound before the draw.
     */
    public void onDraw(@NotNull Texture inputTexture) {
        program.use();
        GlUtil.checkGlError(this.getClass().getSimpleName() + "->onDraw->useProgram");
        useProgram();
        enableAttributes(inputTexture);
        inputTexture.bind(this.textureLocation);
        // As a strip, the four vertices form two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        inputTexture.unbind();
    }


    public void prepareCanvas() {
        // Centres the viewport: for a size of 1080x1920 and a viewport of 720x1280, the origin is
        // (180, 320). When both are equal, the origin is (0, 0).
        GLES20.glViewport((this.size.getWidth() - this.viewport.getWidth()) / 2, (this.size.getHeight() - this.viewport.getHeight()) / 2, this.viewport.getWidth(), this.viewport.getHeight());
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        // Both buffers are cleared, colour to transparent black.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }


    /**
     * Buffer.clear only resets position and limit; the coordinate contents stay.
     */
    public void release() {
        this.program.release();
        this.vertexCoorsBuffer.clear();
        this.textureCoorsBuffer.clear();
    }

    /**
     * Sets both the size and the viewport to the same dimensions.
     */
    public void onSizeChanged(int width, int height) {
        this.size = new Size(width, height);
        setViewportSize(width, height);
    }


    /**
     * Hook run right after program.use(); overrides can set extra uniforms here.
     */
    public void useProgram() {
        this.program.runPendingUniforms();
    }

    public final void enableAttributes(Texture inputTexture) {
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GlUtil.checkGlError(this.getClass().getSimpleName() + "->onDraw->glEnableVertexAttribArray");
        // Two floats per vertex, tightly packed (stride 0) and not normalized.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.getVertexCoorsBuffer(inputTexture));
        GlUtil.checkGlError("BaseFilter->onDraw->glVertexAttribPointer");

        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GlUtil.checkGlError("BaseFilter->onDraw->glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.getTextureCoorsBuffer());
        GlUtil.checkGlError("BaseFilter->onDraw->glVertexAttribPointer");
    }

    public void setViewportSize(int width, int height) {
        this.viewport.setWidth(width);
        this.viewport.setHeight(height);
    }


    /**
     * Mutable width and height pair; render reads it through prepareCanvas.
     */
    public static final class Viewport {
        public int width;
        public int height;

        public Viewport(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public final int getHeight() {
            return this.height;
        }

        public final int getWidth() {
            return this.width;
        }

        public final void setHeight(int height) {
            this.height = height;
        }

        public final void setWidth(int width) {
            this.width = width;
        }
    }
}
