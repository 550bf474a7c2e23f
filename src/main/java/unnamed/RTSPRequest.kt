package unnamed

import com.jalrilio.m_pocket_plugin.rtsp.RTSPMessageKey
import com.jalrilio.m_pocket_plugin.rtsp.RTSPMethod

/**
 * One RTSP request as it goes on the wire: request line, CSeq (the method's fixed number, by
 * which the reply is routed back), the headers, and the blank line that ends it.
 */
class RTSPRequest private constructor(
    private val method: RTSPMethod,
    private val url: String,
    private val headers: Map<RTSPMessageKey, String>
) {
    override fun toString(): String {
        val text = StringBuilder("${method.rawValue} $url RTSP/1.0\r\nCSeq: ${method.seq}\r\n")
        headers.forEach { (key, value) -> text.append("${key.rawValue}: $value\r\n") }
        return text.append("\r\n").toString()
    }

    companion object {
        fun create(method: RTSPMethod, url: String, headers: Map<RTSPMessageKey, String>) =
            RTSPRequest(method, url, headers)
    }
}
