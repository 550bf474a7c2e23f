package unnamed;

/**
 * Base of the MVP presenters: holds the view between attachView and detachView. detach is the
 * hook a presenter overrides to stop its own work when the view goes away.
 */
public abstract class BasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        detach();
        view = null;
    }

    public void detach() {
    }

    public V getView() {
        return view;
    }
}
