package unnamed;

/**
 * The app's entry to the API: setApi hands the hosts and service over, request calls a service
 * method by name and answers through the callback.
 */
public final class ApiClient {
    private static final ApiClient instance = new ApiClient();

    private final ConfigListener controller = new RetrofitController();

    public static ApiClient getInstance() {
        return instance;
    }

    public void setApi(Config config) {
        controller.onConfigChanged(config);
    }

    public <T> void request(String function, DownloadCallback<T> callback, Object... params) {
        controller.invokeService(function, callback, params);
    }
}
