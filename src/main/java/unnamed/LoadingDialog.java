/*
 * Builds its content in code as a horizontal row of a ProgressBar and a TextView, and cannot be
 * dismissed by the user. setMessage changes the text at any time, before or while the dialog
 * shows.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // The 16 dp, converted once to pixels, pads the row on all sides and also separates the
        // text from the spinner.
        int padding = DensityUtils.dpToPx(context, 16f);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        content.addView(messageView);
        setContentView(content);
        // Back press and outside touches do not close it, so the caller must dismiss it.
        setCancelable(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
