/*
 * Turns groups of HTML nodes into Compose text and images. Headers, paragraphs and list items show
 * the nodes' flattened text, and images are loaded from their src attribute.
 */
package compose.jewel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.jetbrains.toolbox.demo.LocalExternalResourceLoader
import org.jetbrains.skia.Image as SkiaImage
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

internal object Elements {
    private val whitespace = Regex("\\s+")

    /**
     * Joins the text of text nodes and elements with no separator and ignores other node kinds,
     * such as comments. It then collapses every whitespace run into one space and trims, so text
     * spread over spaces and newlines comes out single-spaced.
     */
    private fun textOf(nodes: List<Node>): String = nodes.joinToString("") {
        when (it) {
            is TextNode -> it.text()
            is Element -> it.text()
            else -> ""
        }
    }.replace(whitespace, " ").trim()

    @Composable
    fun Header(level: Int, nodes: List<Node>, style: TextStyle) {
        // Deeper levels get less top space: level 1 gets 12dp and level 3 gets 8dp. Level 5 and
        // beyond are floored at 4dp.
        Text(textOf(nodes), Modifier.padding(top = (14 - 2 * level).coerceAtLeast(4).dp, bottom = 4.dp), style = style)
    }

    @Composable
    fun Paragraph(nodes: List<Node>, style: TextStyle) {
        Text(textOf(nodes), Modifier.padding(vertical = 4.dp), style = style)
    }

    @Composable
    fun Li(nodes: List<Node>, style: TextStyle) {
        Row(Modifier.padding(vertical = 2.dp)) {
            Text("\u2022", Modifier.padding(end = 8.dp), style = style)
            Text(textOf(nodes), style = style)
        }
    }

    @Composable
    fun Img(element: Element) {
        val loader = LocalExternalResourceLoader.current
        val url = element.attr("src")
        // Loads and decodes outside the initial composition, restarting when url changes. Until
        // loading finishes, or if loading or decoding throws, the state is null and no image is
        // drawn.
        val bitmap by produceState<ImageBitmap?>(null, url) {
            value = runCatching { SkiaImage.makeFromEncoded(loader.load(url)).toComposeImageBitmap() }.getOrNull()
        }
        bitmap?.let {
            // Width is capped at 392dp, and the alt attribute becomes the content description.
            Image(it, element.attr("alt"), Modifier.widthIn(max = 392.dp).padding(vertical = 4.dp))
        }
    }
}
