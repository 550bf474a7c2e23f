package unnamed;

import android.util.Pair;

import java.util.List;

/**
 * The hosts (key, base URL) and the service interface that RetrofitController builds on. A
 * request's "url:" header names the key of the host it goes to.
 */
public final class Config {
    private final List<Pair<String, String>> baseUrls;
    private final Class<?> serviceClass;

    public Config(List<Pair<String, String>> baseUrls, Class<?> serviceClass) {
        this.baseUrls = baseUrls;
        this.serviceClass = serviceClass;
    }

    public List<Pair<String, String>> getBaseUrls() {
        return baseUrls;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public String getBaseUrlHeader() {
        return "url";
    }

    /** Connect, read and write timeout, in milliseconds. */
    public long getTimeout() {
        return 15000;
    }

    /** In milliseconds. */
    public long getPingInterval() {
        return 30000;
    }
}
