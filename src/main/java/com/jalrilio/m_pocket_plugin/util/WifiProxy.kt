/*
 * Connects the device to a Wi-Fi network when a Flutter method channel asks, and answers that call
 * with true or false once the outcome is known. connect stores a PendingRequest. On Android 10
 * (API 29) and newer it then asks ConnectivityManager for a network matching a
 * WifiNetworkSpecifier; older versions add and enable a WifiConfiguration through WifiManager. The
 * answer comes later from networkCallback or from the broadcast receiver, which compare the
 * connected SSID with the stored request and clear it after replying. pendingRequest is the only
 * state these paths share, and the callback and receiver paths post their replies through
 * mainScope.
 */
package com.jalrilio.m_pocket_plugin.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Parcelable
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.Logger2
import unnamed.WifiConfigurationFactory

class WifiProxy {

    /**
     * True on API 29 and newer. There the receiver leaves success and wrong-password replies to
     * networkCallback and only logs.
     */
    private val isApi29Connect: Boolean by lazy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q }
    private val mainScope: CoroutineScope by lazy { MainScope() }
    /**
     * Written by connect and read or cleared from the receiver, the network callback and
     * main-scope coroutines. Volatile makes each write visible across those threads. A new connect
     * overwrites it.
     */
    @Volatile
    private var pendingRequest: PendingRequest? = null

    /**
     * Carries the results of the legacy WifiManager path. It is registered in init, so it is
     * already listening before the first connect.
     */
    private val receiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (intent == null || action == null) {
                Logger2.info(TAG, "BroadcastReceiver~~~~~action:${intent?.action}")
                return
            }
            when (action) {
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    Logger2.info(TAG, "收到广播：NETWORK_STATE_CHANGED_ACTION")
                    try {
                        // The safe cast turns a missing extra or another type into null, and the
                        // when below then falls through to its empty else.
                        val info =
                            intent.getParcelableExtra<Parcelable>(
                                WifiManager.EXTRA_NETWORK_INFO
                            ) as? NetworkInfo

                        Logger2.info(TAG, "BroadcastReceiver->EXTRA_NETWORK_INFO=$info")

                        when (info?.state) {
                            NetworkInfo.State.CONNECTING -> {
                                Logger2.info(TAG, "BroadcastReceiver->正在连接")
                            }

                            NetworkInfo.State.CONNECTED -> {
                                Logger2.info(
                                    TAG,
                                    "BroadcastReceiver->连接成功, ssid = ${WifiUtils.wifiManager.connectionInfo.ssid}"
                                )

                                if (!isApi29Connect) {
                                    val request = pendingRequest ?: return
                                    // connectionInfo.ssid is quoted, so "\"HomeNet\"" becomes
                                    // HomeNet before the comparison. A CONNECTED broadcast for
                                    // some other network leaves the request pending.
                                    if (request.wifiResult.ssid != WifiUtils.wifiManager.connectionInfo.ssid?.replace(
                                            "\"",
                                            ""
                                        )
                                    ) return
                                    mainScope.launch {
                                        request.result.success(true)
                                    }
                                    // Cleared so that later CONNECTED broadcasts cannot reply
                                    // again; a Flutter Result accepts only one reply.
                                    pendingRequest = null
                                }

                            }

                            else -> {
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger2.error(TAG, Unit.toString())
                    }
                }

                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION -> {

                    Logger2.info(TAG, "收到广播：SUPPLICANT_STATE_CHANGED_ACTION")

                    // The default only has to differ from ERROR_AUTHENTICATING, so a broadcast
                    // without the extra is not treated as a wrong password.
                    val intSupplicantError =
                        intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123)
                    if (WifiManager.ERROR_AUTHENTICATING == intSupplicantError) {
                        Logger2.error(
                            TAG,
                            "密码错误 ssid:${pendingRequest?.wifiResult?.ssid}" + "  connectSSID=>${
                                WifiUtils.wifiManager.configuredNetworks?.map {
                                    it.SSID
                                }
                            }"
                        )
                        // On the legacy path a wrong password answers false. The clear runs inside
                        // the coroutine, after the reply.
                        if (!isApi29Connect) {
                            mainScope.launch {
                                pendingRequest?.result?.success(false)
                                pendingRequest = null
                            }
                            return
                        }
                    }
                }

                WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION -> {
                    Logger2.info(TAG, "ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION")
                }

                else -> {
                    Logger2.info(TAG, "BroadcastReceiver~~~~~action:${intent.action}")
                }
            }
        }
    }

    init {
        val context = WifiUtils.context
        val filter = IntentFilter().apply {
            addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                addAction(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)
            }
        }
        context.registerReceiver(receiver, filter)
    }

    private val connectivityManager: ConnectivityManager get() = WifiUtils.connectivityManager

    /**
     * One callback instance is reused for every API 29 request, so it must be unregistered before
     * it is passed to requestNetwork again.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            Logger2.info(
                TAG,
                "connectManager->onAvailable, ssid = ${WifiUtils.wifiManager.connectionInfo.ssid}"
            )
            val request = pendingRequest ?: return
            // Same quote-stripped SSID match as the receiver uses. An onAvailable for a different
            // network is ignored.
            if (request.wifiResult.ssid != WifiUtils.wifiManager.connectionInfo.ssid?.replace("\"", "")) return
            mainScope.launch {
                request.result.success(true)
            }
            pendingRequest = null
        }

        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            Logger2.info(TAG, "connectManager->onBlockedStatusChanged")
        }

        override fun onCapabilitiesChanged(
            network: Network, networkCapabilities: NetworkCapabilities
        ) {
            Logger2.info(TAG, "connectManager->onCapabilitiesChanged")
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            Logger2.info(TAG, "connectManager->onLinkPropertiesChanged")
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            Logger2.info(TAG, "connectManager->onLosing")
        }

        override fun onLost(network: Network) {
            Logger2.info(TAG, "connectManager->onLost")
            // Unregistering releases the network request made in connectApi29, so the system may
            // drop that specifier network.
            connectivityManager.unregisterNetworkCallback(this)
        }

        override fun onUnavailable() {
            Logger2.info(TAG, "connectManager->onUnavailable")
            val request = pendingRequest ?: return
            mainScope.launch {
                request.result.success(false)
                // The identity check stops this delayed clear from wiping a newer request that
                // connect stored before the coroutine ran.
                if (pendingRequest === request) pendingRequest = null
            }
        }
    }

    fun connect(result: MethodChannel.Result, wifi: WifiConfig) {
        // Stored before dispatching, so that both the synchronous failure paths below and the
        // later callbacks find it.
        pendingRequest = PendingRequest(result, wifi)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectApi29(wifi.ssid, wifi.password, security = wifi.security)
        } else {
            connectLegacy(wifi.ssid, wifi.password, security = wifi.security)
        }
    }

    private fun connectLegacy(ssid: String, password: String, security: String) {
        val configuration = WifiConfigurationFactory.create(
            wifiManager = WifiUtils.wifiManager, ssid, password, security
        )
        // addNetwork returns -1 when the configuration is rejected. That failure is answered at
        // once on the calling thread instead of through mainScope.
        val netId = WifiUtils.wifiManager.addNetwork(configuration)
        if (netId == -1) {
            pendingRequest?.result?.success(false)
            pendingRequest = null
            return
        }
        // Enabling with attemptConnect set to true starts the join. Success arrives later as a
        // NETWORK_STATE_CHANGED broadcast.
        WifiUtils.wifiManager.enableNetwork(netId, true)
    }

    private fun connectApi29(ssid: String, password: String, security: String) {
        Logger2.info(TAG, "ssid = $ssid , pwd = ****** , connectApi29 ......")
        // Matching is a case-insensitive substring test, so "wpa2-psk" takes the first branch. A
        // string containing both names uses WPA2, and anything else, open networks included,
        // yields null.
        val specifier: WifiNetworkSpecifier? = when {
            security.contains("WPA2-PSK", true) -> {
                WifiNetworkSpecifier.Builder().setSsid(ssid).setWpa2Passphrase(password)
                    .build()
            }

            security.contains("WPA3-SAE", true) -> {
                WifiNetworkSpecifier.Builder().setSsid(ssid).setWpa3Passphrase(password)
                    .build()
            }
            else -> null
        }

        // An unsupported security type is answered false at once, and no network request is made.
        if (specifier == null) {
            pendingRequest?.result?.success(false)
            pendingRequest = null
            return
        }
        val request: NetworkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(specifier)
            .build()
        // requestNetwork throws if this callback is already registered. Unregistering first clears
        // any earlier request, and the exception raised when nothing was registered is ignored.
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
        }
        connectivityManager.requestNetwork(request, networkCallback)
    }

    /**
     * Returns true at once. The work runs on GlobalScope, and failures are only logged.
     */
    fun disconnect(): Boolean {
        GlobalScope.launch {
            // Acts on whatever network is current, not only one added by connect. It disables,
            // forgets and then disconnects it.
            val connectionInfo = WifiUtils.wifiManager.connectionInfo
            if (null != connectionInfo) {
                val networkId = connectionInfo.networkId
                WifiUtils.wifiManager.apply {
                    disableNetwork(networkId)
                    removeNetwork(networkId)
                    disconnect()
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // On API 29+ this drops the specifier request. If no request was registered,
                    // the resulting IllegalArgumentException is only logged.
                    WifiUtils.connectivityManager.unregisterNetworkCallback(networkCallback)
                } catch (e: IllegalArgumentException) {
                    Logger2.error("zl_wifiProxy", "disconnect error exception = $e")
                }
            }
        }.invokeOnCompletion {
            if (it != null) {
                Logger2.error("zl_wifiProxy", "disconnect error exception = $it")
            }
        }
        return true
    }

    /**
     * Pairs the Flutter reply handle with the requested config, so that asynchronous callbacks can
     * match by SSID and answer the right call.
     */
    class PendingRequest(val result: MethodChannel.Result, val wifiResult: WifiConfig)

    companion object {
        private const val TAG = "WifiProxy"
    }
}
