package unnamed;

/**
 * The answer to one request made through ApiClient: the response body, or a message saying why
 * the request failed.
 */
public interface DownloadCallback<T> {

    void onSuccess(T result);

    void onError(String message);
}
