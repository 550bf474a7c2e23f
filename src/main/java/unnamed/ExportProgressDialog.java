package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the progress of an export as a bar and a percentage.
 */
public class ExportProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView percentText;

    public ExportProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        percentText = new TextView(context);
        percentText.setGravity(Gravity.CENTER);
        percentText.setText("0%");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(progressBar, new LinearLayout.LayoutParams(padding * 10, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(percentText);
        setContentView(layout);
    }

    /** progress from 0 to 100; 42.9 shows 42%. */
    public void setProgress(float progress) {
        progressBar.setProgress((int) progress);
        percentText.setText((int) progress + "%");
    }
}
