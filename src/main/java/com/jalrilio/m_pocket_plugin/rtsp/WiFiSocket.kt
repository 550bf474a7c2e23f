package com.jalrilio.m_pocket_plugin.rtsp

import android.content.Context
import com.jalrilio.m_pocket_plugin.util.WifiUtils
import java.io.IOException
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * The RTSP control connection: a TCP socket through the Wi-Fi network, read on its own thread;
 * what it reads, and its connection changes, go to the listener. Sends are queued on one thread.
 */
class WiFiSocket(private val context: Context) {

    interface Listener {
        fun onConnected(wifi: WiFiSocket)
        fun onDisconnected(wifi: WiFiSocket)
        fun onDataReceived(byteArray: ByteArray)
        fun onStateChanged(newState: RTSPClient.State)
    }

    @Volatile
    private var listener: Listener? = null

    @Volatile
    private var socket: Socket? = null
    private var output: OutputStream? = null
    private val sender = Executors.newSingleThreadExecutor()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun connect(ip: String, port: Int) {
        thread(name = "rtsp-socket") {
            WifiUtils.init(context)
            val socket = WifiUtils.newSocket()
            try {
                socket.connect(InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS)
            } catch (e: IOException) {
                runCatching { socket.close() }
                listener?.onStateChanged(RTSPClient.State.failSocket)
                return@thread
            }
            this.socket = socket
            output = socket.getOutputStream()
            listener?.onConnected(this)
            val buffer = ByteArray(64 * 1024)
            try {
                val input = socket.getInputStream()
                while (true) {
                    val length = input.read(buffer)
                    if (length < 0) break
                    listener?.onDataReceived(buffer.copyOf(length))
                }
            } catch (_: IOException) {
            }
            // A close from this side has already cleared the field: only a lost link is reported.
            if (this.socket === socket) {
                this.socket = null
                runCatching { socket.close() }
                listener?.onDisconnected(this)
            }
        }
    }

    fun send(data: ByteArray) {
        val stream = output ?: return
        sender.execute {
            runCatching { stream.write(data) }
        }
    }

    fun disconnect() {
        val current = socket ?: return
        socket = null
        output = null
        // Queued after the last send, so a TEARDOWN still goes out before the close.
        sender.execute { runCatching { current.close() } }
    }

    fun isConnected(): Boolean = socket?.isConnected == true

    private companion object {
        const val CONNECT_TIMEOUT_MS = 5000
    }
}
