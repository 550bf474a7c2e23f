/*
 * Listens for Wi-Fi state broadcasts and forwards each fully-on or fully-off state to
 * WifiChannelHandle as a boolean on "method/wifi/notify/stateChanged".
 */
package com.jalrilio.m_pocket_plugin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.jalrilio.m_pocket_plugin.channel.WifiChannelHandle;

/**
 * wifi状态改变的广播接收者
 */
public final class WiFiReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields 0, which matches neither case. Intermediate states such as
        // enabling or disabling also fall to default, so they send nothing.
        switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, /* defaultValue = */ 0)) {
            case WifiManager.WIFI_STATE_ENABLED: //3 打开WIFI
                WifiChannelHandle.INSTANCE.send("method/wifi/notify/stateChanged",Boolean.TRUE);
                break;
            case WifiManager.WIFI_STATE_DISABLED: //1	关闭WIFI
                WifiChannelHandle.INSTANCE.send("method/wifi/notify/stateChanged",Boolean.FALSE);
                break;
            default:
                break;
        }
    }
}
