/*
 * Plays slices of a decoded PCM buffer through an AudioTrack on its own handler thread.
 * configSourcePath decodes a SoundFile in a coroutine and copies its buffer and format onto the
 * track item. setPlayPosition then turns a time range into a byte range held in positionRanges.
 * play either posts a message that runs playRange on the handler thread, or resumes a paused loop.
 * The int status (3 idle, 4 playing, 5 paused) is changed under lock by pause and stop and checked
 * by the playback loop after each chunk.
 */
package com.jalrilio.magic.player

import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.selronex.daolib.operating.AudioTrack.AudioTrackItem
import com.selronex.daolib.operating.timeRange.TimeRange
import com.selronex.soundeditlib.soundfile.SoundFile
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppContextHolder

/**
 * 故事音频播放器
 */
class MagicAudioPlayer : Handler.Callback {

    /**
     * Values used: 3 idle, 4 playing, 5 paused; it starts idle.
     */
    private var status = 3// 当前状态

    //故事总时长
    private var duration = 10000000L

    //保存待播放片段起始和结束位置的字节索引的集合
    private val positionRanges = ArrayList<IntArray>()

    /**
     * Stays null until the coroutine in configSourcePath finishes; setPlayPosition and playRange
     * return early while it is null.
     */
    private var soundFile: SoundFile? = null

    /**
     * Guards status changes and the track swap, and is the monitor the playback loop waits on
     * while paused; play and stop call notifyAll on it.
     */
    private val lock = Object()

    private val handlerThread = HandlerThread(" storyAudioPlayer")

    /**
     * The thread is started only on first access, so nothing runs in the background until
     * getHandler or play is called.
     */
    private val lazyHandler: Handler by lazy {
        handlerThread.start()
        Handler(handlerThread.looper, this)
    }

    private var audioTrack: AudioTrack? = null

    init {
        // 44100 Hz stereo 16-bit PCM until a loaded file asks for another format.
        audioTrack = createTrack(44100, 2)
    }

    /**
     * 配置音频路径
     */
    fun configSourcePath(audioTrackItem: AudioTrackItem) {
        if (audioTrack == null) return
        // Decoding runs asynchronously, so this returns before soundFile and duration are set.
        GlobalScope.launch {
            val assetsPath = audioTrackItem.sourceUrl
            //asset的文件路径是以“asset-xxx”为格式的
            val isAssetPath = assetsPath.startsWith("asset")
            // For example "asset-music/a.mp3" becomes "music/a.mp3"; only the text after the first
            // dash is kept.
            val path = if (isAssetPath) assetsPath.substringAfter("-") else assetsPath
            //设置音频文件
            soundFile =
                if (isAssetPath) path.createSoundFile() else SoundFile.createFromPath(path, null)
            //设置音频字节数据
            audioTrackItem.audioByteBuffer = soundFile!!.pcmBuffer
            //设置音频采样率
            audioTrackItem.sampleRate = soundFile!!.sampleRate
            audioTrackItem.channel = soundFile!!.channels
            //设置音频时长
            duration = audioTrackItem.duration
        }
    }

    /**
     * 获取当前状态
     */
    fun getStatus(): Int {
        return status
    }

    fun isIdle(): Boolean {
        return status == 3
    }

    fun isPlaying(): Boolean {
        return status == 4
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> { val value = msg.obj as Int
                playRange(value) }
        }
        return true
    }

    private fun String.createSoundFile(): SoundFile {
        // Paths under external storage or the app files directory are read from disk; any other
        // path is opened as an asset descriptor.
        return if (this.startsWith(Environment.getExternalStorageDirectory().absolutePath) || this.startsWith(AppContextHolder.getContext().filesDir.path)) {
            //用户选择的音频
            SoundFile.createFromPath(this, null)
        } else {
            //默认的音频，存在assets 文件夹
            val am = AppContextHolder.getContext().assets
            val afd: AssetFileDescriptor = am.openFd(this)
            SoundFile.createFromDescriptor(afd)
        }
    }

    /**
     * 获取handler
     */
    fun getHandler(): Handler {
        return lazyHandler
    }

    /**
     * 设置播放器待播放的起始位置
     */
    fun setPlayPosition(timeRange: TimeRange) {
        val soundFile = this.soundFile ?: return
        val duration = this.duration
        val endTime = timeRange.endTime
        // The end is clamped to the story duration, and the caller's TimeRange object is changed
        // in place.
        if (endTime > duration) timeRange.endTime = duration
        val total = soundFile.pcmBuffer.limit().toLong()//总的字节个数
        // Only one range is kept, so the index passed to play is 0 after each call.
        positionRanges.clear()
        val startTime = timeRange.startTime
        // Bytes scale linearly with time: with 400000 bytes, duration 10000, start 2500 and end
        // 5000, startIndex is 100000 and second is 200000.
        val startIndex = startTime * total / duration
        val second = startIndex + (timeRange.endTime - startTime) * total / duration
        //找到音频分片起始位置的索引
        // It is moved up to a whole frame (two bytes per channel), so the channels keep their order.
        val frameBytes = soundFile.channels * 2
        // For stereo, frameBytes is 4, so 100002 rounds up to 100004; the end index is only
        // rounded to an even byte.
        var firstIndex = if (startIndex % frameBytes != 0L) startIndex + frameBytes - startIndex % frameBytes else startIndex
        //找到音频分片结束位置的索引
        var secondIndex = if (second % 2 != 0L) second + 1 else second
        //存入集合
        positionRanges.add(intArrayOf(firstIndex.toInt(), secondIndex.toInt()))

    }

    /**
     * 播放音频
     *
     * @param index 播放的音频片段的下标
     */
    fun play(index: Int) {
        when (status) {
            //索引3代表空闲状态
            3 -> {
                // Message what 1 carries the range index; handleMessage runs playRange on the
                // handler thread, so play returns at once.
                getHandler().obtainMessage(1, index).sendToTarget()
            }
            //索引5代表暂停状态
            5 -> {
                // Resuming from pause sets playing and wakes the loop blocked in lock.wait.
                synchronized(lock) {
                    setStatus(4)
                    lock.notifyAll()
                }
            }
        }
    }

    /**
     * 播放某个音频片段
     * @param index 播放的音频片段的下标
     */
    private fun playRange(index: Int) {
        val soundFile = this.soundFile ?: return
        try {
            synchronized(lock) {
                val track = audioTrack
                // The track is rebuilt when the file's rate or channel count differs from the
                // current one, for example a mono 22050 Hz file replacing the 44100 Hz stereo
                // default.
                if (track != null && (track.sampleRate != soundFile.sampleRate || track.channelCount != soundFile.channels)) {
                    track.release()
                    audioTrack = createTrack(soundFile.sampleRate, soundFile.channels)
                }
                audioTrack?.play()
                setStatus(4)
            }
            //取出需要播放的音频片段
            val range = positionRanges[index]
            //取出需要播放的音频片段的起始位置,数组中第一个值代表开始位置;第二个值代表结束位置
            val startIndex = range[0]
            //取出需要播放的音频片段结束的位置,数组中第一个值代表开始位置;第二个值代表结束位置
            val endIndex = range[1]
            val audioData = soundFile.pcmBuffer
            //每次读取的字节数
            val step = 1024 * 4
            //设置待读取的起始位置
            audioData.position(startIndex)

            val data = ByteArray(step)
            // Each pass writes up to 4096 bytes, so the last chunk may extend past endIndex; the
            // loop also ends at the buffer limit.
            while (audioData.position() <= endIndex) {
                //读取数据到data中,末尾不足一次读取长度时只读取剩余部分
                val length = minOf(step, audioData.remaining())
                if (length <= 0) break
                audioData.get(data, 0, length)
                // The blocking write paces the loop to the playback rate.
                audioTrack?.write(data, 0, length, AudioTrack.WRITE_BLOCKING)
                // Pause takes effect only after the current chunk; the loop waits until play or
                // stop calls notifyAll, and the block yields true when stop has set idle.
                val stopped = synchronized(lock) {
                    //如果为暂停状态会在这里阻塞(等待),否则的话直接跳过
                    if (status == 5) {
                        //如果是暂停状态则进入等待
                        lock.wait()
                    }
                    status == 3
                }
                if (stopped) break
            }
            //读取完毕后停止
            synchronized(lock) {
                // After the range is written, or after a stop, the track is stopped and the player
                // returns to idle.
                audioTrack?.stop()
                setStatus(3)
            }

        } catch (e: Exception) {
            // 播放出错时停止并回到空闲状态
            synchronized(lock) {
                // Any exception during playback stops an initialized track and resets to idle, so
                // a later play call can start again.
                if (audioTrack?.state == AudioTrack.STATE_INITIALIZED) audioTrack?.stop()
                setStatus(3)
            }
        }
    }

    /**
     * 暂停播放
     */
    fun pause() {
        synchronized(lock) {
            // Pause only applies while playing; the loop notices status 5 after its current write.
            if (status == 4) {
                //如果是播放状态
                setStatus(5)//将状态置为暂停状态
            }
        }
    }

    /**
     * 停止播放
     */
    fun stop() {
        synchronized(lock) {

            when (status) {
                //暂停状态,因为有可能是暂停之后退出
                5 -> {
                    // Wakes a loop waiting while paused; it then reads status 3 and exits.
                    lock.notifyAll()
                }
            }

            if (audioTrack?.state == AudioTrack.STATE_UNINITIALIZED){
            }else{
                audioTrack?.stop()
            }

            setStatus(3)      //状态切换为停止状态
        }
    }

    /**
     * 设置状态
     */
    private fun setStatus(status: Int) {
        this@MagicAudioPlayer.status = status
    }

    private fun createTrack(sampleRate: Int, channels: Int): AudioTrack {
        // Any channel count other than 1 maps to stereo.
        val channelMask = if (channels == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO
        val attributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setFlags(0)
            .build()
        val format = AudioFormat.Builder()
            .setSampleRate(sampleRate)
            .setChannelMask(channelMask)
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .build()
        // The buffer is the minimum size reported for this rate, mask and 16-bit encoding.
        return AudioTrack.Builder().setAudioAttributes(attributes)
            .setAudioFormat(format)
            .setBufferSizeInBytes(AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT))
            .setSessionId(0)
            .build()
    }

    companion object {
        /**
         * 单例对象
         */
        private var instance: MagicAudioPlayer? = null

        /**
         * 获取单例对象
         */
        fun obtainInstance(): MagicAudioPlayer {
            // The check is repeated inside the lock, so two threads racing here still create just
            // one player.
            instance ?: synchronized(this) {
                instance ?: MagicAudioPlayer().also { instance = it }
            }
            return instance!!
        }
    }
}
