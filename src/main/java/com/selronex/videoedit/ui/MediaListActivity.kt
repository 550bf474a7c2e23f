/*
 * Lets the user pick media across tabbed material pages and passes the picks on, either as a Movie
 * (optionally shaped by a downloaded template) or as a result list. On start, a template bean from
 * the intent is mapped to a zip path under the template directory. If the unpacked folder already
 * exists it is reused; otherwise the zip is downloaded, written and unpacked off the main thread.
 * Its .json and .mp4 files are then loaded into template and audioPath. Every material fragment
 * and the bottom sheet share one selectedMedia list; toggleBottomSheet adds the sheet when it is
 * absent and removes it once that list is empty. The sheet's next action either starts
 * GenieMainActivity or MainActivity with a built Movie, or returns the selection to a caller that
 * passed a request code.
 */
package com.selronex.videoedit.ui

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.selronex.commonlib.base.BaseActivity
import com.selronex.commonlib.widget.ToolBarLayout
import com.selronex.daolib.operating.Movie
import com.selronex.videoedit.R
import com.selronex.videoedit.genie.activity.GenieMainActivity
import com.selronex.videoedit.module.MediaInfo
import com.selronex.videoedit.mvp.m.LocationTemplate
import com.selronex.videoedit.mvp.m.NetTemplate
import com.selronex.videoedit.ui.fragment.MediaMaterialFragment
import com.selronex.videoedit.view.bottomsheet.BaseBottomSheetLayout
import com.selronex.videoedit.view.bottomsheet.MediaSelectBottomSheetLayout
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import unnamed.DensityUtils
import unnamed.DownloadCallback
import unnamed.ApiClient
import unnamed.Logger2
import unnamed.MovieAssembler
import unnamed.StoragePaths
import unnamed.SubtitlePagerAdapter
import unnamed.TabIndicatorDrawable
import unnamed.TemplateMovieAssembler
import unnamed.TransitionUtils
import unnamed.UrlUtils
import unnamed.ZipUtils

open class MediaListActivity : BaseActivity() {

    private val TAG = "MediaListActivity"

    /**
     * Null until a .json file from the unpacked template is parsed; buildMovie then takes the
     * template path instead of the plain assembler.
     */
    private var template: LocationTemplate? = null

    /**
     * Path of the last .mp4 seen in the template folder, kept so it can be written into sounds[0]
     * whichever of the .json or .mp4 is read first.
     */
    private var audioPath: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        val serializableExtra = intent.getSerializableExtra("template")
        // A missing or differently typed extra becomes null through the safe cast, so
        // downloadTemplate does nothing and template stays null.
        downloadTemplate(serializableExtra as? NetTemplate.DataBean.RowsBean)
        initViews()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_media_list
    }

    private fun downloadTemplate(rBean: NetTemplate.DataBean.RowsBean?) {
        rBean?.let {
            val zipName = UrlUtils.substringAfterNth(it.resourceUrl, '/', 3)
            val parentPath = StoragePaths.getTemplateDir()
            // zipPath keeps everything after the first '/' of resourceUrl, so "a/b/c.zip" gives
            // <templateDir>/b/c.zip and unzipPath <templateDir>/b/c, cut at the last dot of the
            // whole path.
            val zipPath = "$parentPath${File.separator}${it.resourceUrl.substring(it.resourceUrl.indexOf("/") + 1, it.resourceUrl.length)}"
            val unzipPath = zipPath.substring(0, zipPath.lastIndexOf("."))
            Logger2.info("test","videoUrl = ${it.videoUrl} ,sourcePath = $zipName , parentPath = $parentPath, zipPath = $zipPath , unzipPath = $unzipPath")
            // Both paths are checked because '..' segments in resourceUrl could place the zip or
            // its unpacked folder outside the template directory; in that case nothing is loaded
            // and template stays null.
            if (!isInsideDir(parentPath, zipPath) || !isInsideDir(parentPath, unzipPath)) {
                Logger2.info("test", "template path outside template dir, resourceUrl = ${it.resourceUrl}")
                return
            }
            // An existing unpacked folder counts as a finished download, so the network is only
            // used when it is absent; write2File unpacks into this folder after writing the zip.
            if (!File(unzipPath).exists()) {
                requestSource(zipName,zipPath,unzipPath)
            } else {
               loadTemplateFiles(parseChildPaths(File(unzipPath)))
            }
        }
    }

    /**
     * Compares canonical paths, which resolve '..' segments, and appends a separator to the base
     * so a sibling such as /x/tpl2 is not accepted as inside /x/tpl; the base directory itself is
     * also rejected.
     */
    private fun isInsideDir(base: String, path: String): Boolean {
        val baseDir = File(base).canonicalFile.path
        val prefix = if (baseDir.endsWith(File.separator)) baseDir else baseDir + File.separator
        return File(path).canonicalFile.path.startsWith(prefix)
    }

    /**
     * Runs after the ViewPager adapter is set; sets normal and selected text colors, a custom
     * indicator sized 15dp by 5dp, and scrollable mode.
     */
    protected open fun setupTabLayout() {
        findViewById<TabLayout>(R.id.media_list_tab_layout).setTabTextColors(resources.getColor(R.color.colorBottomTextNormal),
            resources.getColor(R.color.colorWhite))
        val layout = findViewById<TabLayout>(R.id.media_list_tab_layout)
        layout.setSelectedTabIndicator(
            TabIndicatorDrawable(DensityUtils.dp2px(this@MediaListActivity, 15f), DensityUtils.dp2px(this@MediaListActivity, 5f)))
        findViewById<TabLayout>(R.id.media_list_tab_layout).setTabMode(TabLayout.MODE_SCROLLABLE)
    }

    protected open fun setupToolBar() {
        findViewById<ToolBarLayout>(R.id.tool_bar).setOnclickListen(object : ToolBarLayout.ToolBarClickListener {
            override fun onItemClick(itemId: Int) {
                // Other item ids are ignored.
                if (itemId == 3) {
                    finish()
                }
            }
        })
    }

    protected fun onInitComplete() {

    }

    /**
     * The layout transition must be on container before any sheet is shown, because
     * animateBottomSheet reads its animators. Tabs are bound after the adapter exists, then titled
     * by index from the same array, so tab i matches fragment i.
     */
    private fun initViews() {
        setupToolBar()
        val container = findViewById<ConstraintLayout>(R.id.container)
        container.layoutTransition = TransitionUtils.createLayoutTransition(container)
        onInitComplete()
        // The isGenieOpen flag picks the title array; its length sets the number of fragments and
        // tabs.
        val stringArray =
            if (resources.getBoolean(R.bool.isGenieOpen)) resources.getStringArray(R.array.genie_material) else resources.getStringArray(
                R.array.material)
        setupViewPager(stringArray.toList())
        setupTabLayout()
        findViewById<TabLayout>(R.id.media_list_tab_layout).setupWithViewPager(findViewById(R.id.media_list_vp))
        stringArray.forEachIndexed { index, t -> findViewById<TabLayout>(R.id.media_list_tab_layout).getTabAt(index)?.setText(t) }
    }

    private fun setupViewPager(list: List<String>) {
        // Each fragment gets its page index and the same selectedMedia instance, so picks from any
        // page land in one list read by the bottom sheet and buildMovie.
        val fragments = list.mapIndexed { index, t -> MediaMaterialFragment.newInstance(index, selectedMedia) }
        findViewById<ViewPager>(R.id.media_list_vp).setAdapter(SubtitlePagerAdapter(fragments.toList(), supportFragmentManager))
    }

    /**
     * The sheet is appended with addView, so it counts as shown exactly when it is the last child;
     * an empty container yields a null child and false.
     */
    private fun isBottomSheetShown(): Boolean {
        return findViewById<ConstraintLayout>(R.id.container).getChildAt(findViewById<ConstraintLayout>(R.id.container).childCount
                - 1) is BaseBottomSheetLayout
    }

    private fun parseChildPaths(file: File): List<String> = UrlUtils.parseFileChildPaths(file)

    /**
     * Files may come in any order: the .json sets template, the .mp4 sets audioPath, and whichever
     * comes second copies audioPath into sounds[0].url. A later .json replaces an earlier
     * template; .ttf and other files are skipped. Both branches expect sounds to have at least one
     * entry.
     */
    private fun loadTemplateFiles(it: List<String>) {
        it.forEach {
            when {
                it.endsWith(".json") -> {
                    val fileInputStream = FileInputStream(File(it))
                    val readerFile = InputStreamReader(fileInputStream)
                    try {
                        this@MediaListActivity.template = Gson().fromJson<LocationTemplate>(readerFile, LocationTemplate::class.java)
                        audioPath?.let { path ->
                            val sound = template!!.sounds[0]
                            sound?.let {
                                it.url = path
                            }
                        }
                    } finally {
                        // Runs even if Gson throws, so the stream is released before the exception
                        // propagates.
                        fileInputStream.close()
                        readerFile.close()
                    }
                    logTemplateDuration(template)
                }
                it.endsWith(".mp4") -> {
                    this@MediaListActivity.audioPath = it
                    template?.let {
                        it.sounds[0].url = audioPath
                    }
                }
                it.endsWith(".ttf") -> {
                }
            }
        }
    }

    /**
     * Only logs. The total is each scene's activeAssetDuration minus its filters' durations, e.g.
     * scenes of 3.0 and 2.0 where the first has one 0.5 filter give 4.5, logged beside the
     * template's own length.
     */
    private fun logTemplateDuration(template: LocationTemplate?) {
        template?.let {
            if (it.sounds.size > 0) {
                val audio = it.sounds[0]
                Logger2.info("test",  ",audio.duration = ${audio.duration} , sound.activeRangeBegin = ${audio.activeRangeBegin} ,   sound.activeRangeEnd = ${audio.activeRangeEnd}")
            }
            Logger2.debug("test", "expect template duration = ${it.length} , audioSize = ${it.sounds.size}")
            var duration:Double = 0.0
            it.scenes.forEachIndexed { index, scenesBean ->  duration += scenesBean.activeAssetDuration
                scenesBean.filters.forEach { duration -= it.duration }
                Logger2.info("test", "index = $index,  scaleFactor = ${scenesBean.scaleFactor} ,startTime = ${scenesBean.activeAssetBegin} duation = ${scenesBean.activeAssetDuration}")
            }
            Logger2.debug("test", "total = $duration")
        }
    }

    private fun requestSource(s: String, zipPath : String , unzipPath : String) {
        // Downloads with s, the name cut from resourceUrl, as argument; onError only logs, so
        // template stays null and buildMovie falls back to MovieAssembler.
        ApiClient.getInstance().request("downloadByUrl", object : DownloadCallback<ResponseBody> {
            override fun onSuccess(result: ResponseBody) {
                // MainScope runs on the main thread: write2File moves disk work to IO, then the
                // files are loaded back on main. Any failure in writing, unpacking or parsing is
                // caught and logged here.
                MainScope().launch {
                    try {
                        write2File(result,zipPath,unzipPath)
                        loadTemplateFiles(parseChildPaths(File(unzipPath)))
                    } catch (e: Exception) {
                        Logger2.info("http", "template load failed message = ${e.message}")
                    }
                }
            }

            override fun onError(message: String) {
                Logger2.info("http", "SubtitleSelectionAdapter 下载失败 message = $message")
            }
        }, s)
    }


    /**
     * The appearing animator runs from startValue to endValue and the disappearing one in reverse,
     * so the sheet enters and leaves along the same path; animators that are not ObjectAnimator
     * are left untouched.
     */
    private fun animateBottomSheet(startValue: Float, endValue: Float) {
        //开始动画时的位置
        val translationContainerStart = findViewById<ConstraintLayout>(R.id.container).layoutTransition.getAnimator(LayoutTransition.APPEARING) as? ObjectAnimator
        translationContainerStart?.setFloatValues(startValue, endValue)
        //结束动画时的位置
        val translationContainerEnd = findViewById<ConstraintLayout>(R.id.container).layoutTransition.getAnimator(LayoutTransition.DISAPPEARING) as? ObjectAnimator
        translationContainerEnd?.setFloatValues(endValue, startValue)
    }

    /**
     * Non-null once a sheet has been created; a new instance is built each time the sheet is shown
     * again.
     */
    private var bottomSheetLayout: MediaSelectBottomSheetLayout? = null

    /**
     * Shared by reference with every MediaMaterialFragment and the bottom sheet; it is initialized
     * at construction, so it exists before initData builds the fragments.
     */
    private val selectedMedia = arrayListOf<MediaInfo>()

    /**
     * A showing sheet is refreshed and removed only if the selection is empty, with the ViewPager
     * margin reset to 0. Otherwise a new 100dp sheet is created whatever the selection size.
     */
    fun toggleBottomSheet() {
        if (isBottomSheetShown()) {
            bottomSheetLayout?.refresh()
            if (selectedMedia.size == 0) {
                findViewById<ConstraintLayout>(R.id.container).removeView(bottomSheetLayout)

                val params = findViewById<ViewPager>(R.id.media_list_vp).layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = 0
            }

        } else {
            val bottomSheetHeight = DensityUtils.dp2px(this@MediaListActivity, 100f)

            bottomSheetLayout = MediaSelectBottomSheetLayout(bottomSheetHeight, this@MediaListActivity, selectedMedia)
            bottomSheetLayout?.nextClick = {
                onNextClicked()
            }
            //调整ViewPager
            val params = findViewById<ViewPager>(R.id.media_list_vp).layoutParams as ConstraintLayout.LayoutParams
            // Reserves room so the sheet does not cover the bottom of the pages.
            params.bottomMargin = bottomSheetHeight

            val translationStart = findViewById<ViewPager>(R.id.media_list_vp).bottom
            // Example: with the ViewPager bottom at 1800px and a 300px sheet, appearing runs from
            // 1800 to 1500 and disappearing from 1500 back to 1800.
            animateBottomSheet(translationStart.toFloat(), translationStart.toFloat() - bottomSheetHeight)
            // Added as the last child, which is what isBottomSheetShown checks; adding triggers
            // the appearing animation configured just above.
            findViewById<ConstraintLayout>(R.id.container).addView(bottomSheetLayout as MediaSelectBottomSheetLayout)
        }
    }

    /**
     * -1 marks that no launch has happened yet.
     */
    private var lastClickTime: Long = -1L

    private fun onNextClicked() {
        // No request extra means the screen was opened directly and starts the next activity; any
        // other value means a caller expects the selection back.
        val request = intent.getIntExtra("request", -1)
        val data = Intent()
        if (request == -1) {
            val cls = if (resources.getBoolean(R.bool.isGenieOpen)) GenieMainActivity::class.java else MainActivity::class.java
            val current = System.currentTimeMillis()
            // Debounce: the first click always launches, later ones only after more than 800 ms,
            // e.g. clicks at 1000 and 1500 ms launch once, and a third at 1900 ms launches again.
            // A rejected click returns before finish().
            if (lastClickTime == -1L) {
                data.putExtra("movie", buildMovie(selectedMedia))
                data.setClass(this@MediaListActivity, cls)
                startActivityWithTransition(data)
                lastClickTime = current
            } else if (current - lastClickTime > 800) {
                data.putExtra("movie", buildMovie(selectedMedia))
                data.setClass(this@MediaListActivity, cls)
                startActivityWithTransition(data)
                lastClickTime = current
            } else {
                return
            }
        } else {
            // The extra is added after setResult yet still reaches the caller, since the same
            // Intent instance is delivered when finish() runs.
            setResult(1, data)
            data.putParcelableArrayListExtra("selectList", selectedMedia)
        }
        finish()
    }

    /**
     * Reads the whole body into memory on the IO dispatcher and rejects a null body, zero bytes or
     * a declared length of 0, while an unknown length of -1 passes. Parent folders are created
     * before the zip is written and unpacked into unzipPath. Once that folder exists, later
     * launches skip the download. Exceptions reach the catch in requestSource.
     */
    suspend fun write2File(result: ResponseBody?,zipPath: String,unzipPath : String) = withContext(Dispatchers.IO) {
        val data = result?.bytes()
        if (data == null || data.isEmpty() || (result?.contentLength() ?: 0L) == 0L) {
            throw Exception("download size = 0 ")
        }
        with(File(zipPath).parentFile!!) {
            if (!this.exists()) {
                mkdirs()
            }
        }

        val fileOutputStream = FileOutputStream(File(zipPath))
        fileOutputStream.write(data)
        fileOutputStream.close()
        ZipUtils.unzip(zipPath, unzipPath)
    }

    /**
     * With a template, selected item i overwrites scene i's asset URL and pixel size in place, so
     * the selection must not outnumber scenes, and scenes past it keep earlier values. Without
     * one, MovieAssembler builds from the list directly.
     */
    protected fun buildMovie(list: ArrayList<MediaInfo>): Movie {
        //塞入模板
        template?.let {
            list.forEachIndexed { index, info -> val scenesBean = it.scenes[index]
                scenesBean.assetURL = info.path
                scenesBean.pixelWidth = info.width
                scenesBean.pixelHeight = info.height
            }
        }
        return if (template == null) MovieAssembler().buildMovie(list) else TemplateMovieAssembler().assemble(template!!)
    }
}
