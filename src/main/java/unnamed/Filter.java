package unnamed;

/**
 * A drawing step: renders an input texture into an output texture, or onto the current surface
 * when the output is null.
 */
public interface Filter {
    void render(Texture inputTexture, Texture outputTexture);

    void onSizeChanged(int width, int height);

    void release();
}
