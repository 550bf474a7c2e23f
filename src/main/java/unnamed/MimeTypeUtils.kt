package unnamed

import android.webkit.MimeTypeMap

/**
 * The MIME type for a file from its extension, or the any-type pattern when none is known.
 */
object MimeTypeUtils {
    fun getMimeType(path: String): String {
        val extension = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
    }
}
