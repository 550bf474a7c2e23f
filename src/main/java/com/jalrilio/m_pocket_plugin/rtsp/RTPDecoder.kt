/*
 * Orders incoming RTP packets in a PacketQueue and passes each finished group of packets that
 * share a key to a RetransmitListener. put, setListener and release all run as coroutines on one
 * single-thread dispatcher. The queue and the listener are therefore touched by one thread at a
 * time, in submission order. put stamps each packet with a wrap counter before queueing it, and
 * checkLoss then decides whether the head group is complete or lost.
 */
package com.jalrilio.m_pocket_plugin.rtsp

import unnamed.Logger2
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import kotlin.math.abs

class RTPDecoder {

    private val dispatcher: ExecutorCoroutineDispatcher by lazy { Executors.newFixedThreadPool(1).asCoroutineDispatcher() }

    private var listener: RetransmitListener? = null

    private val packets = PacketQueue<RTPPackage>()

    private fun checkLoss() {
        val peek = packets.peekAll { it.key } ?: return
        val last = peek.lastOrNull() ?: return
        val first = peek.firstOrNull() ?: return
        // A group is complete when its indices are contiguous, so first 100, last 104 and 5
        // packets give 5 == 5. Overflow means more than 15 other packets are queued behind it.
        val isComplete = last.index - first.index + 1 == peek.size
        val isOverflow = packets.count() - peek.size > 15
        // The group is acted on only once later packets are queued behind it. A complete group
        // goes to resend; otherwise the gap is logged, so indices 100..104 with 4 present log 1.
        if (peek.size < packets.count() && (isComplete || isOverflow)) {
            packets.takeAll { it.key }?.apply {
                if (isComplete) {
                    listener?.resend(this)
                } else {
                    Logger2.warn("RTPDecoder", "operation: 丢包${last.index - first.index + 1 - peek.size}")
                }
            }
            if (isOverflow) {
                // After an overflow drop the next group may also be stale, so the check repeats.
                checkLoss()
            }
        }
    }

    fun put(pack: RTPPackage) = GlobalScope.launch(dispatcher) {
        val last = packets.last()
        val first = packets.first()
        if (last == null || first == null) {
            pack.sequence = 0
            packets.add(pack)
        } else {
            val seqNumber = pack.seqNumber
            // A jump of more than 0x7FFF while first and last share a counter is treated as 16-bit
            // wraparound: after last 65530, a new 3 gets counter+1, so index 65539 sorts after
            // 65530.
            if (last.sequence == first.sequence && abs(seqNumber - last.seqNumber) > 0x7FFF) {
                pack.sequence = last.sequence + 1
            } else {
                pack.sequence = last.sequence
            }
            packets.add(pack)
            checkLoss()
        }
    }

    fun release() = GlobalScope.launch(dispatcher) {
        packets.clear()
        // The dispatcher is closed from inside its own coroutine, so the decoder cannot run
        // further work afterwards.
        dispatcher.close()
    }

    fun setListener(proxy: RetransmitListener?)  = GlobalScope.launch(dispatcher) {
        listener = proxy
    }

    interface RetransmitListener {
        fun resend(packet: MutableList<RTPPackage>)
    }

    companion object {}

}
