package com.jalrilio.m_pocket_plugin.channel

import com.jalrilio.m_pocket_plugin.MPocketPlugin
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.mc1
import unnamed.ql1

interface BaseChannel: mc1.c {
    val channelName:String

    /**
     * Returns at once; the send runs later on GlobalScope, outcome unreported.
     */
    fun send(method:String,o: Any?){
        GlobalScope.launch(ql1.c()){
            MPocketPlugin.channel.c(method,o)
        }
    }
}
