/*
 * Holds one received UDP datagram of up to 1500 bytes and decodes RTP and H.264 header fields
 * straight from its bytes. The buffer, data and datagram share one backing array, so receiving
 * into datagram fills what the getters read. sequence is set externally and combined with the
 * 16-bit seqNumber into index, which compareTo follows.
 */
package com.jalrilio.m_pocket_plugin.rtsp

import java.net.DatagramPacket
import java.nio.ByteBuffer

class RTPPackage: Comparable<RTPPackage> {

    companion object {
        const val MAX_DATAGRAM_LENGTH: Int = 1500

        private fun toUnsignedInt(value: Byte): Int {
            return value.toInt() and 0xFF
        }
    }

    val buffer = ByteBuffer.allocate(MAX_DATAGRAM_LENGTH)!!

    val datagram: DatagramPacket by lazy { DatagramPacket(data, MAX_DATAGRAM_LENGTH) }

    val data: ByteArray by lazy { buffer.array() }

    var sequence = 0

    /**
     * For fragmentation units (type 28), the NAL header is rebuilt from the NRI bits of byte 12
     * and the type bits of byte 13.
     */
    val nalType: Byte
        get() = if (isFragmented) (data[12].toInt() and 0x60 or (data[13].toInt() and 0x1F)).toByte() else data[12]

    val seqNumber: Int
        get() = toUnsignedInt(data[2]).shl(8) or toUnsignedInt(data[3])

    val timestamp: Int
        get() = toUnsignedInt(data[4]).shl(24) or
                toUnsignedInt(data[5]).shl(16) or
                toUnsignedInt(data[6]).shl(8) or
                toUnsignedInt(data[7])

    val payloadType: Int
        get() = (if (isFragmented) data[13].toInt() else data[12].toInt()) and 0x1F

    /**
     * The 12-byte fixed RTP header is followed by 1 NAL header byte, or by 2 bytes (indicator and
     * FU header) when fragmented.
     */
    val headerLength: Int
        get() = if (isFragmented) 14 else 13

    val payloadLength: Int
        get() = datagram.length - headerLength

    val isMarker: Boolean
        get() = (toUnsignedInt(data[1]) and 0x80) > 0

    val isFragmented: Boolean
        get() = (data[12].toInt() and 0x1F) == 28

    /**
     * For example, sequence 1 with seqNumber 3 gives 65539.
     */
    val index: Int
        get() = (sequence shl 16) + seqNumber

    val key: Int
        get() = "$timestamp-$payloadType".hashCode()

    /**
     * For a received 1000-byte fragmented datagram, the buffer's position becomes 14 and its limit
     * 1000, so only the payload is exposed.
     */
    fun prepareBuffer(): ByteBuffer {
        buffer.clear().position(headerLength).limit(datagram.length)
        return buffer
    }

    override fun compareTo(other: RTPPackage): Int {
        return if (this.sequence != other.sequence) {
            this.sequence - other.sequence
        } else {
            seqNumber - other.seqNumber
        }
    }

    override fun toString(): String {
        return "{RTP\$[index:$index, time:$timestamp, mark:$isMarker]<$payloadType>(${datagram.length -12})}"
    }
}
