/*
 * Gives each channel handler a name and a default send that pushes a call to Dart over the
 * plugin's shared channel.
 */
package com.jalrilio.m_pocket_plugin.channel

import com.jalrilio.m_pocket_plugin.MPocketPlugin
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

interface BaseChannel: MethodChannel.MethodCallHandler {
    val channelName:String

    fun send(method:String,o: Any?){
        // The launch moves the call onto the main thread, so send can be called from any thread.
        GlobalScope.launch(Dispatchers.Main){
            MPocketPlugin.channel.invokeMethod(method,o)
        }
    }
}
