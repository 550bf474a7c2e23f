/*
 * Same ordering as StartTimeComparator: ascending by timeline start time, with each argument cast
 * to AudioTrackItem.
 */
package com.selronex.videoedit.view

import com.selronex.daolib.operating.AudioTrack

class StartTimeOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as AudioTrack.AudioTrackItem).timeLineRange.startTime,
            (o2 as AudioTrack.AudioTrackItem).timeLineRange.startTime
        )
    }
}
