/*
 * Shows subtitle, title and sticker choices in a RecyclerView, loads each icon with Glide, and on
 * a tap builds or edits the SubtitleTimeRange held in timeRange, posts it on EventBus and marks
 * only the tapped item selected. Selection lives on the SubtitleItem objects themselves, so every
 * change is followed by clearSelections and a notify call to redraw rows. A sticker needs its
 * unzipped files under StoragePaths.subtitleDir. If they are missing, a tap downloads a zip
 * through ApiClient, write2File saves and unpacks it on Dispatchers.IO, and the main-thread
 * continuation creates the range. Tapping the use text marks the range applied, so the next tap
 * starts a fresh range instead of editing it.
 */
package com.selronex.videoedit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange
import com.selronex.videoedit.module.SubtitleType
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import unnamed.DownloadCallback
import unnamed.DrawableIds
import unnamed.ApiClient
import unnamed.EventMessage
import unnamed.IdRes
import unnamed.LayoutRes
import unnamed.Logger2
import unnamed.StoragePaths
import unnamed.StringIds
import unnamed.SubtitleItem
import unnamed.UrlUtils
import unnamed.ZipUtils

open class SubtitleSelectionAdapter(private val items: List<SubtitleItem>?) :
    RecyclerView.Adapter<SubtitleSelectionAdapter.SubtitleViewHolder>() {

    /**
     * Open so a subclass can supply its own corner styling; the sticker branch adds centerCrop on
     * top of these options.
     */
    open val requestOptions: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(20))
    /**
     * These three open getters let a subclass swap the row backgrounds and the inflated layout
     * without touching the binding logic.
     */
    open val videoItemBg: Int
        get() = DrawableIds.video_item_bg
    open val audioItemBg: Int
        get() = DrawableIds.audio_item_bg
    open val itemLayout: Int
        get() = LayoutRes.subtitle_item

    /**
     * Pending range, null until the first successful tap. It is edited in place while it is
     * unapplied and of the same type, and replaced otherwise.
     */
    var timeRange : SubtitleTimeRange ?= null

    /**
     * Every view is looked up as nullable, so a layout from an overriding itemLayout may leave out
     * any of them except icon, which onBindViewHolder dereferences with !!.
     */
    class SubtitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView? = itemView.findViewById(IdRes.img_filter_icon)
        val progressBar: ProgressBar? = itemView.findViewById(IdRes.progress_load)
        private val descText: TextView? = itemView.findViewById(IdRes.tv_filter_desc)
        val container : ConstraintLayout? = itemView.findViewById(IdRes.container_item)
        val cancelIcon : ImageView? = itemView.findViewById(IdRes.img_filter_cancel)
        val bgView : View? = itemView.findViewById(IdRes.view_bg)
        val useText : TextView ? = itemView.findViewById(IdRes.tv_use)
        val downloadIcon : ImageView ? = itemView.findViewById(IdRes.img_stick_download)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtitleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
        return SubtitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubtitleViewHolder, position: Int) {
        // With a null list nothing is bound, but the click listeners below are still attached.
        val item = items?.get(position)

        if (item != null) {
            // Stickers load their image from trackName with centerCrop; every other type loads
            // trackIndex, which must be non-null here.
            if(item.type == SubtitleType.STICKER){ //如果是贴纸
                Glide.with(holder.icon!!.context)
                    .load(item.trackName)
                    .apply(requestOptions.centerCrop())
                    .into(holder.icon!!)

            }else{
                Glide.with(holder.icon!!.context)
                    .load(item.trackIndex!!)
                    .apply(requestOptions)
                    .into(holder.icon!!)
            }
            // Only a selected row shows the cancel icon, the overlay and the use text.
            if(item.isSelected){
                setItemBackground(holder,videoItemBg)
                holder.cancelIcon?.visibility = View.VISIBLE
                holder.bgView?.visibility = View.VISIBLE
                holder.useText?.visibility = View.VISIBLE

            }else{
                setItemBackground(holder,0)
                holder.cancelIcon?.visibility = View.INVISIBLE
                holder.bgView?.visibility = View.GONE
                holder.useText?.visibility = View.GONE
            }
            // Sticker rows always end with audioItemBg, which replaces whichever background the
            // selection branch set just above.
            if(item.type == SubtitleType.STICKER){
                setItemBackground(holder,audioItemBg)
                val lottieFile = File(StoragePaths.subtitleDir,item.filePath)
                // The download icon is shown while subtitleDir/filePath is absent; write2File
                // creates exactly that folder.
                if(!lottieFile.exists()){
                    holder.downloadIcon?.visibility = View.VISIBLE

                }else{
                    holder.downloadIcon?.visibility = View.GONE
                }
            }

        }


        holder.icon?.setOnClickListener {

            var isNewTimeRange = false
            val selectedItem : SubtitleItem? = items?.get(position)
            // Taps on a missing or already selected item do nothing, so re-tapping never posts the
            // same range again.
            if (selectedItem == null || selectedItem.isSelected) return@setOnClickListener

            // The labelled run lets the sticker download branch leave early with isNewTimeRange
            // still false, so nothing is posted until the download finishes.
            run breaking@{
                when(selectedItem.type){
                    SubtitleType.TITLE,SubtitleType.SUBTITLE,SubtitleType.IMMEDIATE -> {
                        // Example: an unapplied TITLE range is pending and another TITLE at
                        // position 3 is tapped, so setResIndex(3) edits it; tapping a SUBTITLE
                        // item instead replaces it with a new SUBTITLE range.
                        timeRange?.let {range ->
                            if(!range.isApplyed && range.getSubtitleType() == selectedItem.type.ordinal){
                                range.setResIndex(position)

                            }else{
                                timeRange = SubtitleTimeRange(
                                    Long.MAX_VALUE,
                                    Long.MAX_VALUE,
                                    selectedItem.type.ordinal,
                                    position
                                )
                            }
                        }?: kotlin.run {
                            timeRange = SubtitleTimeRange(
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                selectedItem.type.ordinal,
                                position
                                )

                        }
                        // Set after both the in-place edit and the replacement, so either case is
                        // posted.
                        isNewTimeRange = true
                    }
                    SubtitleType.STICKER ->{
                        // Same path the download icon checks, so this branch matches what the row
                        // shows.
                        val lottieFile = File(StoragePaths.subtitleDir,selectedItem.filePath)
                        if(lottieFile.exists()){
                            timeRange?.let {range ->
                                if(!range.isApplyed && range.getSubtitleType() == selectedItem.type.ordinal){
                                    // A pending unapplied sticker range keeps its identity and
                                    // only swaps to the new animation files.
                                    range.setLottiePath(lottieFile.absolutePath)
                                    range.setLottieName(selectedItem.filePath)

                                }else{
                                    timeRange = SubtitleTimeRange(
                                        Long.MAX_VALUE,
                                        Long.MAX_VALUE,
                                        selectedItem.type.ordinal,
                                        selectedItem.filePath,
                                        lottieFile.absolutePath)
                                }
                            }?: kotlin.run {
                                timeRange = SubtitleTimeRange(
                                    Long.MAX_VALUE,
                                    Long.MAX_VALUE,
                                    selectedItem.type.ordinal,
                                    selectedItem.filePath,
                                    lottieFile.absolutePath
                                )
                            }
                            isNewTimeRange = true
                        }else{
                            // Selecting and posting for this item happen later, in
                            // downloadLottieRes's success callback.
                            downloadLottieRes(selectedItem,holder)
                            return@breaking
                        }

                    }
                }

            }
            if(isNewTimeRange){
                // Posts the range object, whether it was just created or edited in place.
                EventBus.getDefault().post(EventMessage(19,timeRange))
                clearSelections()
                items?.get(position)?.isSelected = true
                // A full refresh, because the previously selected row is not tracked.
                notifyDataSetChanged()
            }
        }

        holder.useText?.setOnClickListener {
            // Marking the range applied makes the next tap in the click listener above create a
            // new range.
            timeRange?.isApplyed = true
            EventBus.getDefault().post(EventMessage(23))
            clearSelections()
            // Only this row is redrawn, which is enough when it was the one selected item.
            notifyItemChanged(position)
        }



    }


    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Does not notify the adapter; each caller follows it with a notify call.
     */
    fun clearSelections(){
        items?.forEach {
            it.isSelected = false
        }
    }

    /**
     * A value of 0 removes the container background.
     */
    open fun setItemBackground(holder : SubtitleViewHolder,bgRes : Int){
        holder.container?.setBackgroundResource(bgRes)
    }
    private fun downloadLottieRes(item: SubtitleItem,holder: SubtitleViewHolder){
        // The request argument is the part of item.language that UrlUtils.substringAfterNth
        // returns for '/' and 3.
        val url = UrlUtils.substringAfterNth(item.language, '/', 3)
        // The spinner stays visible until one of the callbacks below hides it.
        holder.progressBar?.visibility = View.VISIBLE
        ApiClient.getInstance().request("downloadByUrl",object : DownloadCallback<ResponseBody> {
            override fun onError(message: String?) {
                Logger2.e("http", "SubtitleSelectionAdapter 下载失败 message = $message")
                holder.progressBar?.visibility = View.GONE
                Toast.makeText(holder.icon?.context, holder.icon?.context?.resources?.getString(StringIds.request_resources_failed), Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(result: ResponseBody?) {
                holder.progressBar?.visibility = View.GONE
                // The write runs on Dispatchers.IO. The rest resumes on the main thread, which is where
                // views and adapter state are touched.
                MainScope().launch {
                    val fileDir = try {
                        // filePath must be non-null. A failed write or unzip shows the same toast
                        // as a failed download and leaves timeRange unchanged.
                        write2File(result,item.filePath!!)
                    } catch (e: Exception) {
                        Logger2.e("http", "SubtitleSelectionAdapter write2File message = ${e.message}")
                        Toast.makeText(holder.icon?.context, holder.icon?.context?.resources?.getString(StringIds.request_resources_failed), Toast.LENGTH_SHORT).show()
                        return@launch
                    }
                    // Unlike the tap path, this always builds a new range and replaces any pending
                    // one, whatever its type or applied state.
                    timeRange = SubtitleTimeRange(
                        Long.MAX_VALUE,
                        Long.MAX_VALUE,
                        item.type.ordinal,
                        item.filePath,
                        fileDir
                    )
                    EventBus.getDefault().post(EventMessage(19,timeRange))
                    clearSelections()
                    item.isSelected = true
                    notifyDataSetChanged()
                }
            }


        },url)

    }
    /**
     * Returns the folder the zip was unpacked into. Example: fileName "abc" writes
     * subtitleDir/abc.zip, unpacks it into subtitleDir/abc and returns that path, which is where
     * the existence checks look.
     */
    suspend fun write2File(result: ResponseBody?,fileName : String) = withContext(
        Dispatchers.IO){
        // the body bytes are read once and reused for the write below
        val bytes = result?.bytes()
        // Both the body bytes and the content length must be nonzero; otherwise this throws and
        // no file is written.
        if((bytes?.size ?: 0) == 0 || (result?.contentLength() ?: 0L) == 0L){
            throw Exception("download size = 0 ")
        }else {
            val mediaDir = StoragePaths.subtitleDir

            val file = File(mediaDir)
            if (!file.exists()) {
                // Creates the subtitle folder on the first download.
                file.mkdirs()
            }
            val newFile = File(file.absolutePath, "${fileName}.zip")
            val outputStream = FileOutputStream(newFile)
            outputStream.write(bytes)
            outputStream.close()
            ZipUtils.unzip(newFile.absolutePath, file.absolutePath+"/${fileName}")
            file.absolutePath+"/${fileName}"
        }

    }


}
