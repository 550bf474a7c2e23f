package unnamed;

import android.view.View;

public final class DeleteClickListener implements View.OnClickListener {
    public final int position;

    @Override
    public final void onClick(View v) {
        // Sends EventMessage code 27 with the bound position through du1.c().
        du1.c().k(new EventMessage(27, Integer.valueOf(position)));
    }

    public DeleteClickListener(int position) {
        this.position = position;
    }
}
