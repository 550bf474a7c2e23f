/*
 * Shows network music entries in a RecyclerView, each row offering a preview through the shared
 * MusicPlayCenter and a button that either downloads the track or hands over the local file. On
 * each full bind the row looks for a download record whose file still exists; if there is one, the
 * button shows "use", and otherwise the bean's status picks the download look. Tapping the
 * thumbnail registers the adapter as a progress observer and plays the local file or the URL.
 * Playback progress comes back through onProgress as partial rebinds with payload 1, and payload 3
 * resets a row. A finished download is written as an mp3, recorded in the database and fully
 * rebound, so the row turns into "use".
 */
package com.selronex.videoedit.adapter

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selronex.daolib.VmarkDataBase
import com.selronex.videoedit.media.audio.MusicPlayCenter
import com.selronex.videoedit.mvp.m.NetMusic.NetMusicBean
import com.selronex.videoedit.view.MusicTagLayout
import com.selronex.videoedit.view.TimeProgressBar
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import okhttp3.ResponseBody
import unnamed.DownloadCallback
import unnamed.ApiClient
import unnamed.MusicFileInfo
import unnamed.R
import unnamed.StoragePaths
import unnamed.StringUtils
import unnamed.UrlUtils

class NetMusicAdapter(
    dataList: List<NetMusicBean>,
    private val musicPlayCenter: MusicPlayCenter
) : RecyclerView.Adapter<NetMusicAdapter.NetMusicViewHolder>(), MusicPlayCenter.ProgressObserver {
    /**
     * Beans shown by the rows; the adapter writes into their progress and status fields, so the
     * list's items are shared state between binds.
     */
    private var musicList = dataList
    /**
     * Index of the row last started from its thumbnail, or -1 when none; onProgress and
     * resetProgress write progress into this row.
     */
    private var playingPosition: Int = -1
    /**
     * Receives the local file path when a downloaded row's button is tapped; it does nothing until
     * setOnMusicSelected replaces it.
     */
    private var useIt: (String) -> Unit = {}
    private val thumbOptions = RequestOptions().circleCrop()

    fun setOnMusicSelected(listener: (String) -> Unit) {
        useIt = listener
    }

    /**
     * Looks the record up by the name with spaces removed and upper-cased, the same key onSuccess
     * stores: "Summer Rain" looks up "SUMMERRAIN". A record whose file is gone yields null, so the
     * row offers the download again.
     */
    private fun findLocalMusic(name: String): MusicFileInfo? {
        VmarkDataBase.getInstance().netMusicDownloadDao.findByName(
            name.replace(" ", "").uppercase(Locale.getDefault())
        )?.let { music ->
            val fileExist = File(music.filePath).exists()
            if (!fileExist) {
                return null
            }
            return music
        }

        return null
    }

    override fun onBindViewHolder(holder: NetMusicViewHolder, position: Int) {
        val bean = musicList[position]
        Glide.with(holder.thumbView.context)
            .load(bean.thumbUrl)
            .apply(thumbOptions)
            .into(holder.thumbView)
        holder.nameView.text = bean.musicName
        // The duration is multiplied by 1000 before formatting, so 95 becomes 95000; the payload-1
        // bind scales the bar duration the same way.
        holder.durationView.text = StringUtils.formatDuration(bean.duration * 1000)
        val tagPairList = bean.tags
        // Tags come as one comma-separated string: "pop,calm" gives two tags.
        if (tagPairList.isNotEmpty()) {
            holder.tagLayout.setTags(tagPairList.split(","))
        }
        val localMusic: MusicFileInfo? = findLocalMusic(bean.musicName)
        // 根据本地数据库记录，修改item样式
        if (localMusic == null) {
            val context = holder.downloadView.context
            // Status 0 shows the download label with an empty fill. Status 1 is set by
            // downloadMusic while its request runs and shows 10% with a tenth of the fill.
            if (bean.status == 0) {
                holder.downloadView.text = context.resources.getString(R.string.download)
                if (context.resources.getBoolean(R.bool.isGenieOpen)) {
                    holder.downloadView.setTextColor(
                        context.resources.getColor(R.color.colorM12Blue)
                    )
                }
                holder.setDownloadLevel(0f)
            } else if (bean.status == 1) {
                holder.downloadView.text = "10%"
                if (context.resources.getBoolean(R.bool.isGenieOpen)) {
                    holder.downloadView.setTextColor(context.resources.getColor(R.color.colorM12Blue))
                }
                holder.setDownloadLevel(0.1f)
            }
            // The label size is 12 when isGenieOpen is set and 8 otherwise; the "use" branch
            // always uses 12.
            holder.downloadView.textSize = if (context.resources.getBoolean(R.bool.isGenieOpen)) {
                12f
            } else
                8f

        } else {
            val context = holder.downloadView.context
            holder.downloadView.text = context.resources.getString(R.string.use)
            if (context.resources.getBoolean(R.bool.isGenieOpen)) {
                holder.downloadView.setTextColor(
                    context.resources.getColor(
                        R.color.colorWhite
                    )
                )
            }
            holder.downloadView.textSize = 12f
            // A full fill marks the row as downloaded.
            holder.setDownloadLevel(1f)
        }
        holder.progressBar.setProgress(bean.progress)
        // Dragging the bar seeks the shared MusicPlayCenter rather than a player of its own.
        holder.progressBar.progressChangeListener = {
            musicPlayCenter.seekTo(it)
        }
        // If something is playing, tapping the same row pauses it. Tapping another row clears the
        // old row's progress and plays this one. If nothing is playing, this row is played. A
        // local file is preferred over the URL.
        holder.thumbView.setOnClickListener {
            musicPlayCenter.addObserver(this)
            if (musicPlayCenter.isPlaying()) {
                if (playingPosition == position) {
                    musicPlayCenter.pause()
                } else {
                    if (playingPosition != -1) {
                        resetProgress()
                    }
                    if (localMusic == null) {
                        musicPlayCenter.play(bean.downloadUrl)
                    } else {
                        musicPlayCenter.play(localMusic.filePath as String)
                    }
                }
            } else {
                if (localMusic == null) {
                    musicPlayCenter.play(bean.downloadUrl)
                } else {
                    musicPlayCenter.play(localMusic.filePath as String)
                }
            }
            // The index is kept even after a pause, so tapping the same row again while paused
            // takes the not-playing branch and calls play.
            playingPosition = position
        }

        holder.downloadView.setOnClickListener {
            if (localMusic == null) {
                downloadMusic(holder, bean, position)
            } else {
                // The file is checked again because it may have been removed after the row was
                // bound.
                if (File(localMusic.filePath).exists()) {
                    selectMusic(localMusic)
                } else {
                    downloadMusic(holder, bean, position)
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: NetMusicViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads are the ints posted by onProgress (1) and resetProgress (3). Only the progress
        // bar is touched, so the thumbnail and labels are not reloaded on each progress tick.
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach { event ->
                when (event) {
                    1 -> {
                        // The bar duration uses the same 1000 scale as the duration text, so
                        // progress values from the player map onto it.
                        holder.progressBar.duration = (musicList[position].duration * 1000).toFloat()
                        holder.setPlayProgress(musicList[position].progress)
                    }
                    2 -> {
                    }
                    3 -> {
                        holder.setPlayProgress(0)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetMusicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.net_music_item, parent, false)
        return NetMusicViewHolder(view)
    }

    override fun getItemCount(): Int {
        return musicList.size
    }

    fun release() {
    }

    private fun downloadMusic(holder: NetMusicViewHolder, bean: NetMusicBean, position: Int) {
        // The download path is the part of the URL after its host.
        val fileName = UrlUtils.substringAfterNth(bean.downloadUrl, '/', 3)
        holder.setDownloadLevel(0.1f)
        holder.downloadView.text = "10%"
        // Status is set before the request so a rebind while it runs still shows progress.
        // onError sets it back to 0.
        bean.status = 1
        // The request is named "downloadByUrl" and is given the path after the host. Both
        // callbacks update the holder captured here, so they assume it still shows this bean.
        ApiClient.getInstance().request(
            "downloadByUrl", object : DownloadCallback<ResponseBody?> {
                override fun onError(message: String?) {
                    bean.status = 0
                    holder.setDownloadLevel(0f)
                    holder.downloadView.text = holder.downloadView.context.resources.getString(R.string.download)
                    Toast.makeText(
                        holder.downloadView.context,
                        holder.downloadView.context.resources.getString(R.string.request_resources_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onSuccess(result: ResponseBody?) {
                    try {
                        // The space-free name becomes the file name, and its upper-cased form
                        // becomes the database key that findLocalMusic searches for.
                        val musicName = bean.musicName.replace(" ", "")
                        saveFile(result, musicName)
                        val netMusicDownloadDao = VmarkDataBase.getInstance().netMusicDownloadDao
                        netMusicDownloadDao.insert(
                            MusicFileInfo(
                                musicName.uppercase(Locale.getDefault()),
                                StoragePaths.musicDownloadDir + File.separator + musicName +  ".mp3",
                                bean.duration.toLong(),
                                false
                            )
                        )
                        holder.setDownloadLevel(1f)
                        bean.status = 2
                        // A rebind without a payload runs the full bind, where findLocalMusic now
                        // finds the record and the button switches to "use".
                        this@NetMusicAdapter.notifyItemChanged(position)
                    } catch (e: Exception) {
                        // Any exception from saving or inserting, including the empty-body one,
                        // clears the fill and shows its message in a toast.
                        holder.setDownloadLevel(0f)
                        Toast.makeText(
                            holder.downloadView.context,
                            "download fail message:" + e.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }, fileName
        )
    }

    private fun selectMusic(musicFileInfo: MusicFileInfo) {
        val musicFilePath = musicFileInfo.filePath as String
        useIt.invoke(musicFilePath)
    }

    /**
     * Reads the whole body into memory first, so the size check runs before any file is created.
     */
    private fun saveFile(result: ResponseBody?, musicName: String) {
        val fileBuf = result?.bytes()
        // An empty or absent buffer, or a content length of 0, is thrown as an error. onSuccess
        // catches it and shows it as a failed download.
        if (fileBuf == null || fileBuf.isEmpty() || (result?.contentLength() ?: 0L) == 0L) {
            throw Exception("download size = 0 ")
        }
        val dir = File(StoragePaths.musicDownloadDir)
        // Creates the download directory and any missing parents on the first save.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // FileOutputStream truncates an existing file, so downloading the same name again
        // overwrites the earlier mp3.
        val file = File(dir.absolutePath, musicName  + ".mp3")
        val fos = FileOutputStream(file)
        fos.write(fileBuf) // 将BUF写入文件
        fos.close() // 关闭该输出流
    }

    /**
     * The parameter is the player's progress value, not a row index; it is stored on the bean of
     * the playing row and posted with payload 1.
     */
    override fun onProgress(position: Int) {
        musicList[playingPosition].progress = position
        notifyItemChanged(playingPosition, 1)
    }

    /**
     * Called when the player's track is replaced. It clears the current row's bar and forgets the
     * index.
     */
    override fun onReplaced() {
        resetProgress()
        playingPosition = -1
    }

    /**
     * Zeroes the stored progress so a later full bind also shows an empty bar, and posts payload 3
     * for an immediate partial rebind.
     */
    private fun resetProgress() {
        musicList[playingPosition].progress = 0
        notifyItemChanged(playingPosition, 3)
    }

    class NetMusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbView: ImageView = itemView.findViewById(R.id.img_thumb)
        val nameView: TextView = itemView.findViewById(R.id.tv_music_name)
        val durationView: TextView = itemView.findViewById(R.id.tv_duration)
        val tagLayout: MusicTagLayout = itemView.findViewById(R.id.music_tag_layout)
        val downloadView: TextView = itemView.findViewById(R.id.tv_download)
        val collectView: ImageView = itemView.findViewById(R.id.img_collect)
        /**
         * The button background must be a LayerDrawable with a ClipDrawable under
         * download_progress; otherwise the casts throw when the holder is created.
         */
        private val downloadProgressDrawable: ClipDrawable =
            (downloadView.background as LayerDrawable).findDrawableByLayerId(R.id.download_progress) as ClipDrawable
        val progressBar: TimeProgressBar = itemView.findViewById(R.id.music_progress_bar)

        fun setDownloadLevel(progress: Float) {
            // ClipDrawable levels run from 0 to 10000, so 0.1f becomes 1000 and shows a tenth of
            // the fill.
            downloadProgressDrawable.level = (10000 * progress).toInt()
        }

        fun setPlayProgress(progress: Int) {
            progressBar.setProgress(progress)
        }
    }
}
