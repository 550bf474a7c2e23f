/*
 * Bridges a Flutter method channel to a single TCP socket. The open call takes a socket from
 * WifiUtils.waitForSocket, connects it within five seconds, wraps its streams and starts a
 * background reader. The reader appends incoming bytes to the file chosen by downloadFile and
 * sends the running size back over the channel, while uploadFile streams a local file out through
 * the same socket. All state lives in this object's fields, and the download calls and the reader
 * lock on the object whenever they touch fileOutputStream and fileSize. release resets every field
 * and runs on close, on a failed or timed-out connect, and when the reader stops.
 */
package com.jalrilio.m_pocket_plugin.channel

import com.jalrilio.m_pocket_plugin.util.WifiUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import unnamed.Logger2

object DataChannelHandle : BaseChannel {
    override val channelName = "method/channel/data"

    private var socket: Socket? = null
    var inputStream: DataInputStream? = null
    var outputStream: DataOutputStream? = null
    var fileOutputStream: FileOutputStream? = null
    /**
     * Starts at the download file's existing length, so reported sizes are totals on disk: a
     * 100-byte file plus a 50-byte chunk reports 150.
     */
    var fileSize = 0L
    /**
     * Always answers true, even when nothing was open.
     */
    fun close(result: Result) {
        release()
        GlobalScope.launch(Dispatchers.Main) {
            result.success(true)
        }
    }

    /**
     * Answers false when no download is open. Otherwise it closes the stream under the lock, so
     * the reader never writes into a closed stream, and ignores any error from the close.
     */
    fun closeFile(result: Result) {
        if (fileOutputStream == null) {
            result.success(false)
            return
        }
        synchronized(DataChannelHandle) {
            kotlin.runCatching {
                fileOutputStream?.close()
            }
            fileSize = 0
            fileOutputStream = null
        }
        result.success(true)
    }

    /**
     * Needs createSocket to have stored a socket first and answers false if there is none. A
     * timeout cancels the coroutine, and the completion handler then releases and answers false.
     */
    fun connectSocket(result: Result) {
        val socket = socket ?: run {
            result.success(false)
            return
        }
        if (socket.isConnected) {
            Logger2.debug("8787 connect:已存在连接")
            result.success(true)
            return
        }
        GlobalScope.launch(Dispatchers.Default) {
            withTimeout(5000L) {
                val isConnected = runCatching {
                    socket.connect(InetSocketAddress(
                        System.getProperty("m_pocket.device.host", "192.168.42.1"),
                        Integer.getInteger("m_pocket.data.port", 8787)))
                    Logger2.debug("8787 isConnected:${socket.isConnected}")
                    // The streams must be set before startRead, which reads inputStream once and
                    // starts nothing if it is null.
                    inputStream = socket.getInputStream()?.let { DataInputStream(it) }
                    outputStream = socket.getOutputStream()?.let { DataOutputStream(it) }
                    startRead()
                    Logger2.debug("8787 端口已开启")
                }
                Logger2.debug("8787 connect:${isConnected.isSuccess}")
                if (isConnected.isFailure) release()

                withContext(Dispatchers.Main) { result.success(isConnected.isSuccess) }
            }
        }.invokeOnCompletion { cause ->
            cause?.let {
                release()
                result.success(false)
            }
        }

    }

    /**
     * Drops any earlier socket before waiting for a new one, and leaves the answer to
     * connectSocket.
     */
    fun createSocket(result: Result) {
        GlobalScope.launch(Dispatchers.Main) {
            if (socket != null) {
                release()
            }
            WifiUtils.waitForSocket {
                socket = it
                connectSocket(result)
            }
        }

    }

    /**
     * A missing or empty path answers notImplemented, and a file that does not exist answers
     * false. The stream opens in append mode, so received bytes are added to what the file already
     * holds.
     */
    fun downloadFile(result: Result, call: MethodCall) {
        val path = call.arguments?.toString()
        if (path.isNullOrEmpty()) {
            result.notImplemented()
            return
        }
        val file = File(path)
        if (!file.exists()) {
            Logger2.error("文件$path 不存在")
            result.success(false)
            return
        }
        // Swaps the target under the lock, so the reader moves to the new file only between
        // chunks.
        synchronized(DataChannelHandle) {
            kotlin.runCatching { fileOutputStream?.close() }
            fileSize = file.length()
            fileOutputStream = FileOutputStream(file, true)
        }
        Logger2.debug("创建文件下载流：${fileOutputStream}")
        result.success(true)
    }

    /**
     * True once a socket has been supplied, even if it never connected.
     */
    fun isOpened(result: Result) {
        result.success(socket != null)
    }

    /**
     * Method names carry the channel name as a prefix, and a name that matches no case gets no
     * answer at all.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {

        when (call.method) {
            "$channelName/open" -> createSocket(result)
            "$channelName/uploadFile" -> uploadFile(result, call)
            "$channelName/downloadFile" -> downloadFile(result, call)
            "$channelName/closeFile" -> closeFile(result)
            "$channelName/isOpened" -> isOpened(result)
            "$channelName/close" -> close(result)
        }
    }

    /**
     * Nulls every field whether or not the closes succeed, so later calls see a released state.
     */
    fun release() {
        runCatching {
            inputStream?.close()
            outputStream?.close()
            fileOutputStream?.close()
            socket?.close()
            Logger2.debug("8787 release")
        }
        socket = null

        inputStream = null
        outputStream = null
        fileOutputStream = null
        fileSize = 0L
    }

    /**
     * Reads up to 1024 bytes at a time and stops when read returns zero or less. Each chunk goes
     * to the current download file, and a size is sent only while a file is open, so bytes that
     * arrive with no file open are dropped. Any exception also ends in release.
     */
    fun startRead() {
        Logger2.debug("8787:startRead:${inputStream != null}")
        val array = ByteArray(1024)
        inputStream?.let { i ->
            var len = 0
            GlobalScope.launch(Dispatchers.Default) {
                runCatching {
                    while (isActive) {
                        len = i.read(array)
                        if (len <= 0) {
                            Logger2.error("8787:Read Error:  $len")
                            break
                        }
                        val size = synchronized(DataChannelHandle) {
                            fileOutputStream?.let {
                                it.write(array, 0, len)
                                fileSize += len
                                it.flush()
                                fileSize
                            }
                        }
                        size?.let { send("$channelName/fileSize", it) }
                        Logger2.debug("8787:Read Size:  $fileSize")
                    }
                }
                Logger2.error("8787:ERROR Socket 已被远程关闭")
                release()
            }
        }
    }

    /**
     * Sends the file in 8 KB chunks and reports the running total after each write: a 20000-byte
     * file reports 8192, then 16384, then 20000. outputStream is read again for every chunk, so a
     * release partway through makes the upload answer false.
     */
    fun uploadFile(result: Result, call: MethodCall) {
        val path = call.arguments?.toString()
        if (path.isNullOrEmpty()) {
            result.notImplemented()
            return
        }
        val file = File(path)
        if (!file.exists()) {
            result.success(false)
            return
        }
        GlobalScope.launch(Dispatchers.Default) {
            try {
                FileInputStream(file).use { fis ->
                    val buffer = ByteArray(8192) // 8KB buffer
                    var bytesRead = fis.read(buffer)
                    var i = 0
                    while (bytesRead > 0) {
                        (outputStream ?: throw IllegalStateException("8787 not connected"))
                            .write(buffer, 0, bytesRead)
                        i += bytesRead
                        Logger2.debug("upload size $i")
                        send("$channelName/fileSize",i)
                        bytesRead = fis.read(buffer)
                    }
                }
                withContext(Dispatchers.Main) {
                    result.success(true)
                }
            } catch (ignore: Throwable) {
                withContext(Dispatchers.Main) {
                    result.success(false)
                }
            }
        }
    }
}
