/*
 * Routes Flutter method-channel calls named "method/wifi/<action>" to Wi-Fi operations and replies
 * through each call's MethodChannel.Result. onMethodCall matches the full method name and passes
 * the result to a helper. Connecting and disconnecting go through a lazily created WifiProxy,
 * while status queries, enabling and waiting go through WifiUtils. The waiting call replies from
 * callbacks by launching onto one shared MainScope, so the reply runs on the main dispatcher. A
 * method name that matches no branch gets no reply at all.
 */
package com.jalrilio.m_pocket_plugin.channel

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.provider.Settings
import unnamed.Logger2
import com.jalrilio.m_pocket_plugin.util.WifiConfig
import com.jalrilio.m_pocket_plugin.util.WifiProxy
import com.jalrilio.m_pocket_plugin.util.WifiUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object WifiChannelHandle : BaseChannel {

    /**
     * channel is a compile-time constant, so reading it here, before its declaration, still yields
     * "method/wifi".
     */
    override val channelName: String = channel

    private const val channel = "method/wifi"

    private val wifiProxy by lazy { WifiProxy() }

    private val mainScope by lazy { MainScope() }

    fun connect(result: MethodChannel.Result, call: MethodCall) {
        // If the "ssid" or "password" argument is missing, the !! throws before any reply is sent.
        // Security is always "WPA2-PSK" whatever the network uses, and WifiProxy, not this method,
        // replies on result.
        wifiProxy.connect(result, WifiConfig(
            ssid = call.argument("ssid")!!,
            password = call.argument("password")!!,
            security = "WPA2-PSK"
        ))
    }

    @SuppressLint("HardwareIds")
    fun currentInfo(result: MethodChannel.Result) {
        val wifiInfo = WifiUtils.wifiManager.connectionInfo
        val vpn = WifiUtils.isVpnConnected()
        Logger2.info(wifiInfo.toString())
        // When the platform reports the "<unknown ssid>" placeholder, the ssid value is replaced
        // by null; the IP is turned into dotted form by formatIp.
        mapOf(
            "ssid" to wifiInfo.ssid.takeIf { it != "<unknown ssid>" },
            "mac" to wifiInfo.macAddress,
            "ip" to wifiInfo.ipAddress.formatIp(),
            "vpn" to vpn
        ).let {
            result.success(it)
        }
    }

    fun disconnect(result: MethodChannel.Result, call: MethodCall) {
        result.success(wifiProxy.disconnect())
    }

    fun enable(result: MethodChannel.Result) {
        // On Android Q and later this only opens the internet connectivity panel, so true means
        // the panel was launched, not that Wi-Fi is on. FLAG_ACTIVITY_NEW_TASK is required when
        // the start comes from a context that is not an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //todo 无法主动enable
            val intent = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            WifiUtils.context.startActivity(intent)
            result.success(true)
        } else {
            if (WifiUtils.wifiManager.isWifiEnabled) {
                result.success(true)
            } else {
                // On older versions the state is set directly, and the reply is true whether or
                // not the setter took effect.
                WifiUtils.wifiManager.isWifiEnabled = true
                result.success(true)
            }
        }
    }

    fun isOpened(result: MethodChannel.Result) {
        result.success(WifiUtils.wifiManager.isWifiEnabled)
    }

    fun only(result: MethodChannel.Result, call: MethodCall) {
        // A null or non-Boolean argument counts as false, so the call waits for Wi-Fi to be
        // disabled.
        val args = call.arguments as? Boolean ?: false
        if (args) {
            WifiUtils.waitUntilEnabled {
                // The callback may arrive on another thread; relaunching on mainScope posts the
                // reply to the main dispatcher, which Flutter requires for results.
                mainScope.launch {result.success(it)}
            }
        } else {
            WifiUtils.waitUntilDisabled {
                mainScope.launch {result.success(it)}
            }
        }
    }

    /**
     * Formats a little-endian IPv4 address as dotted decimal.
     */
    fun Int.formatIp(): String {
        return "${this and 0xff}.${this shr 8 and 0xff}.${this shr 16 and 0xff}.${this shr 24 and 0xff}"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            /**
             * 判断wifi是否已打开
             */
            "$channel/isOpened" -> {
                isOpened(result)
            }
            /**
             * 尝试开启wifi
             */
            "$channel/enabled" -> {
                enable(result)
            }
            /**
             * 断开wifi连接
             */
            "$channel/disconnect" -> {
                disconnect(result, call)
            }
            /**
             * 获取当前连接的wifi信息
             */
            "$channel/currentInfo" -> {
                currentInfo(result)
            }
            /**
             * 连接wifi
             */
            "$channel/connect" -> {
                connect(result, call)
            }
            /**
             * only wifi
             */
            "$channel/only" -> {
                only(result, call)
            }

        }
    }
}
