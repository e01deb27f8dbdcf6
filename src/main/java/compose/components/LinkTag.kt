/*
 * Renders a link tag's content into an annotated string. The content is split into a url and
 * optional display text, the url is attached as a string annotation, and the text is colored
 * according to hover state and followed by an inline icon placeholder. Tag names and content ids
 * come from a string table built once when the companion object is initialized.
 */
package compose.components

import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import unnamed.LINK_HOVER_COLOR

internal class LinkTag(
    override val id: String,
    override val content: String
) : Tag {
    override val name: TagName
        get() = TagName.Link

    @Composable
    override fun annotate(builder: AnnotatedString.Builder, hovered: Boolean) {
        // First piece of content must be a url, second is optional painted text (otherwise the url is used as the text)
        val parts = content.split('|')
        // split always returns at least one element, so parts[0] exists even for empty content;
        // for "a|b|c" the url is "a", the text is "b" and "c" is ignored.
        val url = parts[0]
        val painted = if (parts.size > 1) parts[1] else url

        // The annotation covers everything appended until the final pop.
        builder.pushStringAnnotation(strings[6], url)
        builder.pushStyle(SpanStyle(color = if (hovered) LINK_HOVER_COLOR.current else MaterialTheme.colors.secondary))
        builder.append(painted)
        builder.append('\u00A0') // Non-breaking space
        // Only a placeholder is recorded here; the text must be rendered with inline content
        // registered under the same id.
        builder.appendInlineContent(
            id = if (hovered) strings[4] else strings[1]
        )
        // Pops run in reverse push order: the style first, then the url annotation.
        builder.pop()
        builder.pop()
    }

    companion object {
        /**
         * This must stay above the public fields, because Kotlin runs property initializers in
         * declaration order.
         */
        private val strings = decodeStrings()

        @JvmField
        val LINK_URL_ANNOTATION_TAG: String = strings[0]
        @JvmField
        val EXTERNAL_LINK_CONTENT_ID: String = strings[9]
        @JvmField
        val EXTERNAL_LINK_HOVERED_CONTENT_ID: String = strings[2]

        // Reads length-prefixed chunks from two encoded blobs, each decoded with its own key
        private fun decodeStrings(): Array<String> {
            // Each chunk fills the next slot, so more than ten chunks would overflow the array.
            val result = Array(10) { "" }
            var count = 0
            var blob = ""
            var length = blob.length
            var chunkLength = 7
            // Starts at -1 because the loop increments first; later that increment skips the
            // length character.
            var offset = -1
            var key = 120
            var secondBlob = false
            while (true) {
                offset++
                val chunk = blob.drop(offset).take(chunkLength)
                result[count++] = decode(key, flipSingle(chunk))
                offset += chunkLength
                // When characters remain, the character at offset gives the next chunk's length as
                // its raw char code.
                if (offset < length) {
                    chunkLength = blob[offset].code
                    continue
                }
                // After the first blob runs out, the loop switches to the second blob with its own
                // key and first chunk length, and it stops once that blob also runs out.
                if (secondBlob) {
                    break
                }
                blob = ""
                length = blob.length
                chunkLength = 2
                offset = -1
                key = 90
                secondBlob = true
            }
            return result
        }

        private fun flipSingle(chunk: String): CharArray {
            val chars = chunk.toCharArray()
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 4).toChar()
            }
            return chars
        }

        /**
         * The mask repeats every 7 positions; at index 8 with key 120, 8 % 7 = 1, so the char is
         * XORed with 120 xor 87 = 47.
         */
        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 119
                    1 -> 87
                    2 -> 113
                    3 -> 115
                    4 -> 76
                    5 -> 8
                    else -> 4
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
