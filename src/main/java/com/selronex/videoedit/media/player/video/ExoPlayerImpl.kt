/*
 * Plays a Movie's video track as one ExoPlayer playlist, with one clipped media source per usable
 * track item, and maps positions on the edit timeline to a window and an offset inside it.
 * loadMovie builds the playlist, and setMovie or prepare hands it to the player. User seeks go
 * into a two-slot queue that a coroutine drains, one at a time, onto the Handler, while non-user
 * seeks run at once. Player callbacks apply each item's speed, reopen the seek gate through
 * `ready`, run a stored pendingSeek and report completion. An optional ExternalAudioPlayer is kept
 * in step with the overlay audio items when positions are read.
 */
package com.selronex.videoedit.media.player.video

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.view.Surface
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.video.VideoListener
import com.selronex.daolib.operating.AudioTrack
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.VideoTrack
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.module.MediaType
import java.util.concurrent.LinkedBlockingQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AppContextHolder
import unnamed.AudioPlayerImpl
import unnamed.DataCache
import unnamed.ExternalAudioPlayer
import unnamed.Logger2
import unnamed.PlaybackCompletionListener
import unnamed.PlayerInterface
import unnamed.TimeUtils

class ExoPlayerImpl : PlayerInterface<Movie>, CoroutineScope {
    /**
     * Main dispatcher plus its own Job; startSeekCheck launches in GlobalScope instead, so
     * cancelling this Job does not stop that loop.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    val tag = "ExoPlayerImplIPlay"
    private val context: Context = AppContextHolder.getContext()
    val player: SimpleExoPlayer
    var listener: PlaybackCompletionListener? = null
    private val cache: DataCache = DataCache(context, "VideoEditApp")
    private val mediaSourcePlaylist = ConcatenatingMediaSource()
    /**
     * Maps playlist window index to track item index, because items that produce no media source
     * are skipped. For example, if item 1 of items 0, 1, 2 has an empty sourceUrl, this holds [0,
     * 2].
     */
    private val windowItemIndices = ArrayList<Int>()
    /**
     * Gate for the seek worker: it is cleared when a queued seek is posted and set again by
     * onPlayerStateChanged or after 500 ms of a non-empty queue.
     */
    private var ready = true

    private val timelineWindow = Timeline.Window()
    private var externalAudioPlayer: ExternalAudioPlayer<AudioTrack.AudioTrackItem>? = null
    /**
     * Last position passed to seekTo or seekToWindow, so an identical repeat is ignored; the
     * worker resets it to -1 whenever the queue runs empty.
     */
    private var lastPosition = 0L
    val lock = Any()
    /**
     * Capacity 2: the seek methods drop the oldest task before offering when full, so at most the
     * two newest user seeks wait.
     */
    private val taskQueue = LinkedBlockingQueue<Runnable>(2)
    /**
     * Bound to the Looper of the thread that constructs this object; queued seeks run there.
     */
    val handler = Handler()
    private var seekCheckJob: Job? = null
    private var released = false

    var videoIndexChangeListener: (Int, Boolean) -> Unit = { _: Int, _: Boolean -> }

    override fun setRepeatMode(i: Int) {
        player.repeatMode = i
    }

    init {
        player = ExoPlayerFactory.newSimpleInstance(
            context,
            DefaultRenderersFactory(context),
            DefaultTrackSelector(),
            DefaultLoadControl(),
            null
        )

        player.addVideoListener(object : VideoListener {
            override fun onRenderedFirstFrame() {
                Logger2.print(tag, "forePlayer:onRenderedFirstFrame ->")
            }
        })

        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)

        player.addListener(object : Player.EventListener {
            override fun onTracksChanged(array: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
                // Falls back to the raw window index when the window has no mapping entry.
                val itemIndex = windowItemIndices.getOrElse(player.currentWindowIndex) { player.currentWindowIndex }
                Logger2.print(
                    tag, "onTracksChanged : $itemIndex"
                )
                if (array?.length != 0) {
                    try {
                        // Re-reads the current Movie to look up the item's speed; any failure,
                        // such as a bad index, is swallowed and the speed is left unchanged.
                        val movie: Movie = OperatingQueue.getInstance().take()
                        val speed = movie.videoTrack.trackItems[itemIndex].speed
                        setPlaybackSpeed(speed)
                    } catch (e: Exception) {
                    }

                    // Reported only when the new tracks are non-empty or unknown (a null array
                    // also passes the check).
                    videoIndexChangeListener(itemIndex, isPlaying())
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
                Logger2.print(tag, "onPositionDiscontinuity")
                val currentWindowIndex = player.currentWindowIndex
                player.currentTimeline
                val previousWindowIndex = player.previousWindowIndex

                if (reason != Player.DISCONTINUITY_REASON_SEEK
                    && reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION
                    && previousWindowIndex == 0
                ) {
                    player.isPlaying
                }
            }

            override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
                Logger2.print(tag, "onTimelineChanged")
            }

            override fun onPlayerStateChanged(isPlayerReady: Boolean, playbackState: Int) {
                // The first parameter is playWhenReady: playback that reaches the end while meant
                // to play is paused, then the listener is told.
                if (isPlayerReady && playbackState == Player.STATE_ENDED) {
                    pause()
                    this@ExoPlayerImpl.listener?.onCompletion()
                }
                // Whenever playWhenReady is false, the seek gate reopens and any stored
                // pendingSeek is applied. The pendingSeek is cleared only if it differed from the
                // current position; otherwise it is kept.
                if (!isPlayerReady) {
                    ready = true
                    /**
                     * 播放
                     */
                    if (pendingSeek != -1L) {
                        if (pendingSeek != player.currentPosition) {
                            seekToTimelinePosition(pendingSeek)
                            pendingSeek = -1L
                        }
                    }
                }
            }
        })
    }

    private fun loadMovie(movie: Movie) {
        mediaSourcePlaylist.clear()
        windowItemIndices.clear()

        movie.videoTrack?.trackItems?.forEachIndexed { itemIndex, videoTrackItem ->
            //剪切前起始时间
            var startTime =
                (videoTrackItem.selfRange.startTime + videoTrackItem.selfRange.startClipTime * videoTrackItem.speed).toLong() + videoTrackItem.selfRange.transitionClipTime
            if (startTime < 0) {
                startTime = 0
            }
            //剪切后终点时间
            val endTime = (videoTrackItem.selfRange.endTime
                    - videoTrackItem.selfRange.endClipTime * videoTrackItem.speed).toLong()
            Logger2.e(
                "test", "refreshDataSourceInternal -> selfRange.startTime = ${videoTrackItem.selfRange.startTime} selfRange.endTime = ${videoTrackItem.selfRange.endTime} startClipTime = ${videoTrackItem.selfRange.startClipTime} endClipTime = ${videoTrackItem.selfRange.endClipTime} speed = ${videoTrackItem.speed} startTime = $startTime , endTime = $endTime"
            )

            var mediaSource: ClippingMediaSource? = null
            // Image items play a clip of a bundled black video; when the start is 0, 33_333 is
            // used as the start instead.
            if (videoTrackItem.videoTrackType == MediaType.IMAGE.ordinal) {
                try {
                    //图片帧  中断/间隙
                    val dataSource = ProgressiveMediaSource.Factory(cache)
                        .createMediaSource(Uri.parse("asset:///material/black.mp4"))

                    mediaSource = ClippingMediaSource(
                        dataSource,
                        if (startTime == 0L) 33_333 else startTime,
                        endTime
                    )
                } catch (e: Exception) {

                }

            } else {
                // A video item with an empty sourceUrl gets no source and no window, so later
                // windows shift against item indices.
                if (videoTrackItem.sourceUrl != "") {
                    val dataSource = ProgressiveMediaSource.Factory(cache)
                        .setCustomCacheKey(videoTrackItem.sourceUrl)
                        .createMediaSource(Uri.parse(videoTrackItem.sourceUrl))
                    // The source URL is also the cache key, so the same file shares cached data
                    // across items.
                    mediaSource = ClippingMediaSource(
                        dataSource,
                        startTime,
                        endTime
                    )
                }
            }
            // Adds the window and its item index together, keeping both lists the same length.
            if (mediaSource != null) {
                this@ExoPlayerImpl.mediaSourcePlaylist.addMediaSource(mediaSource)
                windowItemIndices.add(itemIndex)
            }
        }
    }

    private var currentWindowIndex: Int = -1

    /**
     * Walks the windows, subtracting each window's speed-adjusted length until the position fits,
     * and never passes the last window. Example: windows of 4 s at speed 1 and 6 s at speed 2,
     * position 5 s. The first window takes 4 s, leaving 1 s. The second window is last, so
     * seekIndex is 1, and the player seeks to 1 s × 2 = 2 s within it.
     */
    private fun seekToTimelinePosition(position: Long) {

        val timeline = player.currentTimeline
        val windowCount = timeline.windowCount
        var seekIndex = 0
        var seekPosition = position
        for (windowIndex in 0 until windowCount) {
            timeline.getWindow(windowIndex, timelineWindow)

            var speed = 1f

            val movie1: Movie = OperatingQueue.getInstance().take()
            val videoTrackList1 = movie1.videoTrack
            // A window with no mapping gets an out-of-range index, so the speed stays 1.
            val itemIndex = windowItemIndices.getOrElse(windowIndex) { videoTrackList1.trackItems.size }
            if (itemIndex < videoTrackList1.trackItems.size) {
                val movie2: Movie = OperatingQueue.getInstance().take()
                val videoTrackList2 = movie2.videoTrack
                val clip1 = videoTrackList2.trackItems[itemIndex]
                speed = clip1.speed
            }


            //clip持续时长 = durationUs / speed
            val durationUs = (timelineWindow.durationUs / speed).toLong()
            Logger2.print(
                tag,
                "seekTo -> windowIndex:${windowIndex},timeLineWindow.durationUs = ${timelineWindow.durationUs} , durationUs:${durationUs} ,speed = $speed"
            )
            // A position exactly equal to a window's length stays in that window, at its end.
            if (seekPosition > durationUs && windowIndex < windowCount - 1) {
                seekPosition -= durationUs
            } else {
                seekIndex = windowIndex
                break
            }
        }
        var speed = 1f

        val movie1: Movie = OperatingQueue.getInstance().take()
        val videoTrackList1 = movie1.videoTrack
        val seekItemIndex = windowItemIndices.getOrElse(seekIndex) { videoTrackList1.trackItems.size }
        // Converts the remaining timeline offset back to source time by multiplying by the target
        // item's speed.
        if (seekItemIndex < videoTrackList1.trackItems.size) {
            val movie2: Movie = OperatingQueue.getInstance().take()
            val videoTrackList2 = movie2.videoTrack
            val clip1 = videoTrackList2.trackItems[seekItemIndex]
            speed = clip1.speed
        }


        Logger2.e(
            tag,
            " seekPosition = ${TimeUtils.toMillis((seekPosition * speed).toLong())} seekIndex = $seekIndex "
        )

        player.seekTo(seekIndex, TimeUtils.toMillis((seekPosition * speed).toLong()))
    }

    /**
     * Builds the playlist without calling player.prepare; the position is stored and used by
     * onPlayerStateChanged once the player reports a paused state.
     */
    override fun prepare(movie: Movie, position: Long) {
        loadMovie(movie)
        this.pendingSeek = position
    }

    override fun setMovie(movie: Movie) {
        loadMovie(movie)
        // Rebuilds and prepares the playlist, which resets the player to the new sources.
        player.prepare(mediaSourcePlaylist)
    }

    private var pendingSeek: Long = -1

    /**
     * Must be called for user seeks to run at all, and must run before release. The loop sleeps on
     * lock while the queue is empty, posts one queued seek to the handler whenever `ready` allows,
     * and forces `ready` back on if tasks have waited over 500 ms.
     */
    fun startSeekCheck() {
        var time = 0L
        seekCheckJob = GlobalScope.launch {
            while ((seekCheckJob?.isActive == true) || !released) {

                synchronized(lock) {
                    // release sets released under this lock and notifies, so a waiting loop wakes
                    // here and ends.
                    if (released) return@launch
                    if (taskQueue.size == 0) {
                        this@ExoPlayerImpl.lastPosition = -1
                        (lock as java.lang.Object).wait()
                    }
                }

                // Read outside the lock; seekTo and seekToWindow may add tasks between the wait
                // and this check.
                if (taskQueue.size > 0 && this@ExoPlayerImpl.ready) {
                    this@ExoPlayerImpl.ready = false
                    val period = taskQueue.poll()
                    handler.post(period)
                }

                with(taskQueue) {
                    if (size > 0) {
                        if (time == 0L) time = System.currentTimeMillis()

                        val s = System.currentTimeMillis() - time
                        if (s > 500) {//拖拽任务卡住
                            time = 0L
                            this@ExoPlayerImpl.ready = true
                            Logger2.print(tag, " may be ka zhu ")
                        }
                    }
                }
            }
            Logger2.print(tag, " 释放 。。。 ")
        }
    }

    /**
     * User seeks pause playback and are queued for the worker, so rapid drags collapse to the
     * newest two. Program seeks are mapped and applied at once on the calling thread.
     */
    override fun seekTo(position: Long, fromUser: Boolean) {
        if (fromUser && isPlaying()) pause()
        // The duplicate check comes after the pause, so a repeated user seek still pauses.
        if (lastPosition == position) return
        lastPosition = position
        if (!fromUser) {
            seekToTimelinePosition(position)
        } else {
            synchronized(lock) {
                if (taskQueue.size == 2) taskQueue.poll()
                taskQueue.offer(Runnable {
                    seekToTimelinePosition(position)
                })
                (lock as java.lang.Object).notifyAll()
            }
        }
    }

    /**
     * Like seekTo, but the window is given, so the position is converted with TimeUtils.toMillis
     * directly without per-item speed mapping.
     */
    override fun seekToWindow(position: Long, windowIndex: Int, fromUser: Boolean) {
        //锁定position防止重复执行
        if (fromUser && isPlaying()) pause()

        if (lastPosition == position) return
        lastPosition = position
        if (!fromUser) {
            player.seekTo(windowIndex, TimeUtils.toMillis(position))
        } else {
            synchronized(lock) {
                if (taskQueue.size == 2) taskQueue.poll()
                taskQueue.offer(Runnable {
                    player.seekTo(windowIndex, TimeUtils.toMillis(position))
                })

                (lock as java.lang.Object).notifyAll()
            }
        }
    }

    override fun getCurrentPosition(): Long {
        Logger2.print("checkExternalAudioPlayer", "$externalAudioPlayer : ${externalAudioPlayer?.isPrepared()}")
        // Each read while the external audio player exists but reports not prepared triggers an
        // overlay lookup and starts it.
        if (externalAudioPlayer != null && !externalAudioPlayer!!.isPrepared()) {
            syncExternalAudio(player.currentPosition, getCurrentWindowIndex())
        }
        return player.currentPosition
    }
    fun getCurrentWindowIndex(): Int {
        return player.currentWindowIndex
    }

    override fun setSurface(foreSurface: Surface) {
        player.setSurface(foreSurface)
    }

    override fun setPlaybackSpeed(speed: Float) {
        player.setPlaybackParameters(PlaybackParameters(speed))
    }

    override fun pause() {
        player.playWhenReady = false
        externalAudioPlayer?.pause()
    }

    override fun play() {
        player.playWhenReady = true
    }

    fun setMuted(muted: Boolean) {
        player.volume = if (muted) {
            0f
        } else {
            1f
        }
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying
    }

    fun isMuted(): Boolean {
        return player.volume == 0f
    }

    /**
     * Sets the flag and notifies under the lock, so a waiting seek loop exits before the player is
     * released.
     */
    override fun release() {
        synchronized(lock) {

            released = true
            (lock as java.lang.Object).notifyAll()
            seekCheckJob?.cancel()
        }

        player.release()
        externalAudioPlayer?.release()
        mediaSourcePlaylist.clear()
    }

    /**
     * Creates the ExternalAudioPlayer on a fresh audio session; without this call
     * syncExternalAudio is never reached.
     */
    fun initAudioSession() {
        val audioManager: AudioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val audioSessionId = audioManager.generateAudioSessionId()
        externalAudioPlayer = AudioPlayerImpl(audioSessionId)
    }

    /**
     * Converts a window and an in-window position to a timeline time. It sums the timeline lengths
     * of items 0 up to windowIndex, indexed by window number rather than through
     * windowItemIndices, and then adds the position in microseconds.
     */
    private fun syncExternalAudio(position: Long, windowIndex: Int) {
        val movie: Movie = OperatingQueue.getInstance().take()
        var startTime: Long = 0
        for (i in 0 until windowIndex) {
            val videoTrackItem: VideoTrack.VideoTrackItem =
                movie.videoTrack.trackItems[i]
            startTime += (videoTrackItem.timeLineRange.endTime - videoTrackItem.timeLineRange.startTime)
        }
        startTime += TimeUtils.toMicros(position)
        val audioTrack: AudioTrack = movie.audioTrack
        val list = audioTrack.overlayItems
        Logger2.print("checkExternalAudioPlayer", list.size.toString())
        //没有配乐的情况
        if (list.size == 0) {
            return
        }
        if (list.size > 1) {
            // Sorted by start so that, when several overlays match, the last match is the one with
            // the latest start.
            list.sortWith(StartTimeComparator())
        }
        var index = -1
        for (i in list.indices) {
            val item = list[i]
            // An overlay matches only if it covers the time and at least 300000 more. For example,
            // with startTime 1,000,000, an item spanning 0 to 1,200,000 is rejected, but one
            // ending at 1,300,000 matches.
            if (startTime >= item.timeLineRange.startTime && startTime + 300000 <= item.timeLineRange.endTime) {
                index = i
            }
        }
        Logger2.print("checkExternalAudioPlayer", index.toString())
        if (index != -1) {
            externalAudioPlayer!!.setAudioItem(list[index])
            externalAudioPlayer!!.seekTo(startTime)
        } else {
            // With no match the item is set to null, but play is still called below.
            externalAudioPlayer!!.setAudioItem(null)
        }
        externalAudioPlayer!!.play()
        list.clear()
    }

    /**
     * Casts both arguments to AudioTrackItem, so sorting any other element type throws
     * ClassCastException.
     */
    private class StartTimeComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val item1 = o1 as AudioTrack.AudioTrackItem
            val item2 = o2 as AudioTrack.AudioTrackItem
            return compareValues(
                item1.timeLineRange.startTime,
                item2.timeLineRange.startTime
            )
        }
    }
}
