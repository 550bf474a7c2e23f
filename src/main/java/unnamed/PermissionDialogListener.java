/*
 * Handles a click on a permission rationale dialog. The positive button calls onPositive and then
 * asks the host fragment or activity to request the stored permissions again through
 * PermissionRequesters. Any other button calls onNegative and then reports a denial with the
 * request code and permission list. The host is chosen once, in the constructor.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

public class PermissionDialogListener implements DialogInterface.OnClickListener {
    public Object host;
    public PermissionRequest request;
    public PermissionManager.DeniedCallback callback;
    public PermissionManager.ResultCallback resultCallback;

    public PermissionDialogListener(PermissionDialogFragment fragment, PermissionRequest request, PermissionManager.DeniedCallback callback, PermissionManager.ResultCallback resultCallback) {
        // The host is the fragment's activity at construction time; if that is null, a positive
        // click reaches the RuntimeException below.
        this.host = fragment.getActivity();
        this.request = request;
        this.callback = callback;
        this.resultCallback = resultCallback;
    }

    public PermissionDialogListener(SupportPermissionDialogFragment fragment, PermissionRequest request, PermissionManager.DeniedCallback callback, PermissionManager.ResultCallback resultCallback) {
        // A parent fragment takes precedence so the permission result is delivered to it rather
        // than to the activity.
        this.host = fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment.getHostActivity();
        this.request = request;
        this.callback = callback;
        this.resultCallback = resultCallback;
    }

    public final void notifyDenied() {
        if (callback != null) {
            // Arrays.asList gives a fixed-size list backed by the request's array.
            callback.onDenied(request.requestCode, Arrays.asList(request.permissions));
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        final int requestCode = request.requestCode;
        if (i == DialogInterface.BUTTON_POSITIVE) {
            String[] permissions = request.permissions;

            if (resultCallback != null) {
                // onPositive runs before the permission request is issued.
                resultCallback.onPositive(requestCode);
            }

            // The Fragment check comes first; a host that is neither type fails only when the
            // positive button is pressed.
            if (host instanceof Fragment) {
                PermissionRequesters
                        .forFragment((Fragment) host)
                        .requestPermissions(requestCode, permissions);
            } else if (host instanceof Activity) {
                PermissionRequesters
                        .forActivity((Activity) host)
                        .requestPermissions(requestCode, permissions);
            } else {
                throw new RuntimeException("Host must be an Activity or Fragment!");
            }
        } else {
            // Any button other than the positive one counts as a denial
            if (resultCallback != null) {
                resultCallback.onNegative(requestCode);
            }
            notifyDenied();
        }
    }
}
