/*
 * Preview screen that takes a template path, a save path and a list of videos from the launching
 * intent. It loads the template through MagicController, binds the videos to it, and after a 500
 * ms delay converts the bean into a Movie and loads it into the preview view. The movie built
 * there is kept in a field, so the save button can export it through MagicController. A progress
 * overlay is shown during export, and at 100 percent the saved file is added to the gallery.
 */
package com.jalrilio.magic

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrilio.magic.bean.MagicBean
import com.jalrilio.magic.util.ImageGalleryUtils
import com.jalrilio.magic.view.MagicSaveView
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.timeRange.TimeRange
import kotlinx.android.synthetic.main.activity_magic_preview.*
import unnamed.MagicPreviewClipConverter
import unnamed.OnSaveTemplateListener
import unnamed.PreviewMovieConverter
import unnamed.SaveCallBack
import unnamed.ScreenUtils

class MagicPreviewActivity : AppCompatActivity(), View.OnClickListener {
    private val TAG = "MagicPreviewActivity"

    /**
     * Taken from the intent in onCreate and used both as the export target and as the file handed
     * to the gallery. It is empty when the extra is missing.
     */
    private var savePath: String = ""

    private var saveView: MagicSaveView? = null
    /**
     * Set only by showPreview, and null until a preview has been built, so tapping save before
     * that does nothing.
     */
    private var movie: Movie? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magic_preview)
        initViews()

        val templatePath = intent.getStringExtra("templatePath") ?: ""
        savePath = intent.getStringExtra("savePath") ?: ""
        // The "videoLists" extra must be present whenever the template loads, because the list is
        // force-unwrapped before it is bound to the bean.
        val mediaLists = intent.getStringArrayListExtra("videoLists")?.toMutableList()
        Log.e(TAG, "onCreate >>> videoLists:$mediaLists, templatePath:$templatePath, savePath:$savePath")

        adjustPreviewLayout()

        val mMagicBean = MagicController.instance.loadTemplate(templatePath)
        Log.e(TAG, "mMagicBean = $mMagicBean")
        val storyTemplate = mMagicBean?.storyTemplate?.toString()
        Log.e(TAG, "storyTemplate = $storyTemplate")

        mMagicBean?.apply {
            // Only the first sound of the clip template becomes the preview's background music.
            val audioUrl = clipTemplate?.sounds?.get(0)?.url
            Log.e(
                tag,
                "audioUrl = $audioUrl, title:${this.storyTemplate?.title}, kind:${this.storyTemplate?.kind}"
            )
            magic_preview.setBackgroundMusic(audioUrl)


            // 根据视频路径，从视频中获取视频宽高信息
            MagicController.instance.bindVideoPaths(mediaLists!!, this)

            // The preview is built 500 ms later on the main thread, after the paths have been
            // bound into the bean.
            magic_preview.postDelayed({
                showPreview(this)
            }, 500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        magic_preview.pausePreview()
    }

    /**
     * 动态调整预览布局：高度为屏幕高度加16，宽度按16:9计算
     */
    private fun adjustPreviewLayout() {
        val screenHeight: Int = ScreenUtils.getScreenHeight(this)
        val layoutParams = magic_preview.layoutParams as ConstraintLayout.LayoutParams
        // For a screen height of 1080, the height becomes 1096 and the width becomes 1096 / 9.0 *
        // 16 = 1948.4, truncated to 1948.
        layoutParams.width = (((screenHeight + 16) / 9.0) * 16).toInt()
        layoutParams.height = screenHeight + 16
        magic_preview.layoutParams = layoutParams
    }

    private fun initViews() {
        tv_back.setOnClickListener(this)
        tv_save.setOnClickListener(this)

        magic_preview.setMagicVideoPlayerListener { isActivted ->
            onPlayerStateChanged(isActivted)
        }
    }

    private fun onPlayerStateChanged(isActivted: Boolean) {
        Log.e(TAG, "setMagicVideoPlayerListener >>> $isActivted")
        // A true flag shows the play icon. A false flag removes it from the layout completely.
        magic_iv_play.visibility = if (isActivted) View.VISIBLE else View.GONE
    }


    /**
     *  预览
     */
    fun showPreview(bean: MagicBean) {
        //  取得转化结果
        val magicPreviewClipList = MagicPreviewClipConverter().convert(bean)

        // 设置预览范围
        val mPreviewTimeRange = TimeRange(0L, 0L)

        // 转化成标准的Movie类
        val movie = PreviewMovieConverter().convert(magicPreviewClipList).apply {
            this@MagicPreviewActivity.movie = this
        }
        // The converter may return null. In that case nothing is loaded and save stays inactive.
        if (movie != null) {
            //设置为全部预览
            mPreviewTimeRange.endTime = movie.totalVideoDuration

            //设置预览时间范围
            magic_preview.audioTrackItem?.apply {
                // The music item's range is kept equal to the preview range of 0 to the movie's
                // total duration.
                this.timeLineRange.startTime = mPreviewTimeRange.startTime
                this.timeLineRange.endTime = mPreviewTimeRange.endTime
            }
            //载入内容
            magic_preview.loadMovie(movie, mPreviewTimeRange, true)
        }
    }


    fun saveVideo(movie: Movie) {
        // Export runs only while no overlay exists, so once the overlay has been added, later taps
        // start nothing new.
        if (saveView == null) {
            saveView = MagicSaveView(this).apply {
                setOnSaveTemplateListener(object : OnSaveTemplateListener {
                    override fun onBack() {
                        finish()
                    }
                })
            }
            magic_cl.addView(saveView)
            saveView?.showProgress()

            MagicController.instance.saveAsVideo(savePath, movie, magic_preview.audioTrackItem, object : SaveCallBack {

                override fun onProgress(progress: Float) {
                    // The callback can arrive off the main thread, so the view updates are posted
                    // to the UI thread. The gallery call below runs on the calling thread.
                    runOnUiThread {
                        saveView?.setProgress(progress)
                        // Completion is detected only when progress is exactly 100f, so a value
                        // such as 99.9 never shows success.
                        if (progress == 100f) {
                            saveView?.showSuccess()
                        }
                    }
                    if (progress == 100f) {
                        //导出完成后通知系统有新的媒体文件:然后刷新媒体库，显示该媒体文件
                        ImageGalleryUtils.saveFileToGallery(applicationContext, savePath)
                    }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_back -> {
                finish()
            }
            R.id.tv_save -> {
                // Only exceptions thrown while the export is being set up are caught here and
                // reported with a toast. Failures that occur later during composition are not
                // caught here.
                try {
                    //创建导出影片与配置
                    movie?.let {
                        saveVideo(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(this, R.string.magic_save_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
