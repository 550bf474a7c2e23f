/*
 * Abstract callback that receives a result, optionally with ActivityOptionsCompat. accept(t)
 * delivers the value with null options, and dispose is left to subclasses.
 */
package unnamed;

import android.annotation.SuppressLint;

import androidx.core.app.ActivityOptionsCompat;

public abstract class ValueCallback<T> {
    public abstract void onResult(@SuppressLint(value = {"UnknownNullness"}) T result, ActivityOptionsCompat options);

    public abstract void dispose();

    public void accept(@SuppressLint(value = {"UnknownNullness"}) T t) {
        onResult(t, null);
    }
}
