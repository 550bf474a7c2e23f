/*
 * Stitches 3 or 9 image files into one panorama for calls on the "lib_panorama" channel. It crops
 * 10% off every edge, writes the result as a PNG at savePath and can also write a 160x160
 * thumbnail. onMethodCall reads the arguments and panoramaImages checks the image count. The work
 * then moves to an IO coroutine, and the reply is posted back on the main thread. A wrong image
 * count replies false, any failure while stitching, decoding or saving replies [0, 0], and success
 * replies [width, height] of the cropped image.
 */
package com.jalrilio.lib_panorama

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.jalrilio.opencv.panorama.PanoramaManager
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.Initializer

class LibPanoramaPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {

  /**
   * Runs on every construction of the plugin, before onAttachedToEngine registers the channel.
   */
  init {
    Initializer.instance.initialize()
  }

  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "lib_panorama")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    val method = call.method
    when (method) {
      "panoramaImages" -> {
        // savePath is required, because !! throws if the argument is absent.
        val savePath = call.argument<String>("savePath")!!
        val thumbPath = call.argument<String?>("thumbPath")
        // A missing paths argument becomes an empty list, which then fails the count check and
        // gets false.
        val paths = call.argument<List<String>>("paths").orEmpty()
        panoramaImages(result, savePath, thumbPath, paths)
      }
    }
  }

  private fun panoramaImages(
    result: MethodChannel.Result,
    savePath: String,
    thumbPath: String?,
    paths: List<String>
  ) {
    if (paths.size != 3 && paths.size != 9) {
      val errMessage = "全景资源图片${paths.size}张，全景只支持3/9张"
      result.success(false)
    } else {
      // Stitching and file IO run off the main thread, but result.success must be called on the
      // main thread, hence the withContext switch.
      GlobalScope.launch(Dispatchers.IO) {
        val widthHeight = stitchFromPlugin(this@LibPanoramaPlugin, savePath, thumbPath, paths)
        withContext(Dispatchers.Main) {
          result.success(widthHeight)
        }
      }
    }
  }


  /**
   * 拼接图片，裁剪边缘后保存，返回宽高
   */
  private fun stitchPanorama(savePath: String, thumbPath: String?, paths: List<String>) : List<Int> {
    if (paths.isEmpty()){
      return listOf(0, 0)
    }
    // The stitcher writes to a temporary sibling file, savePath plus ".JPG", which is deleted
    // right after decoding; only the cropped PNG stays at savePath.
    val tmpPath = savePath + ".JPG"
    val isOk = PanoramaManager.INSTANCE.stitchImages(paths.toTypedArray(), tmpPath)
    if (!isOk){
      return listOf(0, 0)
    }
    val photo = BitmapFactory.decodeFile(tmpPath)
    // 删除临时文件
    File(tmpPath).delete()
    if (photo == null) {
      return listOf(0, 0)
    }
    // Keeps the central 80% in each dimension, e.g. a 1000x500 photo gives offset (100, 50) and
    // size 800x400.
    val fileBitmap = Bitmap.createBitmap(
      photo,
      (photo.width * 0.1F).roundToInt(),
      (photo.height * 0.1F).roundToInt(),
      (photo.width * 0.8F).roundToInt(),
      (photo.height * 0.8F).roundToInt(),
      null,
      false
    )
    // The uncropped photo is not needed after the crop, so it is recycled here.
    photo.recycle()
    if (!fileBitmap.saveBitmap(savePath)) {
      fileBitmap.recycle()
      return listOf(0, 0)
    }
    // The size is read before fileBitmap is recycled below.
    val returnResult = listOf(
      fileBitmap.width,
      fileBitmap.height
    )
    if (thumbPath != null){
      // Width and height are scaled separately, so the thumbnail is always 160x160 and the aspect
      // ratio is not kept.
      val thumbBitmap = scaleBitmap(fileBitmap, 160, 160)
      // The thumbnail's save result is ignored, so a failed thumbnail still returns the panorama
      // size.
      thumbBitmap.saveBitmap(thumbPath)
      thumbBitmap.recycle()
    }
    fileBitmap.recycle()
    return returnResult
  }


  companion object{
    fun stitchFromPlugin(plugin: LibPanoramaPlugin, savePath: String, thumbPath: String?, paths: List<String>): List<Int> {
      return plugin.stitchPanorama(savePath, thumbPath, paths)
    }
  }

  /**
   * 图像缩放函数
   */
  private fun scaleBitmap(origin: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
    val width = origin.width  //定义原大小
    val height = origin.height  //定义原大小
    val matrix = Matrix() //定义动作矩阵
    // e.g. an 800x400 source gives scales 0.2 and 0.4.
    val scaleWidth = outWidth.toFloat() / width  //计算缩放倍率--新宽度除以原宽度
    val scaleHeight = outHeight.toFloat() / height  //计算缩放倍率--新高度除以原高度
    matrix.postScale(scaleWidth, scaleHeight)  //设置缩放倍率
    return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false)  //生成新图片
  }

  //定义保存图片的函数
  fun Bitmap.saveBitmap(path: String): Boolean{
    // Becomes true only when compressing, flushing and closing all finish without an exception.
    var result = false
    val file = File(path)
    if (!file.exists()) {
      try {
        file.createNewFile()
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
    var fos: FileOutputStream? = null
    try {
      fos = FileOutputStream(file)
      //赋值保存方式、图片质量和输出流
      compress(Bitmap.CompressFormat.PNG, 100, fos)
      fos.flush();
      //关闭流
      fos.close();
      result = true
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
    } catch (e: IOException) {
      e.printStackTrace()
    } finally {
      try {
        // Closing again in finally covers the exception paths where the stream was opened but not
        // closed.
        fos?.close()
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
    return result
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
