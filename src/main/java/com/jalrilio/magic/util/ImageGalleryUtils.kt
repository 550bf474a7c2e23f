/*
 * Creates destination files in the shared Pictures directory and copies a given file there in the
 * background, then asks the media scanner to index the copy. saveFileToGallery gets its target
 * from createImageFile and passes the source's extension, so the copy keeps the same type.
 */
package com.jalrilio.magic.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ImageGalleryUtils {
    /**
     * Returns Pictures/name[.end] without creating the file itself; e.g. end "mp4" and no fileName
     * at millis 1700 gives "1700.mp4", while an empty end gives just "1700".
     */
    fun createImageFile(end: String = "", fileName: String? = null): File {
        val storeDirectory = Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_PICTURES
        val storageDirectory = File(storeDirectory)

        // mkdir creates only the last directory level, and its result is not checked.
        if (!storageDirectory.exists()) {
            storageDirectory.mkdir()
        }

        // The default name is the current time in milliseconds, so two calls in the same
        // millisecond produce the same path.
        val name = fileName ?: System.currentTimeMillis().toString()
        val imgName = if (end.isNotEmpty()) {
            "$name.${end}"
        }else{
            name
        }

        return File(storageDirectory, imgName)
    }

    /**
     * Returns at once: the copy and the broadcast run later on the IO dispatcher, after a
     * one-second delay.
     */
    fun saveFileToGallery(context: Context, filePath: String) {
        try {

            // Get the file object and create file store directory
            GlobalScope.launch(Dispatchers.IO){
              try {
                delay(1000)
                val file = File(filePath)
                // A source with no dot in its name has an empty extension, so the copy gets a bare
                // timestamp name.
                val storeFileObject = createImageFile(file.extension)

                // Copy processed file for store in gallery
                file.copyTo(storeFileObject)

                // Broadcast to update the gallery
                val uriGallery = Uri.fromFile(storeFileObject)
                // If the source is missing or the target already exists, copyTo throws an
                // IOException subclass, which the catch below absorbs, so no broadcast is sent.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriGallery))
              } catch (e: IOException) {
                  // Do nothing
              }
            }


        } catch (e: IOException) {
            // Do nothing
        }
    }
}
