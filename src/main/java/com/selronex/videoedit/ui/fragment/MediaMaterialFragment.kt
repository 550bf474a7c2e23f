/*
 * Reads either videos or images from the device media store into a newest-first list of MediaInfo,
 * then shows that list in a three-column grid. The "type" argument saved by the factory picks the
 * loader in init. Loading runs first and synchronously, so setupRecyclerView hands an already
 * filled mediaList to the adapter. The caller's selectMediaList goes to the adapter as the
 * selection list. Any item click asks a hosting MediaListActivity to toggle its bottom sheet.
 */
package com.selronex.videoedit.ui.fragment

import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selronex.videoedit.adapter.MediaAdapter
import com.selronex.videoedit.module.MediaInfo
import com.selronex.videoedit.module.MediaType
import com.selronex.videoedit.ui.MediaListActivity
import unnamed.BaseFragment
import unnamed.BoolIds
import unnamed.LayoutIds
import unnamed.SubtitleViewIds
import unnamed.VideoSelectAdapter

/**
 * 本地媒体素材列表
 */
class MediaMaterialFragment(private val selectMediaList: ArrayList<MediaInfo>) : BaseFragment() {
    companion object Factory {
        /**
         * Type 0 loads videos and 1 loads images; any other value leaves the grid empty. The
         * selection list is kept through the constructor, not the arguments bundle.
         */
        fun newInstance(type: Int, selectMediaList: ArrayList<MediaInfo>): Fragment {
            val fragment = MediaMaterialFragment(selectMediaList)
            fragment.arguments = Bundle()
            fragment.arguments?.putInt("type", type)
            return fragment
        }
    }

    private val mediaList = arrayListOf<MediaInfo>()

    override fun init(savedInstanceState: Bundle?) {
        // If "type" is missing, the cast of null to Int throws.
        val type: Int = arguments?.get("type") as Int
        when (type) {
            0 -> loadVideos()
            1 -> loadImages()
        }

        // Must come after the loaders so the adapter gets the filled list.
        setupRecyclerView()

    }

    override fun getLayoutId(): Int = LayoutIds.fragment_media_material

    /**
     * The boolean resource decides whether VideoSelectAdapter replaces the plain MediaAdapter; the
     * !! throws when the fragment has no context.
     */
    fun createAdapter(list: ArrayList<MediaInfo>?, selectList: ArrayList<MediaInfo>): MediaAdapter =
        if (context?.resources?.getBoolean(BoolIds.isGenieOpen)!!) VideoSelectAdapter(
            list,
            selectList
        ) else MediaAdapter(list, selectList)

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(SubtitleViewIds.media_list_recycle_view).run {
            adapter = createAdapter(mediaList, selectMediaList)
            layoutManager = GridLayoutManager(this@MediaMaterialFragment.context, 3, RecyclerView.VERTICAL, false)
            (adapter as MediaAdapter).itemClick = { selectState ->
                (activity as? MediaListActivity)?.apply {
                    // The selectState passed to the callback is not used, so every click toggles
                    // the sheet, and nothing happens when the host is another activity.
                    toggleBottomSheet()
                }
            }
        }
    }

    private fun loadImages() {
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projections: Array<String> =
            arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
            )
        val cursor: Cursor? =
            context?.contentResolver?.query(
                uri, projections, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )

        // A null cursor, from a missing context or a failed query, skips the loop and leaves the
        // list empty.
        while (cursor?.moveToNext() == true) {
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)
            val heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)

            val pathName = cursor.getString(dataIndex)
            val width = cursor.getString(widthIndex)
            val height = cursor.getString(heightIndex)


            val media = MediaInfo(MediaType.IMAGE, pathName)
            // Images carry no duration, so it is fixed at zero.
            media.duration = 0
            // Images without a known width are skipped
            if (width != null) {
                media.width = width.toInt()
                media.height = height.toInt()
                mediaList.add(media)
            }
        }
        cursor?.close()
    }

    private fun loadVideos() {
        val uri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        val projections: Array<String> =
            arrayOf(
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media._ID
            )
        val signal = CancellationSignal()
        // The selection keeps only rows whose duration is above zero, sorted newest first.
        val cursor: Cursor? =
            context?.contentResolver?.query(
                uri, projections, MediaStore.Video.Media.DURATION + ">0", null,
                MediaStore.Video.Media.DATE_ADDED + " DESC", signal
            )

        while (cursor?.moveToNext() == true) {
            val dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
            val widthIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)
            val heightIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)
            val mimeTypeIndex = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)
            val resolutionIndex = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION)
            val durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION)

            val pathName = cursor.getString(dataIndex)
            val width = cursor.getString(widthIndex)
            val height = cursor.getString(heightIndex)
            val mimeType = cursor.getString(mimeTypeIndex)
            val resolution = cursor.getString(resolutionIndex)
            val duration = cursor.getString(durationIndex)

            val media = MediaInfo(MediaType.VIDEO, pathName)
            var widthVal = 0
            var heightVal = 0
            // Resolution may be separated by "x" or by the multiplication sign
            try {
                // For "1920x1080" this gives 1920 and 1080. A value such as "1920×1080" fails
                // toInt here, so the catch retries with the "×" separator. A null resolution
                // leaves both at 0.
                widthVal = resolution?.split("x")?.get(0)?.toInt() ?: 0
                resolution?.split("x")?.get(1)?.toInt()?.let {
                    heightVal = it
                }
            } catch (e: Exception) {
                widthVal = resolution?.split("×")?.get(0)?.toInt() ?: 0
                resolution?.split("×")?.get(1)?.toInt()?.let {
                    heightVal = it
                }
            }
            // A non-null width column overrides the width parsed from the resolution string.
            if (width != null) {
                widthVal = width.toInt()
            }
            media.width = widthVal
            // Likewise, a non-null height column replaces the parsed height.
            if (height != null) {
                heightVal = height.toInt()
            }
            media.height = heightVal
            // The duration filter in the query means only rows with a duration above zero reach
            // this point.
            media.duration = duration.toLong()

            mediaList.add(media)
        }
        // Closed only after every row has been read. The safe call skips closing when the query
        // returned no cursor.
        cursor?.close()
    }

    /**
     * Only delegates to the base class, adding no cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
