/*
 * Lists video projects for one draft tab, chosen by the "type" argument. draftType is that
 * argument's index in R.array.draftArr. Index 0 scans the video directory on the IO dispatcher and
 * builds a Movie with one video track and one audio track for each usable file; other indexes load
 * movies from the database and filter them by isDraft. The list is rebuilt on every onResume and
 * when the adapter reports action 3. A running scan is cancelled before each rebuild and when the
 * view is destroyed. Actions 1 and 2 open MainActivity with the movie, and a second open within
 * 800 ms is ignored.
 */
package com.selronex.videoedit.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.selronex.daolib.VmarkDataBase
import com.selronex.daolib.operating.AudioTrack
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.VideoTrack
import com.selronex.videoedit.R
import com.selronex.videoedit.adapter.DraftProjectAdapter
import com.selronex.videoedit.ui.MainActivity
import java.io.File
import kotlinx.android.synthetic.main.fragment_draft_project.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseFragment
import unnamed.Logger2
import unnamed.MediaUtils
import unnamed.StoragePaths
import unnamed.TimeUtils

class DraftProjectFragment : BaseFragment() {

    companion object factory {

        /**
         * The type goes into the arguments, and init reads it back to set draftType.
         */
        fun newInstance(type: String): Fragment {
            return DraftProjectFragment()
                .apply {
                    arguments = Bundle().apply { putString("type", type) }
                }
        }
    }

    // 草稿类型
    private var draftType: Int = 0

    /**
     * This only logs; it does not start a scan, so a newly granted permission takes effect on the
     * next reloadMovies call.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Logger2.info("test", "fragment->onPermissionsGranted requestCode = $requestCode")
    }

    /**
     * -1 means no movie has been opened yet.
     */
    private var lastClickTime: Long = -1

    /**
     * This is the scan coroutine started by work; it is kept so that reloadMovies and
     * onDestroyView can cancel it.
     */
    private var scanJob: Job? = null

    override fun init(savedInstanceState: Bundle?) {
        val type = arguments?.getString("type")
        // If the type is null or not in the array, indexOf gives -1. That value is not 0, so the
        // list comes from the database, and because the filter there matches neither 0 nor 1,
        // every stored movie is shown.
        draftType = resources.getStringArray(R.array.draftArr).indexOf(type)
        // The adapter starts empty; onResume fills it through reloadMovies.
        val movies = ArrayList<Movie>()
        draft_recycle_view.run {
            adapter = DraftProjectAdapter(movies, draftType)
        }
        draft_recycle_view.run {
            layoutManager = LinearLayoutManager(this@DraftProjectFragment.context, LinearLayoutManager.VERTICAL, false)
        }

        draft_recycle_view.run {
            (adapter as DraftProjectAdapter).itemClick = { action, movie ->
                when (action) {
                    // Action 3 rebuilds the list, then updates the adapter. Actions 1 (the
                    // thumbnail) and 2 (the edit icon) open the movie.
                    3 -> {
                        // When draftType is 0, the scan fills the list later, so this notification
                        // runs while the list is still empty.
                        reloadMovies()
                        (draft_recycle_view.adapter as DraftProjectAdapter).notifyItemChanged(0, -2)
                    }
                    1, 2 -> {
                        openMovie(movie)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_draft_project
    }

    fun createMovie(item: File): Movie? {
        // Missing files, empty files and any file whose name contains "reverse" are skipped.
        if (!item.exists() || item.length() == 0L || item.name.contains("reverse")) {
            return null
        }
        val fileLastModifiedTime = item.lastModified()
        // If the duration is 0, a length of 2000 is used and the first VideoTrackItem argument
        // becomes 1. If it is -1, the file is skipped.
        var mediaLength = MediaUtils.getDuration(item.absolutePath)
        var firstVideo = false

        if (mediaLength == 0L) {
            mediaLength = 2000L
            firstVideo = true
        } else if (mediaLength == -1L) {
            return null
        }

        // If getVideoSize returns null, no movie is built and the method returns null.
        MediaUtils.getVideoSize(item.absolutePath)?.let { videoFrame ->
            val movie = Movie()
            val videoTrack = VideoTrack()
            val audioTrack = AudioTrack()
            movie.createTime = fileLastModifiedTime
            // Both tracks start at 0 on the timeline.
            val startTime = 0L

            //视频track
            val videoTrackItem = VideoTrack.VideoTrackItem(
                if (firstVideo) 1 else 0,
                0,
                -1,
                item.absolutePath,
                TimeUtils.convertDuration(mediaLength),
                videoFrame.width,
                videoFrame.height
            )
            //声音track
            val audioTrackItem = AudioTrack.AudioTrackItem(
                0,
                TimeUtils.convertDuration(mediaLength), item.absolutePath
            )

            videoTrackItem.timeLineRange.startTime = startTime
            // The audio end time also uses the video item's duration, so for a duration D both
            // items span 0 to D.
            videoTrackItem.timeLineRange.endTime = startTime + videoTrackItem.duration
            audioTrackItem.timeLineRange.startTime = startTime
            audioTrackItem.timeLineRange.endTime = startTime + videoTrackItem.duration
            videoTrack.trackList.add(videoTrackItem)
            audioTrack.trackList.add(audioTrackItem)
            TimeUtils.convertDuration(mediaLength)
            movie.setTracks(videoTrack, audioTrack)
            return movie
        }
        return null
    }

    private fun loadMoviesFromDatabase() {
        (draft_recycle_view.adapter as DraftProjectAdapter).data.clear()
        // Only called when draftType is not 0. For type 1 it keeps only movies where isDraft is
        // true; for any other value, such as -1, it keeps all of them.
        VmarkDataBase.getInstance().getMovieDao().getAll().forEach {
            if (!((draftType == 0 && it.isDraft) || (draftType == 1 && !it.isDraft))) {
                // Tracks are stored as JSON strings and rebuilt here. Gson's setVersion(1.0) drops
                // fields marked @Since with a higher version or @Until with an equal or lower one.
                var g = GsonBuilder().setVersion(1.0).create()
                it.setTracks(
                    g.fromJson<VideoTrack>(it.jsonFromVideoTrack, VideoTrack::class.java),
                    g.fromJson<AudioTrack>(it.jsonFromAudioTrack, AudioTrack::class.java),
                )
                (draft_recycle_view.adapter as DraftProjectAdapter).data.add(it)
            }
        }
        (draft_recycle_view.adapter as DraftProjectAdapter).notifyDataSetChanged()
    }

    private fun openEditor(movie: Movie) {
        val intent = Intent()
        intent.putExtra("movie", movie)
        // activity!! throws if the fragment is no longer attached.
        intent.setClass(activity!!, MainActivity::class.java)
        startActivity(intent)
    }

    private fun reloadMovies() {
        // The old scan is cancelled before the list is cleared, so it cannot add its results to
        // the new list.
        scanJob?.cancel()
        (draft_recycle_view.adapter as DraftProjectAdapter).data.clear()
        // 草稿
        if (draftType == 0) {
            // Without both storage permissions the list stays empty until a later reload finds
            // them granted.
            if (hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                work()
            }
        } else {
            loadMoviesFromDatabase()
        }
    }

    private fun openMovie(movie: Movie) {
        val currentTime = System.currentTimeMillis()
        // The first open always goes through.
        if (lastClickTime == -1L) {
            openEditor(movie)
            lastClickTime = currentTime
        } else {
            // Example: an open at 1000 ms followed by a click at 1500 ms gives 500, which is not
            // over 800, so the click is ignored. Ignored clicks do not move lastClickTime.
            if (currentTime - lastClickTime > 800) {
                openEditor(movie)
                lastClickTime = currentTime
            }
        }
    }

    private fun work() {
        val files = File(StoragePaths.getVideoDir())
        if (files.exists() && files.isDirectory) {
            // MainScope runs on the main thread, so the adapter is changed there; only
            // workDataList switches to IO. Each call makes a new scope, and this job is its only
            // handle.
            scanJob = MainScope().launch {
                val list = workDataList(files)
                (draft_recycle_view.adapter as DraftProjectAdapter).data.addAll(list)
                (draft_recycle_view.adapter as DraftProjectAdapter).notifyDataSetChanged()
            }
        }
    }

    private suspend fun workDataList(fileList: File): List<Movie> = withContext(Dispatchers.IO) {
        val results = mutableListOf<Movie>()
        val files = fileList.listFiles()
        // The files are sorted newest first before Movie objects are built, so the list keeps that
        // order.
        if (files.size > 1) {
            files.sortWith(LastModifiedComparator())
        }
        for (item in files) {
            // createMovie runs on the IO dispatcher here, including its MediaUtils calls.
            val movie = createMovie(item)
            if (null != movie) {
                results.add(movie)
            }
        }
        results
    }

    class LastModifiedComparator<T> : Comparator<T> {

        override fun compare(o1: T, o2: T): Int {
            if (o1 is File && o2 is File) {
                // The arguments are swapped to sort in descending order. Example: for times 100
                // and 200, compare(file100, file200) is compareValues(200, 100), which is
                // positive, so file200 comes first.
                return compareValues(o2.lastModified(), o1.lastModified())
            }
            return 0
        }
    }

    // 草稿相关
    override fun onResume() {
        super.onResume()
        // Rebuilding on every resume means that changes made in the editor show up on return.
        reloadMovies()
    }

    override fun onDestroyView() {
        // Cancelled before the view is destroyed, so the scan cannot reach draft_recycle_view
        // afterwards.
        scanJob?.cancel()
        super.onDestroyView()
    }
}
