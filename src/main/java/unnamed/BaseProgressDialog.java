package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A dialog that shows an export's progress: its content is the layout getLayoutId() names, and
 * updateProgress(0..100) shows the progress in it. It cannot be cancelled.
 */
public abstract class BaseProgressDialog extends Dialog {

    public BaseProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    public abstract void updateProgress(float progress);
}
