/*
 * A subclass names its layout and does its setup in init. init runs from onViewCreated, after the
 * inflated view belongs to the fragment, so view lookups inside it find the layout's views.
 * EasyPermissions turns permission results into onPermissionsGranted and onPermissionsDenied
 * calls, which are empty here for subclasses to override.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the project's fragments: inflates getLayoutId, then calls init once the view exists,
 * and receives the EasyPermissions callbacks.
 */
public abstract class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    public abstract int getLayoutId();

    public void init(Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
    }

    public boolean hasPermissions(String... permissions) {
        // requireContext throws if the fragment is not attached.
        return EasyPermissions.hasPermissions(requireContext(), permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results into granted and denied lists and passes them to the
        // callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
