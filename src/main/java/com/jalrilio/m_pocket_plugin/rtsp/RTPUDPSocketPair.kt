/*
 * Receives RTP and RTCP datagrams on two adjacent UDP ports and passes each one to a single
 * listener. open first closes any earlier pair, then binds RTP on the given port and RTCP on the
 * next one. Each socket is read by its own IO coroutine, which loops until it is cancelled or
 * receive throws. RTP datagrams land in objects taken from the shared pool, while RTCP uses a
 * fresh 1500-byte buffer each time. The socket and job fields are shared with those loops under
 * the instance lock.
 */
package com.jalrilio.m_pocket_plugin.rtsp

import java.net.DatagramPacket
import java.net.DatagramSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.Logger2

class RTPUDPSocketPair(private val packetPool: RTSPClient.ObjectPool<RTPPackage>) {
    interface PacketListener {
        fun onRtpPacket(pack: RTPPackage)

        fun onRtcpPacket(pack: DatagramPacket)
    }

    private var listener: PacketListener? = null

    private var rtpJob: Job? = null
    private var rtcpJob: Job? = null

    private var rtpSocket: DatagramSocket? = null
    private var rtcpSocket: DatagramSocket? = null

    fun setListener(listener: PacketListener?) {
        this.listener = listener
    }

    /**
     * @param rtpPort port for RTP; RTCP uses rtpPort + 1
     */
    fun open(rtpPort: Int) {
        this.close()
        // If the RTP port cannot be bound, open returns without trying RTCP, and both jobs stay
        // null after the close above.
        rtpJob = openRtp(rtpPort) ?: return
        rtcpJob = openRtcp(rtpPort + 1)
    }

    @Synchronized
    fun close() {
        // Cancelling only stops a loop at its next isActive check; closing the socket below is
        // what makes a blocked receive throw and end the loop.
        rtpJob?.cancel()
        rtpJob = null

        rtcpJob?.cancel()
        rtcpJob = null

        rtpSocket?.close()
        rtpSocket = null

        rtcpSocket?.close()
        rtcpSocket = null
        Logger2.info("RTPSocketPair", "closed")
    }

    private fun openRtcp(rtcpPort: Int): Job? {
        val socket = createSocket(rtcpPort) ?: return null
        rtcpSocket = socket

        val job = GlobalScope.launch(Dispatchers.IO) {
            while (isActive && socket.isBound) {
                val receiveData = ByteArray(1500)
                val receivePacket = DatagramPacket(receiveData, receiveData.size)
                try {
                    // Any failure, including the one raised when close() shuts this socket, ends
                    // the loop silently.
                    socket.receive(receivePacket)
                } catch (e: Throwable) {
                    break
                }
                listener?.onRtcpPacket(receivePacket)
            }
            socket.close()
            // The identity check keeps a loop that exits late from clearing the fields of a newer
            // pair opened since.
            synchronized(this@RTPUDPSocketPair) {
                if (rtcpSocket === socket) {
                    rtcpSocket = null
                    rtcpJob = null
                }
            }
        }
        return job
    }

    private fun openRtp(rtpPort: Int): Job? {
        val socket = createSocket(rtpPort) ?: return null
        // receiveBufferSize just serves as a hint.
        try {
            socket.receiveBufferSize = 1024 * 1024
        } catch (_: Throwable) {
            // ignore
        }
        rtpSocket = socket

        val job = GlobalScope.launch(Dispatchers.IO) {
            while (isActive && socket.isBound) {
                // A free pooled object is reused if there is one, otherwise a new one is built;
                // its datagram is the receive target.
                val rtpp = packetPool.obtain()
                try {
                    socket.receive(rtpp.datagram)
                } catch (e: Throwable) {
                    break
                }

                listener?.onRtpPacket(rtpp)
            }
            socket.close()
            synchronized(this@RTPUDPSocketPair) {
                if (rtpSocket === socket) {
                    rtpSocket = null
                    rtpJob = null
                }
            }
        }
        return job
    }

    private fun createSocket(port: Int): DatagramSocket? {
        // Any bind failure, for example a port already in use, is logged and turned into null.
        val socket = try {
            DatagramSocket(port)
        } catch (e: Throwable) {
            Logger2.error(
                "RTPSocketPair",
                "fail to create udp socket for port:$port! error: $e"
            )
            return null
        }
        return socket
    }
}
