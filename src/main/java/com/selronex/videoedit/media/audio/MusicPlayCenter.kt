/*
 * Plays one audio URL at a time through a single lazily created MediaPlayer and reports its
 * position to at most one observer every 20 ms through a Handler message loop. play starts the
 * loop, and pause or release stops it by clearing pending messages. addObserver replaces any
 * current observer and tells the old one through onReplaced.
 */
package com.selronex.videoedit.media.audio

import android.media.MediaPlayer
import android.os.Build
import android.os.Handler

class MusicPlayCenter {

    interface ProgressObserver {
        fun onProgress(progress: Int)
        fun onReplaced()
    }

    private var currentUrl: String = ""
    private val observers = ArrayList<ProgressObserver>()
    /**
     * Starts at 1; play sets it to 2 and pause sets it to 3, and pause acts only when it is 2.
     */
    private var playState = 1
    var playClickListener: () -> Unit = {}

    private val mediaPlayer by lazy {
        MediaPlayer()
    }

    private val handler by lazy {
        Handler(Handler.Callback {
            when (it.what) {
                0 -> {
                    updateProgress()
                }
            }
            true
        })
    }

    fun addObserver(progressObserver: ProgressObserver) {
        if (observers.contains(progressObserver)) return
        if (observers.size >= 1) {
            observers.removeAt(0).onReplaced()
        }
        observers.add(progressObserver)
    }

    private fun updateProgress() {
        observers.forEach {
            it.onProgress(mediaPlayer.currentPosition)
        }
        // Reschedules itself, so progress keeps firing until pause or release removes the pending
        // messages.
        handler.sendEmptyMessageDelayed(0, 20)
    }

    fun isPlaying(): Boolean {
        // Stays true after a track finishes, because completion only seeks to 0 and leaves
        // playState at 2.
        return mediaPlayer.isPlaying || playState == 2
    }

    fun pause() {
        if (playState == 2) {
            mediaPlayer.pause()
            handler.removeCallbacksAndMessages(null)
            playState = 3
        }
    }

    fun play(url: String) {
        playClickListener()
        // The same URL resumes the already prepared player; a new URL resets it and prepares
        // synchronously on the calling thread.
        if (url != currentUrl) {
            mediaPlayer.reset()
            mediaPlayer.setDataSource(url)
            mediaPlayer.prepare()
            mediaPlayer.setOnCompletionListener {
                seekTo(0)
            }
        }
        mediaPlayer.start()
        currentUrl = url
        handler.sendEmptyMessage(0)
        playState = 2
    }

    fun release() {
        clearObservers()
        mediaPlayer.release()
        handler.removeCallbacksAndMessages(null)
    }

    fun clearObservers() {
        observers.clear()
    }

    fun seekTo(progress: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(progress.toLong(), MediaPlayer.SEEK_CLOSEST)
        } else {
            mediaPlayer.seekTo(progress)
        }
    }

    companion object {

    }

}
