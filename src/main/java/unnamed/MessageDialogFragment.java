/*
 * Non-cancelable dialog whose contents come from a yu1 request stored in the arguments, built from
 * title, message, button text, theme, request code and permissions. onAttach collects callbacks
 * from the parent fragment and host context, onCreateDialog hands them with the request to an xu1
 * listener, and onDetach clears them. showSafely does nothing once the manager or this fragment
 * has saved state.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

public class MessageDialogFragment extends DialogFragment {
    public uu1.a primaryCallback;
    public uu1.b secondaryCallback;
    public boolean stateSaved = false;

    public static MessageDialogFragment newInstance(String title, String message, String buttonOK, int theme, int requestCode, String[] permissions) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();

        yu1 request = new yu1(title, message, buttonOK, theme, requestCode, permissions);

        // The request is stored in the arguments bundle so onCreateDialog can rebuild it,
        // including after recreation.
        Bundle args = request.c();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public void showSafely(FragmentManager manager, String tag) {
        // isStateSaved exists only from API 26, so older versions rely on the stateSaved field
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isStateSaved()) {
            return;
        }

        if (this.stateSaved) {
            return;
        }

        this.show(manager, tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Callbacks implemented by the parent fragment
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getParentFragment() != null) {
            if (getParentFragment() instanceof uu1.a) {
                primaryCallback = (uu1.a) getParentFragment();
            }

            if (getParentFragment() instanceof uu1.b) {
                secondaryCallback = (uu1.b) getParentFragment();
            }
        }

        // Callbacks implemented by the host context
        if (context instanceof uu1.a) {
            primaryCallback = (uu1.a) context;
        }

        if (context instanceof uu1.b) {
            secondaryCallback = (uu1.b) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.setCancelable(false);

        yu1 request = new yu1(getArguments());

        // The listener gets whatever callbacks onAttach found, possibly null.
        xu1 listener = new xu1(this, request, primaryCallback, secondaryCallback);

        return request.a(getActivity(), listener);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so no reference to the host is kept after detaching.
        primaryCallback = null;
        secondaryCallback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set so later showSafely calls on this instance return early.
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }
}
