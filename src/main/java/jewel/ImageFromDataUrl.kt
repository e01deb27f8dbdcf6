/*
 * Loads an image from a data URL, or through the external resource loader when the text does not
 * start with data:, decoding on the IO dispatcher. An empty box of the same modifier is shown
 * until a bitmap exists.
 */
package jewel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import com.jetbrains.toolbox.demo.LocalExternalResourceLoader
import java.net.URLDecoder
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.skia.Image as SkiaImage

@Composable
fun ImageFromDataUrl(dataUrl: String, contentDescription: String?, modifier: Modifier = Modifier) {
    val loader = LocalExternalResourceLoader.current
    // Keyed on dataUrl, so a new URL restarts loading; the previous bitmap stays on screen until
    // the new result replaces it.
    val bitmap by produceState<ImageBitmap?>(null, dataUrl) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                val bytes = when {
                    !dataUrl.startsWith("data:") -> loader.load(dataUrl)
                    // Only a ;base64 marker before the comma selects Base64, and the MIME decoder
                    // skips line breaks in the payload; other data URLs are percent-decoded as
                    // UTF-8 text.
                    dataUrl.substringBefore(',').endsWith(";base64") -> Base64.getMimeDecoder().decode(dataUrl.substringAfter(','))
                    else -> URLDecoder.decode(dataUrl.substringAfter(','), Charsets.UTF_8).toByteArray()
                }
                // Any failure while loading or decoding ends as null through getOrNull, leaving
                // the empty box.
                bytes?.let { SkiaImage.makeFromEncoded(it).toComposeImageBitmap() }
            }.getOrNull()
        }
    }
    bitmap?.let { Image(it, contentDescription, modifier) } ?: Box(modifier)
}
