/*
 * Draws one translucent rounded bar on the bottom edge of its bounds, centred horizontally. A
 * requested size is clamped to the bounds, and -1 means the bounds' own size is used. Alpha and
 * colour filter go straight to the single paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The selected-tab indicator: a rounded bar of the given size in pixels, centred under the tab.
 * Without a size it fills the bounds the tab layout gives it.
 */
public class TabIndicatorDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int width;
    private final int height;

    public TabIndicatorDrawable() {
        this(-1, -1);
    }

    public TabIndicatorDrawable(int width, int height) {
        this.width = width;
        this.height = height;
        // A fixed colour whose alpha is below full, which is why getOpacity reports TRANSLUCENT.
        paint.setColor(0xAA3C8CFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Worked: width 40 in bounds 0..100 gives w 40 and left 50 - 20 = 30, so the bar spans
        // 30..70; a width of 200 is clamped to 100.
        float w = width < 0 ? bounds.width() : Math.min(width, bounds.width());
        float h = height < 0 ? bounds.height() : Math.min(height, bounds.height());
        float left = bounds.exactCenterX() - w / 2;
        rect.set(left, bounds.bottom - h, left + w, bounds.bottom);
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 from the no-argument constructor tells the layout there is no intrinsic size, so the
        // bounds decide.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
