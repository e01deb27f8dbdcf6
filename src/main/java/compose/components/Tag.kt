/*
 * Declares a tag that writes itself into an AnnotatedString builder, given the hover state.
 */
package compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString

interface Tag {
    val id: String
    val content: String
    val name: TagName

    @Composable
    fun annotate(builder: AnnotatedString.Builder, hovered: Boolean)
}
