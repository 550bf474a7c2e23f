/*
 * Four states a channel can take while it connects or disconnects.
 */
package com.jalrilio.m_pocket_plugin.data;

public enum ChannelState {
    disconnected,connecting,connected,disconnecting
}
