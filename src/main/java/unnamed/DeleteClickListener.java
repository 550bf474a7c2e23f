/*
 * Turns a click into an EventBus message whose payload is the list position fixed at construction,
 * so subscribers know the row without a view reference.
 */
package unnamed;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

public final class DeleteClickListener implements View.OnClickListener {
    public final int position;

    @Override
    public final void onClick(View v) {
        // Sends EventMessage code 27 with the bound position through EventBus.getDefault().
        EventBus.getDefault().post(new EventMessage(27, Integer.valueOf(position)));
    }

    public DeleteClickListener(int position) {
        this.position = position;
    }
}
