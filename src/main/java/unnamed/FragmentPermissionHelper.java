/*
 * Adapts an AndroidX Fragment to the EasyPermissions helper base class. Permission requests and
 * rationale checks go through the fragment, the context is its activity, and dialogs use its child
 * fragment manager.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import pub.devrel.easypermissions.helper.BaseSupportPermissionsHelper;

public class FragmentPermissionHelper extends BaseSupportPermissionsHelper<Fragment> {

    public FragmentPermissionHelper(Fragment host) {
        super(host);
    }

    @Override
    public void directRequestPermissions(int requestCode, String... permissions) {
        getHost().requestPermissions(permissions, requestCode);
    }

    @Override
    public Context getContext() {
        // Fragment.getActivity() is null while the fragment is not attached, so this can return
        // null.
        return getHost().getActivity();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return getHost().shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getHost().getChildFragmentManager();
    }
}
