/*
 * Converts dp and sp to pixels using the display metrics of the given context; dp2px, dp2pxFloat
 * and dip2pxInt only forward to dpToPx or dpToPxF and give the same results.
 */
package unnamed;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static float dpToPxF(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dp2pxFloat(Context context, float dp) {
        return dpToPxF(context, dp);
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds the result: 10 dp at density 2.625 is 26.25, plus 0.5
        // gives 26.75, and the cast gives 26.
        return (int) (dpToPxF(context, dp) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2pxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
