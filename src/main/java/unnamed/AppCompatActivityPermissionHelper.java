/*
 * Adapts an AppCompatActivity to the EasyPermissions support helper. Its permission requests,
 * rationale checks and dialogs all go through the activity that getHost returns.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import pub.devrel.easypermissions.helper.BaseSupportPermissionsHelper;

public class AppCompatActivityPermissionHelper extends BaseSupportPermissionsHelper<AppCompatActivity> {
    public AppCompatActivityPermissionHelper(AppCompatActivity accessor) {
        super(accessor);
    }


    @Override
    public void directRequestPermissions(int requestCode, String ...permissions) {
        // The arguments reach ActivityCompat.requestPermissions reordered: host first, then
        // permissions, then request code.
        ActivityCompat.requestPermissions(getHost(), permissions, requestCode);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context.
        return getHost();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        // Asks the platform whether to explain this permission before asking again. The answer is
        // false on the first request, and false after the user chose not to be asked again.
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), permission);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // This needs an AppCompatActivity host for its support fragment manager.
        return getHost().getSupportFragmentManager();
    }
}
