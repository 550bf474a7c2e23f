/*
 * Shows a short toast of a string resource through the application context.
 */
package unnamed;

import android.widget.Toast;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(int resId) {
        Toast.makeText(AppContextHolder.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
