package unnamed;

import android.annotation.SuppressLint;

public abstract class ValueCallback<T> {
    public abstract void onResult(@SuppressLint(value = {"UnknownNullness"}) T result, CallbackOptions options);

    public abstract void dispose();

    /**
     * Shortcut for onResult that passes null options.
     */
    public void accept(@SuppressLint(value = {"UnknownNullness"}) T t) {
        onResult(t, null);
    }
}
