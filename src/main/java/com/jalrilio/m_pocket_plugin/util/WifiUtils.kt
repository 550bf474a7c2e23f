package com.jalrilio.m_pocket_plugin.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import java.net.Socket
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The plug-in's Wi-Fi side: the managers, the Wi-Fi state receiver, and sockets that go out
 * through the Wi-Fi network (the device's access point) even when mobile data is the default.
 */
@SuppressLint("StaticFieldLeak")
object WifiUtils {
    lateinit var context: Context
        private set
    lateinit var wifiManager: WifiManager
        private set
    lateinit var connectivityManager: ConnectivityManager
        private set

    private const val STATE_WAIT_MS = 10_000L

    fun init(context: Context) {
        // A new engine on the same application keeps the receiver it already has.
        if (this::context.isInitialized && this.context === context.applicationContext) return
        this.context = context.applicationContext
        wifiManager = this.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        connectivityManager =
            this.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        this.context.registerReceiver(WiFiReceiver(), IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
    }

    fun isVpnConnected(): Boolean = connectivityManager.allNetworks.any {
        connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }

    /**
     * Waits until Wi-Fi is on, then hands over an unconnected socket bound to the Wi-Fi network
     * when there is one.
     */
    suspend fun waitForSocket(callback: (Socket) -> Unit) {
        while (!wifiManager.isWifiEnabled) delay(200)
        callback(newSocket())
    }

    fun newSocket(): Socket {
        val socket = Socket()
        val wifi = connectivityManager.allNetworks.firstOrNull {
            connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        }
        if (wifi != null) runCatching { wifi.bindSocket(socket) }
        return socket
    }

    /** Answers true once Wi-Fi is on, false if it is still off after 10 s. */
    fun waitUntilEnabled(callback: (Boolean) -> Unit) = waitForState(true, callback)

    /** Answers true once Wi-Fi is off, false if it is still on after 10 s. */
    fun waitUntilDisabled(callback: (Boolean) -> Unit) = waitForState(false, callback)

    private fun waitForState(enabled: Boolean, callback: (Boolean) -> Unit) {
        GlobalScope.launch {
            val reached = withTimeoutOrNull(STATE_WAIT_MS) {
                while (wifiManager.isWifiEnabled != enabled) delay(200)
                true
            }
            callback(reached == true)
        }
    }
}
