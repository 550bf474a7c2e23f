/*
 * Singleton that turns a template file into a MagicBean, fills the template's scenes with the
 * user's video paths and sizes, and exports a finished Movie to a file. Callers use it in order:
 * loadTemplate, then bindVideoPaths on the returned bean, and later saveAsVideo once a Movie has
 * been built from that bean. Export adds a background music item to the movie, forces a 16:9
 * frame, puts the movie on the shared OperatingQueue, and composes it with a fixed 1920x1080, 30
 * fps, 44100 Hz config. Compose progress is passed on to the caller's SaveCallBack.
 */
package com.jalrilio.magic

import android.util.Log
import com.jalrilio.magic.bean.MagicBean
import com.selronex.daolib.operating.AudioTrack
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.VideoTrack
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.media.compose.VideoCompose
import com.selronex.videoedit.module.AudioType
import com.selronex.videoedit.module.FrameViewPort
import java.io.File
import kotlin.LazyThreadSafetyMode
import unnamed.ComposeConfig
import unnamed.MagicBeanConverter
import unnamed.MediaUtils
import unnamed.OutAudioConfig
import unnamed.OutVideoConfig
import unnamed.SaveCallBack

class MagicController private constructor() {

    private val tag = "MagicController"

    companion object {
        /**
         * Built on first access under a lock, so concurrent first callers all get the same
         * instance.
         */
        val instance: MagicController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MagicController()
        }
    }

    fun loadTemplate(templatePath: String): MagicBean? {
        return MagicBeanConverter().convert(templatePath)
    }

    fun saveAsVideo(
        saveUrl: String,
        movie: Movie,
        audioTrackItem: AudioTrack.AudioTrackItem,
        callBack: SaveCallBack
    ) {
        val dir = File(saveUrl)
        if (!dir.exists()) {
            dir.exists()
        }

        val savePath = saveUrl
        Log.e(tag, "saveUrl:$saveUrl, savePath:$savePath")

        // 添加背景音乐到movie
        audioTrackItem.timeLineRange.startTime = 0
        // The music item spans the whole movie, so a movie with a totalVideoDuration of 15000 gets
        // music from 0 to 15000 in the movie's own time units.
        audioTrackItem.timeLineRange.endTime = movie.totalVideoDuration
        // The item is only added when no MUSIC-type item exists, so saving the same movie twice
        // does not stack two music tracks.
        if (movie.audioTrack.getItemsByType(AudioType.MUSIC.ordinal).size == 0) {
            movie.audioTrack.trackList.add(audioTrackItem)
        }

        //修改影片画面比
        movie.frameType = FrameViewPort.FRAME16_9.name
        //获取第一个视频的播放角度
        val rotation = (movie.videoTrack.trackList[0] as VideoTrack.VideoTrackItem).rotation

        //创建导出影片与配置
        val operatingQueue = OperatingQueue.getInstance()
        // The movie is placed on the process-wide OperatingQueue singleton before composition
        // starts.
        operatingQueue.enqueue(movie)

        //配置视频分辨率
        val videoConfig = OutVideoConfig(
            videoWidth = 1920,
            videoHeight = 1080,
            videoFramesPerSecond = 30,
            videoRotation = rotation
        )

        //配置音频参数
        val outAudioConfig = OutAudioConfig(44100, 2, 2)

        // 配置导出信息ComposeConfig
        val config = ComposeConfig(
            savePath,
            rotation,
            videoConfig,
            outAudioConfig
        )

        //保存影片到本地
        val videoCompose = VideoCompose()
        videoCompose.composeVideo(movie, config)
        // Each progress value is logged and handed to the callback unchanged, on whatever thread
        // VideoCompose reports it.
        videoCompose.setProgressListener { progress ->
            Log.e(tag, "progress = $progress")
            callBack.onProgress(progress)
        }
    }

    /**
     * The i-th path fills every scene of the i-th story paragraph, and sceneInfo.index picks the
     * clip scene. For example, paths [a, b] with paragraph 0 listing scene indexes 0 and 2 write a
     * into scenes 0 and 2. A null template part skips the path without an error.
     */
    fun bindVideoPaths(videoPaths: MutableList<String>, bean: MagicBean) {
        Log.e(tag, "setPathToClipTemplate:$videoPaths ")
        videoPaths.forEachIndexed { position, path ->
            val size = MediaUtils.getVideoSize(path)
            bean.storyTemplate?.paragraphs?.get(position)?.sceneInfos?.forEach { sceneInfo ->
                bean.clipTemplate?.scenes?.get(sceneInfo.index)?.apply {
                    assetURL = path
                    activeAssetDuration = sceneInfo.duration
                    // When the size cannot be read, the scene still gets the new path and duration
                    // but keeps its old pixel size.
                    if (size != null) {
                        pixelHeight = size.height
                        pixelWidth = size.width
                    }
                }
            }
        }
    }
}
