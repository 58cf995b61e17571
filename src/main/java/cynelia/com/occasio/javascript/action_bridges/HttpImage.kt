/*
 * Saves an HTTP response body as a file in the app's images directory when its content type is an
 * image MIME type, and returns a FileProvider content URI string for it. Any other response, or a
 * failed save, gives an empty string.
 */
package cynelia.com.occasio.javascript.action_bridges

import android.net.Uri

import androidx.core.content.FileProvider

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.utils.FileUtils

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.ResponseBody

object HttpImage {
    private val imageTypes = listOf(
        "image/png",
        "image/jpeg",
        "image/gif",
        "image/tiff",
        "image/heic",
        "image/heif"
    )

    private fun generateImageFile(byteStream: InputStream): Uri? {
        val parent = File(FileUtils.getFilesDirectory(), "images")
        if (!parent.exists()) {
            parent.mkdirs()
        }
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "httpimage_$timeStamp"
        var uri: Uri? = null
        try {
            // createTempFile puts random characters between the prefix and the suffix, so two
            // saves in the same second get different names; the suffix is .jpg for every image
            // type.
            val image = File.createTempFile(imageFileName, ".jpg", parent)
            image.writeBytes(byteStream.readBytes())
            // getUriForFile works only if a FileProvider with this authority is declared and
            // covers the images directory.
            uri = FileProvider.getUriForFile(BaseOccasioApplication.getContext(), BaseOccasioApplication.getContext().packageName + ".file", image)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return uri
    }

    fun checkForImage(response: ResponseBody): String {
        val mimeType = response.contentType() ?: return ""
        val mime = mimeType.toString()
        // The match is exact against the full content type string, so a header such as image/png;
        // charset=binary is not treated as an image.
        val isImage = imageTypes.contains(mime)
        if (isImage) {
            return generateImageFile(response.byteStream())?.toString() ?: ""
        }
        return ""
    }
}
