package unnamed;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the progress of an export as a bar and a percentage.
 */
public class ExportProgressDialog extends BaseProgressDialog {

    public ExportProgressDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_export_progress;
    }

    /** progress from 0 to 100; 42.9 shows 42%. */
    @Override
    public void updateProgress(float progress) {
        ((ProgressBar) findViewById(R.id.export_progress_bar)).setProgress((int) progress);
        ((TextView) findViewById(R.id.export_progress_text)).setText((int) progress + "%");
    }
}
