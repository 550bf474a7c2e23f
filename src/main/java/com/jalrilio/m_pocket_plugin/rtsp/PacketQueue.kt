package com.jalrilio.m_pocket_plugin.rtsp

/**
 * The received RTP packets in order (they may arrive out of order over UDP); the head's run of
 * packets sharing one key (one NAL unit of one frame) is looked at and taken together.
 */
class PacketQueue<E : Comparable<E>> {
    private val items = ArrayList<E>()

    fun add(element: E) {
        var i = items.size
        while (i > 0 && items[i - 1] > element) i--
        items.add(i, element)
    }

    fun first(): E? = items.firstOrNull()

    fun last(): E? = items.lastOrNull()

    fun count(): Int = items.size

    fun clear() = items.clear()

    /** The leading run of packets whose key equals the head's; null when empty. */
    fun peekAll(key: (E) -> Int): List<E>? {
        val head = items.firstOrNull() ?: return null
        val headKey = key(head)
        var end = 1
        while (end < items.size && key(items[end]) == headKey) end++
        return items.subList(0, end).toList()
    }

    /** Removes and returns what peekAll would give. */
    fun takeAll(key: (E) -> Int): MutableList<E>? {
        val run = peekAll(key) ?: return null
        items.subList(0, run.size).clear()
        return run.toMutableList()
    }
}
