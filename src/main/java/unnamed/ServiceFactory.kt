package unnamed

import android.util.Pair

/**
 * Holds the API hosts as (key, base URL) pairs and makes the config for a service interface.
 */
class ServiceFactory private constructor(private val baseUrls: List<Pair<String, String>>) {

    fun createService(serviceClass: Class<*>): Config = Config(baseUrls, serviceClass)

    companion object {
        /**
         * When this system property is set (e.g. "http://127.0.0.1:8080/"), every host is sent
         * there instead of its given URL.
         */
        const val HOST_PROPERTY = "api.host"

        fun create(baseUrls: List<Pair<String, String>>): ServiceFactory {
            val host = System.getProperty(HOST_PROPERTY) ?: return ServiceFactory(baseUrls)
            return ServiceFactory(baseUrls.map { Pair(it.first, host) })
        }
    }
}
