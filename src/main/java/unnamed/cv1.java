package unnamed;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class cv1 extends dv1<AppCompatActivity> {
    public cv1(AppCompatActivity accessor) {
        super(accessor);
    }


    @Override
    public void a(int requestCode, String ...permissions) {
        // The arguments reach p5.k reordered: host first, then permissions, then request code.
        p5.k(c(), permissions, requestCode);
    }

    @Override
    public Context b() {
        return c();
    }

    @Override
    public boolean i(String permission) {
        return p5.l(c(), permission);
    }

    @Override
    public FragmentManager l() {
        // This needs an AppCompatActivity host for its support fragment manager.
        return c().getSupportFragmentManager();
    }
}
