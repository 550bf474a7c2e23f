/*
 * Hosts one editable overlay item over the video: a text title or subtitle, a date-and-location
 * stamp, or a sticker (a Lottie animation or a still image), built from a SubtitleTimeRange by
 * bindSubtitle. bindSubtitle adds the content view first, so it is child 0, followed by the edit
 * and confirm buttons, and most accessors act only when exactly those three children exist. The
 * setters change the visible view and write the same value back into the bound SubtitleTimeRange,
 * which is the shared state later read to rebuild the item. While editing is allowed, a dashed
 * frame is drawn inside the button corners. buildWaterMarkers renders the item into timed bitmaps
 * stored on the range.
 */
package com.selronex.videoedit.view.subtitle

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange
import com.selronex.videoedit.module.SubtitleType
import com.selronex.videoedit.view.StrokeTextView
import java.io.File
import java.io.FileInputStream
import java.util.Calendar
import unnamed.BitmapHelper
import unnamed.Logger2
import unnamed.R
import unnamed.ViewBitmapUtils

class SubtitleLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {

    }

    /**
     * Edit button at the top-left corner, created in addEditButton and showing deleteBitmap.
     */
    var editButton: ImageView? = null
    /**
     * Confirm button at the bottom-right corner, created in addApplyButton.
     */
    var applyButton: ImageView? = null
    /**
     * Cleared after the first onLayout, so the hide-if-applied check runs only once.
     */
    var firstLayout = true
    var subtitleTimeRange: SubtitleTimeRange? = null
    /**
     * Lazily created id-to-view map used by findCachedView.
     */
    var viewCache: HashMap<Int, View>? = null
    /**
     * Frame paint for dispatchDraw: a 3 px white stroke, dashed as 10 on and 5 off.
     */
    val paint: Paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3f
        strokeCap = Paint.Cap.ROUND
        typeface = Typeface.DEFAULT_BOLD
        pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f);
    }
    /**
     * Icon of the edit button; half its width and height also set the left and top insets of the
     * content and of the frame.
     */
    val deleteBitmap = BitmapFactory.decodeResource(resources, R.mipmap.clip_text_off)
    /**
     * Icon of the confirm button; half its width and height set the right and bottom insets of the
     * content and of the frame.
     */
    val applyBitmap = BitmapFactory.decodeResource(resources, R.mipmap.clip_text_confirm)
    val subtitleText: String?
        get() = subtitleTimeRange?.subtitleText
    /**
     * Receives this layout and an action code: 1 when the edit button is tapped, 0 after
     * confirmEdit. It does nothing until it is replaced.
     */
    var editClickListener: (View, Int) -> Unit = { _, _ ->

    }
    /**
     * Decides whether dispatchDraw paints the frame; hideEditButtons and showEditButtons flip it.
     */
    var canEdit = true
    /**
     * The content view plus the two buttons; getSubtitleView and the show/hide methods act only at
     * this exact count.
     */
    val childCountLimit = 3

    /**
     * Scans each subdirectory of lottiePath one level deep and returns the json file, the images
     * folder and the png/jpg file as absolute paths. An empty string marks a kind that was not
     * found, and later matches overwrite earlier ones. For example, lottiePath/a/data.json and
     * lottiePath/a/images fill paths[0] and paths[1]. lottiePath must name a listable directory.
     */
    private fun getLottieResPath(): Array<String> {
        val resPath = subtitleTimeRange?.lottiePath
        val file = File(resPath)
        val subFiles = file.listFiles()
        // Index 0 holds the json file, 1 the images folder and 2 the still image; an empty string
        // means not found.
        val paths = arrayOf("", "", "")
        for (subFile in subFiles) {
            if (subFile.isDirectory && subFile.length() > 0) {
                for (tmpFile in subFile.listFiles()) {
                    if (tmpFile.name.endsWith("json")) {
                        paths[0] = tmpFile.absolutePath
                    } else if (tmpFile.name.endsWith("plist")) {
                        // plist files are skipped
                    } else if (tmpFile.name.endsWith("images") && subFile.isDirectory) {
                        paths[1] = tmpFile.absolutePath
                    } else if (tmpFile.name.endsWith("png") || tmpFile.name.endsWith("jpg")) {
                        paths[2] = tmpFile.absolutePath
                    }
                }
            }
        }
        return paths
    }


    /**
     * Binds a range once. The type chooses which content view is added first, and the edit and
     * confirm buttons follow so that the content stays child 0.
     */
    fun bindSubtitle(timeRange: SubtitleTimeRange) {
        subtitleTimeRange = timeRange
        // Binding twice is rejected because most methods assume the content view is child 0 and
        // the buttons come after it.
        if (childCount != 0) {
            throw RuntimeException(" already add subtile ")
        }
        when (timeRange.subtitleType) {
            SubtitleType.TITLE.ordinal -> {
                addTitleView()
            }
            SubtitleType.SUBTITLE.ordinal -> {
                addSubtitleView()
            }
            SubtitleType.IMMEDIATE.ordinal -> {
                addImmediateView()
            }
            SubtitleType.STICKER.ordinal -> {
                addStickerView()
            }
        }

        addEditButton()
        addApplyButton()
        // An applied range opens with its buttons hidden and no frame. This takes effect only when
        // a content view was added, since hideEditButtons needs three children.
        when (timeRange.isApplyed) {
            true -> {
                hideEditButtons()
            }
            false -> {
            }
        }
    }

    fun hideEditButtons() {
        if (childCount == childCountLimit) {
            editButton!!.visibility = View.GONE
            applyButton!!.visibility = View.GONE
            canEdit = false
        }
    }

    /**
     * Centers the view by pinning it to all four parent sides, then insets it by half of each
     * button bitmap so the buttons sit on its corners; with 48 px icons every margin is 24 px.
     * Call it after addView, which supplies the ConstraintLayout LayoutParams being cast.
     */
    fun applyCornerMargins(view: View) {
        val lp = view.layoutParams as LayoutParams
        lp.bottomToBottom = LayoutParams.PARENT_ID
        lp.topToTop = LayoutParams.PARENT_ID
        lp.leftToLeft = LayoutParams.PARENT_ID
        lp.rightToRight = LayoutParams.PARENT_ID

        lp.leftMargin = deleteBitmap.width / 2
        lp.topMargin = deleteBitmap.height / 2
        lp.rightMargin = applyBitmap.width / 2
        lp.bottomMargin = applyBitmap.height / 2
    }

    /**
     * Falls back to a plain ImageView of the still image when neither a json file nor an images
     * folder was found; if the still image is missing too, nothing is added.
     */
    fun addStickerView() {
        val paths = getLottieResPath()
        when {
            paths[0] == "" && paths[1] == "" -> {
                if (paths[2] != "") {
                    val bitmap = BitmapFactory.decodeFile(paths[2])
                    val imageView = ImageView(context)
                    imageView.setImageBitmap(bitmap)
                    addView(imageView)
                    applyCornerMargins(imageView)
                }
            }
            else -> {
                val view = LottieAnimationView(context)
                view.tag = subtitleTimeRange?.subtitleType
                view.scaleType = ImageView.ScaleType.FIT_XY
                // Image assets are resolved from the images folder only when one exists.
                if (paths[1] != "") {
                    view.setImageAssetDelegate(LottieImageDelegate(paths))
                }
                // The animation JSON is streamed from disk, and Lottie caches it under lottieName
                // as the cache key.
                val input = FileInputStream(File(paths[0]))
                view.setAnimation(input, subtitleTimeRange?.lottieName)
                addView(view)
                // The size is a base of 250 px times the stored scale, so scale 1.2 gives a 300 px
                // square; a missing range uses 250.
                if (view.layoutParams is LayoutParams) {
                    var lp = view.layoutParams as LayoutParams
                    lp.width = (250 * (subtitleTimeRange?.scale ?: 1f)).toInt()
                }
                if (view.layoutParams is LayoutParams) {
                    var lp = view.layoutParams as LayoutParams
                    lp.height = (250 * (subtitleTimeRange?.scale ?: 1f)).toInt()
                }
                applyCornerMargins(view)
            }
        }
    }


    /**
     * Bottom-right button; tapping it marks the range applied and reports code 0.
     */
    fun addApplyButton(): ImageView {
        val imageView = ImageView(context)
        applyButton = imageView
        imageView.setImageBitmap(applyBitmap)
        addView(imageView)
        imageView.setOnClickListener {
            confirmEdit()
        }

        val lp = imageView.layoutParams as LayoutParams
        lp.rightToRight = LayoutParams.PARENT_ID
        lp.bottomToBottom = LayoutParams.PARENT_ID
        return imageView
    }

    /**
     * Top-left button showing deleteBitmap; tapping it reports code 1 without changing the range.
     */
    fun addEditButton(): ImageView {
        val imageView = ImageView(context)
        editButton = imageView
        imageView.setImageBitmap(deleteBitmap)
        imageView.setOnClickListener {
            editClickListener.invoke(this, 1)
        }
        addView(imageView)

        val lp = imageView.layoutParams as LayoutParams
        lp.leftToLeft = LayoutParams.PARENT_ID
        lp.topToTop = LayoutParams.PARENT_ID
        return imageView
    }

    /**
     * Sets isApplyed but does not hide the buttons itself; the listener receives code 0.
     */
    fun confirmEdit() {
        subtitleTimeRange?.isApplyed = true
        editClickListener.invoke(this, 0)
    }

    /**
     * Builds a StrokeTextView from the range's text, size, stroke and color. A resIndex of -1
     * takes the font named by typeFacePath; any other value picks the asset font at that index in
     * R.array.Font.
     */
    fun addTitleView() {
        subtitleTimeRange?.apply {
            val index = resIndex
            val view = StrokeTextView(context)
            val fonts = context.resources.getStringArray(R.array.Font)
            view.setPadding(20, 10, 20, 10)
            view.setText(subtitleText)
            view.setTextSize(textSize)
            view.setStrokeColor(strokerColor)
            view.setTextColor(textColor)
            if (index == -1) {
                val typeface = resolveTypeface(typeFacePath)
                if (typeface != null) {
                    view.setTypeface(typeface)
                }
            } else {
                view.setTypeface(Typeface.createFromAsset(context.assets, fonts[index]))
            }

            view.tag = subtitleType
            // The final text color is decided here, overriding the textColor set above: black on
            // title_bg2 for index 3, white otherwise.
            if (index == 3) {
                view.setTextColor(Color.BLACK)
                view.setBackgroundResource(R.mipmap.title_bg2)
            } else {
                view.setTextColor(Color.WHITE)
            }
            addView(view)
            applyCornerMargins(view)
        }

    }

    /**
     * Maps four system typeface names to their Typeface constants. Any other string yields null,
     * which the builders treat as keeping the current font.
     */
    fun resolveTypeface(path: String): Typeface? {
        return when (path) {
            "SERIF" -> {
                Typeface.SERIF
            }
            "SANS_SERIF" -> {
                Typeface.SANS_SERIF
            }
            "MONOSPACE" -> {
                Typeface.MONOSPACE
            }
            "DEFAULT_BOLD" -> {
                Typeface.DEFAULT_BOLD
            }
            else -> {
                null
            }
        }
    }

    /**
     * Built the same way as addTitleView. The text color is then forced to white, and a resIndex
     * of 1 to 3 adds a background, with 3 switching to black text.
     */
    fun addSubtitleView() {
        subtitleTimeRange?.apply {
            val index = resIndex
            val view = StrokeTextView(context)
            val fonts = context.resources.getStringArray(R.array.Font)
            view.setPadding(20, 10, 20, 10)
            view.setText(subtitleText)
            view.setTextSize(textSize)
            view.setStrokeColor(strokerColor)
            view.setTextColor(textColor)
            if (index == -1) {
                val typeface = resolveTypeface(typeFacePath)
                if (typeface != null) {
                    view.setTypeface(typeface)
                }
            } else {
                view.setTypeface(Typeface.createFromAsset(context.assets, fonts[index]))
            }
            view.setTextColor(Color.WHITE)
            view.tag = subtitleType
            when (index) {
                1 -> {
                    view.setBackgroundResource(R.mipmap.subtitle_bg1)
                }
                2 -> {
                    view.setBackgroundResource(R.mipmap.subtitle_bg2)
                }
                3 -> {
                    view.setTextColor(Color.BLACK)
                    view.setBackgroundResource(R.mipmap.subtitle_bg3)
                }
                else -> {
                }
            }
            addView(view)
            applyCornerMargins(view)
        }
    }

    /**
     * Mirror of hideEditButtons; it is ignored unless all three children exist.
     */
    fun showEditButtons() {
        if (childCount == childCountLimit) {
            editButton?.visibility = View.VISIBLE
            applyButton?.visibility = View.VISIBLE
            canEdit = true
        }
    }

    /**
     * Builds the inflated date/location stamp. The stored text must hold a '-' separating the date
     * part from the location part.
     */
    fun addImmediateView() {
        subtitleTimeRange?.apply {
            Logger2.e("test", " createImmediateView = $resIndex ")
            // This fixed literal text is replaced by today's date in the range. For example, month
            // 3 and day 5 give YYYY/03/5-Earth: the month is zero-padded, the day is not.
            if (subtitleText == "夏日凉凉") {
                var instance = Calendar.getInstance()
                var year = instance.get(Calendar.YEAR)
                var month = instance.get(Calendar.MONTH) + 1
                var day = instance.get(Calendar.DAY_OF_MONTH)
                var format = "$year/${if (month >= 10) month else "0${month}"}/${day}-Earth"
                subtitleText = format
            }
            val view = LayoutInflater.from(context).inflate(R.layout.layout_immediate_location, null)
            view.tag = subtitleType
            // Split on '-': part 0 goes to tv_data and part 1 to tv_location, so a text without a
            // '-' has no part 1.
            var list = subtitleText.split("-")
            val tvData = view.findViewById<TextView>(R.id.tv_data)
            val tvLocation = view.findViewById<TextView>(R.id.tv_location)
            tvData.setText(list[0])
            tvLocation.setText(list[1])
            // Style 1 shows the location alone.
            if(resIndex == 1){
                tvData.visibility = View.GONE
            }
            addView(view)
            applyCornerMargins(view)
        }
    }


    /**
     * Draws the dashed frame before the children, so the buttons cover its corners. For example, a
     * width of 400 with 48 px icons spans x from 24 to 376.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        if (canEdit) {
            canvas?.let {
                it.drawRect(deleteBitmap.width / 2f,
                        deleteBitmap.height / 2f,
                        width - applyBitmap.width / 2f,
                        height - applyBitmap.height / 2f,
                        paint)
            }
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Reloads the title font for the current resIndex, with a missing range counting as 0. It
     * needs a bound TextView at child 0; otherwise the cast throws.
     */
    fun applyTitleTypeface() {
        val resIndex = subtitleTimeRange?.resIndex ?: 0
        val fonts = context.resources.getStringArray(R.array.Font)
        val view = getSubtitleView() as TextView
        view.typeface = Typeface.createFromAsset(context.assets, fonts[resIndex])
    }

    /**
     * Unlike addSubtitleView, index 0 here clears the background to transparent, so switching back
     * to style 0 removes the old image.
     */
    fun applySubtitleBackground() {
        val resIndex = subtitleTimeRange?.resIndex ?: 0
        val view = getSubtitleView() as TextView
        view.setTextColor(Color.WHITE)
        when (resIndex) {
            0 -> {
                view.setBackgroundColor(Color.TRANSPARENT)
            }
            1 -> {
                view.setBackgroundResource(R.mipmap.subtitle_bg1)
            }
            2 -> {
                view.setBackgroundResource(R.mipmap.subtitle_bg2)
            }
            3 -> {
                view.setTextColor(Color.BLACK)
                view.setBackgroundResource(R.mipmap.subtitle_bg3)
            }
            else -> {
            }
        }
    }

    // Re-applies the style that belongs to the current resource index
    fun onResIndexChange() {
        // Dispatches on the same type codes as bindSubtitle; a sticker reloads its animation from
        // disk.
        val range = subtitleTimeRange ?: return
        when (range.subtitleType) {
            SubtitleType.TITLE.ordinal -> {
                applyTitleTypeface()
            }
            SubtitleType.SUBTITLE.ordinal -> {
                applySubtitleBackground()
            }
            SubtitleType.IMMEDIATE.ordinal -> {
                updateImmediateView()
            }
            SubtitleType.STICKER.ordinal -> {
                loadStickerAnimation()
            }
        }
    }

    /**
     * A dataIndex of -1 replaces the whole text of a plain text item; 0 or 1 edits the date or
     * location field of a stamp.
     */
    fun updateText(content: String, dataIndex: Int) {
        val subView = getSubtitleView()
        if (dataIndex == -1) {
            if (subView is TextView) {
                subView.setText(content)
            }
            subtitleTimeRange?.subtitleText = content
            return
        }
        val tvTags = subView?.findViewById<TextView>(R.id.tv_data)
        val view = subView?.findViewById<TextView>(R.id.tv_location)

        when (dataIndex) {
            0 -> {
                tvTags?.text = content
            }
            1 -> {
                view?.text = content
            }
            else -> {

            }
        }
        // The stored text is rebuilt as date-location, so fields A and B give A-B, the form
        // addImmediateView splits.
        subtitleTimeRange?.subtitleText = "${tvTags?.text}-${view?.text}"
    }

    /**
     * Shows the date field for style 0 and hides it for style 1; other styles leave it unchanged.
     * Lookups go through findCachedView.
     */
    fun updateImmediateView() {
        Logger2.e("test", " immediateResIndexChange = ${subtitleTimeRange?.resIndex}")
        when (subtitleTimeRange?.resIndex ?: 0) {
            0 -> {
                val tvTags = findCachedView(R.id.tv_data) as TextView
                tvTags.visibility = View.VISIBLE
            }
            1 -> {
                val tvTags = findCachedView(R.id.tv_data) as TextView
                tvTags.visibility = View.GONE
            }
            else -> {

            }
        }
    }

    fun isCanEdit(): Boolean {
        return canEdit
    }

    /**
     * Setting resIndex to -1 makes later rebuilds take the font from typeFacePath instead of the
     * asset list. It acts on child 0 directly, so it does not depend on the buttons being present.
     */
    fun setTypeface(typeFace: String) {
        val typeface = resolveTypeface(typeFace)
        subtitleTimeRange?.typeFacePath = typeFace
        subtitleTimeRange?.resIndex = -1
        val subView = getChildAt(0)
        when (subView) {
            is TextView -> {
                subView.setTypeface(typeface)
            }
            else -> {

            }
        }
    }

    fun setTextColor(color: String) {
        val subView = getChildAt(0)
        when (subView) {
            is TextView -> {
                // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException on others, before anything is stored.
                val co = Color.parseColor(color)
                subView.setTextColor(co)
                subtitleTimeRange?.textColor = co
            }
            else -> {

            }
        }
    }

    fun setStrokeWidth(width: Float) {
        val subView = getChildAt(0)
        when (subView) {
            is StrokeTextView -> {
                // invalidate forces a redraw because only the stroke changed; the width is also
                // stored on the range.
                subView.setStrokeWidth(width)
                subView.invalidate()
                subtitleTimeRange?.setStrokerWidth(width)
            }
            else -> {

            }
        }
    }

    fun setStrokeColor(color: String) {
        val subView = getChildAt(0)
        when (subView) {
            is StrokeTextView -> {
                val co = Color.parseColor(color)
                subView.setStrokeColor(co)
                subView.invalidate()
                subtitleTimeRange?.setStrokerColor(co)
            }
            else -> {

            }
        }
    }

    fun setTextSize2(textSize: Float) {
        val subView = getChildAt(0)
        when (subView) {
            is TextView -> {
                // TextView.textSize is in scaled pixels; the same value is stored so that rebuilt
                // views match.
                subView.textSize = textSize
                subtitleTimeRange?.textSize = textSize
                Logger2.e("test", " textSizeChange = ${subtitleTimeRange?.textSize} textSize = $textSize ")
            }
            else -> {

            }
        }
    }


    fun setTextAlpha(alpha: Float) {
        val subView = getChildAt(0)
        when (subView) {
            is StrokeTextView -> {
                subView.setTextAlpha(alpha)
                subView.invalidate()
                subtitleTimeRange?.setAlpha(alpha)
            }
            else -> {

            }
        }
    }

    /**
     * Text items scale their font from a base of 20, so scale 1.5 gives size 30. Other items scale
     * the whole layout, buttons included, and store the scale that addStickerView applies to its
     * 250 px base.
     */
    fun scaleSubtitle(scale: Float) {
        val subView = getChildAt(0)
        if (subView is TextView) {
            subView.textSize = 20 * scale
            subtitleTimeRange?.textSize = 20 * scale
            Logger2.e("test", " scaleChange = ${subtitleTimeRange?.textSize}")
        } else {
            scaleX = scale
            scaleY = scale
            subtitleTimeRange?.scale = scale
        }
    }

    /**
     * Called with playback progress: it re-shows a layout that onLayout hid and, for stickers,
     * moves the Lottie animation to progress (0 to 1). It does nothing unless all three children
     * exist.
     */
    fun setProgress(progress: Float) {
        val subView = getSubtitleView()
        if (subView != null) {
            when (subView.tag) {
                SubtitleType.STICKER.ordinal -> {
                    if (visibility == View.GONE) {
                        visibility = View.VISIBLE
                    }
                    val lottieView = subView as? LottieAnimationView
                    lottieView?.setProgress(progress)
                }
                else -> {
                    if (visibility == View.GONE) {
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Returns the content view only when the content and both buttons are present. A bind that
     * added no content leaves a button at child 0, so null is returned.
     */
    fun getSubtitleView(): View? {
        return if (childCount == childCountLimit) {
            var subView = getChildAt(0)
            subView
        } else {
            null
        }
    }

    /**
     * Rebuilds the sticker animation from disk; it returns before touching the view when no json
     * file was found.
     */
    fun loadStickerAnimation() {
        val stickerView = getSubtitleView() as? LottieAnimationView
        val paths = getLottieResPath()
        if (paths[0] == "") return
        stickerView?.setImageAssetDelegate(StickerImageDelegate(paths))
        val input = FileInputStream(File(paths[0]))
        stickerView?.setAnimation(input, subtitleTimeRange?.lottieName)
    }

    /**
     * Recycles both button bitmaps, removes all children and releases the range's water markers;
     * afterwards childCount is zero again.
     */
    override fun onDetachedFromWindow() {
        deleteBitmap.recycle()
        applyBitmap.recycle()
        removeAllViews()
        subtitleTimeRange?.recycleWaterMakers()
        super.onDetachedFromWindow()
    }

    /**
     * Only the first layout pass hides a range that is already applied and does not start at 0;
     * setProgress makes it visible again.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (firstLayout) {
            subtitleTimeRange?.apply {
                if (startTime != 0L && isApplyed) {
                    visibility = View.GONE
                }
            }
            firstLayout = false
        }

    }

    /*
    * 创建水印
    * */
    fun buildWaterMarkers(subtitle: SubtitleTimeRange) {
        // Old markers are released first, so each call starts from an empty list.
        subtitle.recycleWaterMakers()
        //特殊处理Sticker 生成的气泡,动态生成
        val sticker = getSubtitleView()
        // Lottie sticker: one marker per animation frame, with the range's duration split evenly.
        // With a duration of 3000000 and maxFrame 30, delta is 100000 and frame i covers i*100000
        // to (i+1)*100000, relative to the range start; integer division drops any remainder.
        if (sticker is LottieAnimationView) {
            val duration = subtitle.endTime - subtitle.startTime
            val lottieView = sticker as LottieAnimationView
            val maxFrame = lottieView.maxFrame.toInt()
            val delta = duration / maxFrame
            for (index in 0 until maxFrame) {

                if (index == maxFrame) {
                    break
                } else {
                    val startTime = index * delta
                    val endTime = (index + 1) * delta
                    // Each frame is seeked, drawn to a bitmap, then rotated and scaled like the
                    // on-screen sticker.
                    lottieView.setFrame(index)
                    val infoBitmap = ViewBitmapUtils.drawToBitmap(sticker)
                    val bitmap = BitmapHelper.applyRotationAndScale(subtitle.rotate, infoBitmap, subtitle.scale)
                    val maker = SubtitleTimeRange.WaterMaker(bitmap, startTime, endTime)
                    subtitle.waterMakers?.add(maker)
                }


            }
        } else {
            // Static content uses a single rotated bitmap shared by every marker. Durations are in
            // microseconds, so duration*fps/1000000 is the frame count; 2000000 at 30 fps gives
            // 60.
            val duration = subtitle.endTime - subtitle.startTime
            val maxFrame = (duration * subtitle.fps * 1F / 1000000).toLong()
            val infoBitmap = sticker?.run {
                ViewBitmapUtils.drawToBitmap(sticker)
            }
            val bitmap = BitmapHelper.applyRotation(subtitle.rotate, infoBitmap)
            for (index in 0 until maxFrame) {
                // Stops at the last index, so only maxFrame - 1 markers are produced (59 for 60
                // frames), each lasting one frame interval of 1000000/fps.
                if (index + 1 == maxFrame) {
                    break
                } else {
                    val startTime = 1000000 / subtitle.fps * index
                    val endTime = 1000000 / subtitle.fps * (index + 1)
                    val maker = SubtitleTimeRange.WaterMaker(bitmap, startTime, endTime)
                    subtitle.waterMakers?.add(maker)
                }
            }
        }
    }

    /**
     * Lazily creates the cache. A miss stores null, which is not treated as a hit, so an absent id
     * is searched again on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }
}
