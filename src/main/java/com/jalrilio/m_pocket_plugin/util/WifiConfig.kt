package com.jalrilio.m_pocket_plugin.util

/**
 * The network to join: its SSID, password and security type (e.g. "WPA2-PSK").
 */
data class WifiConfig(val ssid: String, val password: String, val security: String)
