package unnamed

import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

/**
 * Builds the configuration that joins a network before API 29: a saved network of the same SSID
 * is dropped first so the new password counts.
 */
@Suppress("DEPRECATION")
object WifiConfigurationFactory {
    fun create(wifiManager: WifiManager, ssid: String, password: String, security: String): WifiConfiguration {
        wifiManager.configuredNetworks?.filter { it.SSID == "\"$ssid\"" }?.forEach {
            wifiManager.removeNetwork(it.networkId)
        }
        return WifiConfiguration().apply {
            SSID = "\"$ssid\""
            if (security.contains("PSK", true) || security.contains("SAE", true)) {
                preSharedKey = "\"$password\""
                allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            } else {
                allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
        }
    }
}
