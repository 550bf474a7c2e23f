/*
 * Turns a click into an EventBus message carrying the fixed list position, like the delete
 * listener but with its own code.
 */
package unnamed;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

public final class EditClickListener implements View.OnClickListener {
    public final int position;

    @Override
    public final void onClick(View v) {
        // Sends EventMessage code 25 with the bound position through EventBus.getDefault().
        EventBus.getDefault().post(new EventMessage(25, Integer.valueOf(position)));
    }

    public EditClickListener(int position) {
        this.position = position;
    }
}
