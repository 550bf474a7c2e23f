/*
 * Handles utility calls from Dart. It launches two in-app activities by class name, opens a shared
 * file in another app, and converts an image file with ImageConverter. Each launch goes through
 * WifiUtils.context, so the intents carry FLAG_ACTIVITY_NEW_TASK, which lets them start from a
 * context outside an activity. Replies go back on result. The conversion replies later from its
 * callback, once that reply has been moved onto the main thread.
 */
package com.jalrilio.m_pocket_plugin.channel

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.jalrilio.m_pocket_plugin.util.WifiUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import unnamed.ImageConverter
import unnamed.MimeTypeUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers

object UtilsChannelHandle :BaseChannel{

    override val channelName: String = "method/utils"

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            /**
             * 预览
             */
            "method/utils/maigcPreview" -> {
                val context: Context = WifiUtils.context
                val intent = Intent()
                intent.setClassName(
                    WifiUtils.context.packageName,
                    "com.jalrilio.magic.MagicPreviewActivity"
                )
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Missing arguments come back as null and are put into the intent as null extras
                // rather than rejected.
                val savePath: String? = call.argument("savePath")
                val videoLists: ArrayList<String>? = call.argument("videoLists")
                val templatePath: String? = call.argument("templatePath")
                intent.putStringArrayListExtra("videoLists", videoLists)
                intent.putExtra("savePath", savePath)
                intent.putExtra("templatePath", templatePath)
                // The reply is sent only after startActivity returns, so an activity class that
                // cannot be found throws here instead of answering.
                context.startActivity(intent)
                result.success(null)
            }
            /**
             * 视频编辑
             */
            "method/utils/videoEdit" -> {
                val context: Context = WifiUtils.context
                val intent = Intent()
                intent.setClassName(
                    WifiUtils.context.packageName,
                    "com.selronex.videoedit.genie.activity.GalleryEditorSelectActivity"
                )
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                result.success(null)
            }

            "method/utils/share" -> {
                val path = call.arguments
                if (path is String) {
                    share(result, path)
                } else {
                    result.notImplemented()
                }
            }
            /*转换图片格式*/
            "method/utils/convert"->{
                convertIdrToJpg(result, call)
            }
        }
    }

    private fun convertIdrToJpg(
        result: MethodChannel.Result,
        lc: MethodCall
    ) {
        // Both paths are required: a missing key throws NullPointerException from !! before any
        // conversion starts.
        val idrPath = lc.argument<String>("idr")!!
        val jpgPath = lc.argument<String>("jpg")!!
        // The callback receives a status code, and only 0 counts as success. The reply is posted
        // to the main thread, where Flutter expects channel replies.
        ImageConverter.convert(idrPath, jpgPath) {
            GlobalScope.launch(Dispatchers.Main) {
                result.success(it == 0)
            }
            null
        }
    }

    /**
     * 分享
     */
    private fun share(
        result: MethodChannel.Result,
        path: String
    ) {
        val context: Context = WifiUtils.context
        try {
            val intent = Intent()
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI built
            // below.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setAction(Intent.ACTION_VIEW)
            // The file goes out as a content URI that the app's FileProvider serves, as a file URI
            // leaving the app is refused from Android 7.
            val uri: Uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
            // The MIME type derived from the path decides which apps the chooser offers.
            intent.setDataAndType(uri, MimeTypeUtils.getMimeType(path))
            // The chooser itself always starts, so a type that no app opens is found here.
            intent.resolveActivity(context.packageManager) ?: throw ActivityNotFoundException()
            context.startActivity(
                Intent.createChooser(intent, "Please select the corresponding app to open the attachment!")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            result.success(true)
        } catch (e: ActivityNotFoundException) {
            // When no app handles the type, the user sees a toast and Dart receives false rather
            // than an error.
            Toast.makeText(
                context, "Sorry! This attachment cannot be opened, please download related app!",
                Toast.LENGTH_SHORT
            ).show()
            result.success(false)
        }
    }
}
