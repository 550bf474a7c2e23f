package unnamed;

import android.view.View;

public final class EditClickListener implements View.OnClickListener {
    public final int position;

    @Override
    public final void onClick(View v) {
        // Sends EventMessage code 25 with the bound position through du1.c().
        du1.c().k(new EventMessage(25, Integer.valueOf(position)));
    }

    public EditClickListener(int position) {
        this.position = position;
    }
}
