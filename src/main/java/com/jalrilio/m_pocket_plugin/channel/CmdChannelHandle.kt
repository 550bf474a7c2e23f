/*
 * Bridges a Flutter method channel to one TCP command socket held in this singleton. A call to
 * open waits up to five seconds for WifiUtils to supply a socket. Then connect dials the device on
 * a background thread, wraps its streams and starts readLoop. Incoming bytes are decoded, split by
 * MessageSplitter and pushed to Flutter as notify events, while write sends text out as UTF-8
 * bytes. closeSocket clears the socket, both streams and the splitter together and reports
 * disconnected.
 */
package com.jalrilio.m_pocket_plugin.channel

import com.jalrilio.m_pocket_plugin.data.ChannelState
import com.jalrilio.m_pocket_plugin.util.WifiUtils
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import unnamed.Logger2
import unnamed.MessageSplitter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object CmdChannelHandle: BaseChannel {
    /**
     * Set only in open's waitForSocket callback and nulled by closeSocket; while it is non-null,
     * open answers true without asking for a new socket.
     */
    private var socket: Socket? = null

    var inputStream: DataInputStream? =
        null

    /**
     * closeSocket may clear this at any time, so write checks it both before and inside its
     * coroutine.
     */
    var outputStream: DataOutputStream? =
        null
    override val channelName: String = "method/channel/cmd"

    /**
     * 返回当前的状态
     */
    private fun currentState(result: MethodChannel.Result) {
        // A null socket counts as disconnected, and the reply is the enum ordinal rather than its
        // name.
        if (socket?.isConnected == true) {
            result.success(ChannelState.connected.ordinal)
        } else {
            result.success(ChannelState.disconnected.ordinal)
        }
    }

    private fun close(result: MethodChannel.Result) {
        // Flutter sees disconnecting first, then the disconnected event that closeSocket sends
        // itself.
        send(
            "method/channel/cmd/stateChanged", ChannelState.disconnecting.ordinal
        )
        closeSocket()
        GlobalScope.launch(Dispatchers.Main) {
            result.success(true)
        }
    }

    /**
     * 连接socket
     */
    private fun connect(result: MethodChannel.Result) {
        val currentSocket = socket
        if (currentSocket == null) {
            result.success(false)
            return
        }
        if (currentSocket.isConnected) {
            Logger2.info("已连接")
            result.success(true)
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                val runCatching = runCatching {
                    Logger2.info("准备连接socket")
                    // Host and port come from system properties with built-in fallbacks, and the
                    // attempt throws after 5000 ms; that failure is caught by runCatching.
                    currentSocket.connect(
                        InetSocketAddress(
                            System.getProperty("m_pocket.device.host", "192.168.42.1"),
                            Integer.getInteger("m_pocket.cmd.port", 7878)
                        ), 5000
                    )
                    Logger2.info("连接:${currentSocket.isConnected}")
                    inputStream = currentSocket.inputStream?.let {
                        DataInputStream(it)
                    }
                    outputStream = currentSocket.outputStream?.let {
                        DataOutputStream(it)
                    }
                    // Must follow the stream assignments, because readLoop only starts reading if
                    // inputStream is already set.
                    readLoop()
                    send(
                        "method/channel/cmd/stateChanged", ChannelState.connected.ordinal
                    )
                }
                Logger2.info("connect:${runCatching.isSuccess}")
                // The failed socket is dropped, so the next open connects again instead of
                // answering true.
                if (runCatching.isFailure) {
                    closeSocket()
                }
                // Flutter results are answered on the main thread.
                withContext(Dispatchers.Main) {
                    result.success(runCatching.isSuccess)
                }
            }
        }
    }

    /**
     * 打开
     */
    private fun open(result: MethodChannel.Result) {
        GlobalScope.launch(Dispatchers.Main) {
            val statePing = socket
            if (statePing == null) {
                // If no socket arrives within 5000 ms, the timeout cancels this coroutine and
                // invokeOnCompletion below answers false.
                withTimeout(5000L) {
                    WifiUtils.waitForSocket { socket ->
                        this@CmdChannelHandle.socket = socket
                        this@CmdChannelHandle.send(
                            "method/channel/cmd/stateChanged", ChannelState.connecting.ordinal
                        )
                        this@CmdChannelHandle.connect(result)
                    }
                }
            } else {
                result.success(true)
            }
        }.invokeOnCompletion {
            // Any non-null cause, timeout or other failure, answers false; a normal completion
            // leaves the reply to connect or to the branch above.
            if (it != null) {
                result.success(false)
            }
        }
    }

    private fun readLoop() {
        (inputStream != null).toString()
        // One buffer is reused for every read, so each chunk is copied out before decoding.
        val buffer = ByteArray(1024)
        inputStream?.also { stream ->
            GlobalScope.launch(Dispatchers.IO) {
                Logger2.info("7878 端口已开启")
                while (true) {
                    val runCatching = runCatching {
                        val length = stream.read(buffer)

                        if (length > 0) {
                            // 1. 读取到的原始字节
                            val currentRead = buffer.copyOfRange(0, length)
                            val jsonString = String(currentRead, Charsets.UTF_8)

                            Logger2.info("r<--:$jsonString")

                            // 2. 拼接 (Buffering)
                            val jsons = MessageSplitter.split(jsonString)
                            for (s in jsons) {
                                send("method/channel/cmd/notify", s)
                            }
                        }
                        length
                    }

                    // 返回 -1 表示远端已关闭连接
                    if (runCatching.isFailure || runCatching.getOrDefault(0) < 0) {
                        Logger2.error("result ERROR: $stream")
                        closeSocket()
                        Logger2.error("7878 Socket 已被远程关闭")
                        break
                    }
                }
            }
        }
    }


    private fun closeSocket() {
        // Close errors are ignored so the fields below are always cleared and the disconnected
        // event always goes out.
        runCatching {
            inputStream?.close()
            outputStream?.close()
            socket?.close()
        }
        // Reset together with the socket so the next connection starts with fresh splitter state.
        MessageSplitter.reset()
        this.socket = null
        this.inputStream = null
        this.outputStream = null

        send(
            "method/channel/cmd/stateChanged", ChannelState.disconnected.ordinal
        )
    }

    override fun onMethodCall(
        call: MethodCall, result: MethodChannel.Result
    ) {
        // Unknown method names fall through without any reply on result.
        when (call.method) {
            "method/channel/cmd/open" -> {
                open(result)
            }

            "method/channel/cmd/currentState" -> {
                currentState(result)
            }

            "method/channel/cmd/close" -> {
                close(result)
            }

            "method/channel/cmd/write" -> {
                // The argument becomes text via toString, so a null argument is written as the
                // text "null".
                write(result, call.arguments.toString())
            }
        }
    }

    /**
     * 写入报文
     */
    private fun write(result: MethodChannel.Result, string: String) {
        outputStream ?: let {
            result.success(false)
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            val stream = outputStream
            if (stream != null) {
                val runCatching = runCatching {
                    Logger2.info("w--->:$string")
                    val toByteArray = string.toByteArray(Charsets.UTF_8)
                    // The bytes are written as they are, with no delimiter or length prefix added.
                    stream.write(toByteArray)
                }
                withContext(Dispatchers.Main) {
                    result.success(runCatching.isSuccess)
                }
            } else {
                withContext(Dispatchers.Main) {
                    result.success(false)
                }
            }
        }
    }
}
