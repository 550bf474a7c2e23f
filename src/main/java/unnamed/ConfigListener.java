package unnamed;

/**
 * Takes the API config (hosts and service interface) and calls the service's methods by name.
 */
public interface ConfigListener {

    void onConfigChanged(Config config);

    <T> void invokeService(String function, DownloadCallback<T> callback, Object... params);
}
