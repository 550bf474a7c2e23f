package unnamed;

/**
 * The app's entry to the API: setApi hands the hosts and service over, request calls a service
 * method by name and answers through the callback.
 */
public final class EventBus2 {
    private static final EventBus2 instance = new EventBus2();

    private final ConfigListener controller = new RetrofitController();

    public static EventBus2 getInstance() {
        return instance;
    }

    public void setApi(Config config) {
        controller.onConfigChanged(config);
    }

    public <T> void request(String function, DownloadCallback<T> callback, Object... params) {
        controller.invokeService(function, callback, params);
    }
}
