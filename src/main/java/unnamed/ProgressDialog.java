/*
 * Shows progress as percentage text and as a circular bar, both set from updateProgress, with the
 * layout supplied through getLayoutId.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.selronex.videoedit.genie.view.CircleProgressView;

public final class ProgressDialog extends BaseProgressDialog {
    public ProgressDialog(final Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.genie_dialog_progress;
    }


    @Override
    public void updateProgress(float progress) {
        final TextView tv_progress = (TextView)this.findViewById(ViewIds.tv_progress);
        // The float is truncated, not rounded, so 42.9 shows "42%" and sets the bar to 42.
        tv_progress.setText((CharSequence)((int)progress + "%"));
        final CircleProgressView progress_bar = (CircleProgressView)this.findViewById(ViewIds.progress_bar);
        progress_bar.setProgress((int)progress);
    }
}
