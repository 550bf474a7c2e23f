/*
 * Drives an RTSP session over a WiFiSocket and feeds the received video to the decoders. play
 * checks and resolves the URL, then connects. Each response is routed by its CSeq, so the chain
 * runs OPTIONS, DESCRIBE, SETUP, PLAY, after which a timer sends GET_PARAMETER. The SETUP reply
 * opens the UDP pair, whose RTP packets go to RTPDecoder. Packets it hands back through resend are
 * queued on VideoDecoder, and packets reported as submitted return to the shared pool. Requests go
 * out only while playUrl is set, that is between play and reset.
 */
package com.jalrilio.m_pocket_plugin.rtsp

import android.content.Context
import android.media.MediaFormat
import android.util.Size
import android.view.Surface
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.URI
import java.net.UnknownHostException
import java.util.LinkedList
import java.util.Timer
import kotlin.concurrent.scheduleAtFixedRate
import unnamed.Logger2
import unnamed.RTSPRequest

class RTSPClient(
    context: Context,
    private val onSizeChanged: (size: Size) -> Unit
) : WiFiSocket.Listener,
    RTPUDPSocketPair.PacketListener,
    RTPDecoder.RetransmitListener,
    VideoDecoder.DecoderListener {

    enum class State {
        notBegin,
        connecting,
        failURL,
        failNoNet,
        failOnVPN,
        failSocket,
        failStream,
        failCloseByRemote,
        playing
    }

    /**
     * Elements are reused in the order they were recycled, and obtain builds a new one only when
     * the list is empty; nothing caps how many are kept.
     */
    class ObjectPool<E>(private val factory: () -> E) {
        private val items = LinkedList<E>()

        @Synchronized
        fun obtain(): E {
            return items.removeFirstOrNull() ?: factory()
        }

        @Synchronized
        fun recycle(elements: List<E>) {
            items.addAll(elements)
        }
    }

    private val socket = WiFiSocket(context)

    /**
     * Lazy because packPool is declared further down and is still null while earlier initializers
     * run; the first access, in init, comes after packPool is set.
     */
    private val pair: RTPUDPSocketPair by lazy { RTPUDPSocketPair(packPool) }
    private val rtpDecoder = RTPDecoder()
    private val videoDecoder = VideoDecoder()

    private var stateListener: ((State) -> Unit)? = null

    private var playUrl: String? = null
    private var sessionId: String? = null

    private var keepAliveTimer: Timer? = null

    private val packPool = ObjectPool<RTPPackage> { RTPPackage() }

    init {
        socket.setListener(this)
        pair.setListener(this)
        rtpDecoder.setListener(this)
        videoDecoder.attachListener(this)
    }

    fun setSurface(surface: Surface) {
        Logger2.info("RTSPClient", "set: surface!!!")
        videoDecoder.attachSurface(surface)
    }

    fun sendSetup(sdp: String) {
        val lines = sdp.split("\r\n")
        val track = "track1"
        val controlTrack =
            lines.lastOrNull { line ->
                line.startsWith("a=control:", true)
            }

        var trackName = track
        if (controlTrack != null) {
            // The text after "a=control:" is kept, e.g. "a=control:trackID=1" gives
            // "trackID=1".
            trackName = controlTrack.substring("a=control:".length)
        }

        trackName = trackName.trim()
        // These ports must match pair.open in handleSetup: RTP on 53686, RTCP on 53687 by default.
        val rtpPort = Integer.getInteger("m_pocket.rtp.port", 53686)
        val map = mapOf(RTSPMessageKey.TRANSPORT to "RTP/AVP;unicast;client_port=$rtpPort-${rtpPort + 1}")
        val setupUrl = if (trackName.contains("://")) trackName else "$playUrl/$trackName"
        sendRequest(RTSPMethod.SETUP, setupUrl, map)
    }

    fun reset() {
        // TEARDOWN needs the URL and the session, so it goes out before they are cleared.
        sendTeardown()
        playUrl = null
        sessionId = null

        keepAliveTimer?.cancel()
        keepAliveTimer = null

        pair.close()
        socket.disconnect()
        rtpDecoder.release()
        videoDecoder.release()
    }

    override fun onStateChanged(newState: State) {
        stateListener?.invoke(newState)
    }

    override fun onFormatChanged(format: MediaFormat) {
        // A size is reported only when both the width and the height keys are present.
        if (!format.containsKey(MediaFormat.KEY_WIDTH)) {
            return
        }
        val width = format.getInteger(MediaFormat.KEY_WIDTH)

        if (!format.containsKey(MediaFormat.KEY_HEIGHT)) {
            return
        }
        val height = format.getInteger(MediaFormat.KEY_HEIGHT)
        onSizeChanged(Size(width, height))
    }

    override fun onFirstFrame() {
        stateListener?.invoke(State.playing)
    }

    override fun onConnected(wifi: WiFiSocket) {
        Logger2.info("RTSPClient", "onConnected: $wifi")
        stateListener?.invoke(State.connecting)

        sendOptions()
    }

    override fun onDisconnected(wifi: WiFiSocket) {
        Logger2.info("RTSPClient", "onDisconnected: $wifi - ")
        // Reported before reset, which leaves stateListener in place so later calls can still
        // reach it.
        stateListener?.invoke(State.failSocket)
        reset()
    }

    override fun onPacketsSubmitted(packs: List<RTPPackage>) {
        // Packets the decoder is done with go back to the pool, where the RTP receive loop picks
        // them up again.
        packPool.recycle(packs)
    }

    override fun onDataReceived(byteArray: ByteArray) {
        // Decoded with the platform default charset. Unparsable data, or a CSeq matching no
        // method's seq, is dropped.
        val rtspString = String(byteArray)
        val response = RTSPResponse.parse(rtspString) ?: return

        val seq = response.cseq
        if (seq == RTSPMethod.OPTIONS.seq) {
            handleOptions(response)
        } else if (seq == RTSPMethod.DESCRIBE.seq) {
            handleDescribe(response)
        } else if (seq == RTSPMethod.SETUP.seq) {
            handleSetup(response)
        } else if (seq == RTSPMethod.PLAY.seq) {
            handlePlay(response)
        } else if (seq == RTSPMethod.TEARDOWN.seq) {
            handleTeardown(response)
        } else if (seq == RTSPMethod.GET_PARAMETER.seq) {
            // keep-alive response, nothing to do
        } else if (seq == RTSPMethod.SET_PARAMETER.seq) {
            // nothing to do
        }
    }

    override fun resend(packs: MutableList<RTPPackage>) {
        videoDecoder.enqueuePackets(packs)
    }

    override fun onRtpPacket(pack: RTPPackage) {
        rtpDecoder.put(pack)
    }

    override fun onRtcpPacket(pack: DatagramPacket) {
        // RTCP packets are ignored
    }

    fun sendDescribe() {
        sendRequest(RTSPMethod.DESCRIBE, null, mapOf(RTSPMessageKey.ACCEPT to "application/sdp"))
    }

    fun sendGetParameter() {
        sendRequest(RTSPMethod.GET_PARAMETER)
    }

    fun isConnected(): Boolean {
        return socket.isConnected()
    }

    private fun handleDescribe(response: RTSPResponse) {
        val sdp = response.body
        if (sdp != null) {
            sendSetup(sdp)
        }
    }

    private fun handleOptions(response: RTSPResponse) {
        // Once PLAY has started the keep-alive timer, a later OPTIONS reply does not start
        // DESCRIBE again.
        if (keepAliveTimer != null) {
            return
        }

        sendDescribe()
    }

    private fun handlePlay(response: RTSPResponse) {
        keepAliveTimer?.cancel()
        keepAliveTimer = null

        keepAliveTimer = Timer("com.example.rtsp.head")
        val delay = 5000L
        // The first GET_PARAMETER goes out after 5 s and then every 10 s, e.g. at 5, 15 and 25 s.
        keepAliveTimer!!.scheduleAtFixedRate(delay, delay * 2) {
            sendGetParameter()
        }
    }

    private fun handleSetup(response: RTSPResponse) {
        // The Session header may carry ";timeout=..."; the requests that follow send only the id.
        sessionId = response.headers?.entries?.firstOrNull { it.key.equals("Session", true) }
            ?.value?.substringBefore(';')?.trim()
        pair.open(Integer.getInteger("m_pocket.rtp.port", 53686))
        sendPlay()
    }

    private fun handleTeardown(response: RTSPResponse) {
        reset()
    }

    fun sendOptions() {
        sendRequest(RTSPMethod.OPTIONS)
    }

    fun sendPlay() {
        val rangeMap = mapOf(RTSPMessageKey.RANGE to "npt=0.000-")
        sendRequest(RTSPMethod.PLAY, null, rangeMap)
    }

    fun sendTeardown() {
        sendRequest(RTSPMethod.TEARDOWN)
    }

    fun play(url: String, completed: (State) -> Unit) {
        Logger2.info("RTSPClient", "play")

        // A malformed URL makes URI.create throw IllegalArgumentException here rather than report
        // failURL.
        val uri = URI.create(url)

        val scheme = uri.scheme
        if (scheme == null) {
            completed(State.failURL)
            return
        }

        val host = uri.host
        if (host == null) {
            completed(State.failURL)
            return
        }

        if (!scheme.equals("rtsp", true)) {
            completed(State.failURL)
            return
        }

        // A URI without a port gives -1, which falls back to the standard RTSP port 554.
        val port = if (uri.port < 0) 554 else uri.port

        // InetAddress.getByName may block the calling thread while it looks the name up.
        val ip = Companion.resolveHost(host)
            ?: return completed(State.failURL)

        val path = uri.path
        if (path == null) {
            completed(State.failURL)
            return
        }

        val portPath = if (uri.port > 0) ":${port}" else ""
        playUrl = "$scheme://$host$portPath$path"

        Logger2.info("RTSPClient", "play: $host $path $playUrl")

        // Set before connecting so that onConnected and any failure can report through it.
        stateListener = completed
        socket.connect(ip, port)
    }

    fun release() {
        // Reset runs first so TEARDOWN and the cleanup happen while listeners are still attached;
        // detaching afterwards leaves late callbacks with no target.
        reset()

        pair.setListener(null)
        socket.setListener(null)
        rtpDecoder.setListener(null)
        videoDecoder.attachListener(null)

        stateListener = null
    }

    fun sendRequest(
        method: RTSPMethod,
        requestUrl: String? = null,
        contentTypeHeader: Map<RTSPMessageKey, String> = emptyMap()
    ): Unit? {
        // Returns null without sending while playUrl is unset. requestUrl overrides the target,
        // and a Session header is added only once SETUP has stored an id.
        return playUrl?.let { url ->
            val headers = contentTypeHeader.toMutableMap()
            headers[RTSPMessageKey.USER_AGENT] = "Sample-Player"
            sessionId?.let {
                headers[RTSPMessageKey.SESSION] = it
            }
            val message = RTSPRequest.create(method, requestUrl ?: url, headers)
            Logger2.info("RTSPClient", "send: $message")
            val data = message.toString().toByteArray()
            socket.send(data)
        }
    }

    @Suppress("SpellCheckingInspection")
    companion object {
        fun resolveHost(host: String) : String? {
            return try {
                // Returns the numeric address as text; a literal IP is returned without a lookup.
                InetAddress.getByName(host).hostAddress
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                null
            }
        }
    }
}
