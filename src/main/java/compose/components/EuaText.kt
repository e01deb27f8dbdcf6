/*
 * Shows the bundled agreement text from a classpath resource in a scrollable area with a scrollbar
 * on the right.
 */
package compose.components

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private const val EUA_RESOURCE = "eua.txt"

@Composable
fun EuaText(modifier: Modifier = Modifier, contentPadding: PaddingValues = PaddingValues(0.dp)) {
    // The resource is read once per composition through the context class loader; a missing
    // resource shows empty text.
    val text = remember {
        Thread.currentThread().contextClassLoader.getResourceAsStream(EUA_RESOURCE)
            ?.use { it.readAllBytes().toString(Charsets.UTF_8) }
            .orEmpty()
    }
    val scroll = rememberScrollState()
    Box(modifier) {
        // Scrolling comes before the padding, so the padding scrolls with the text. The 12dp end
        // padding keeps the text clear of the scrollbar, which shares the same scroll state.
        Text(
            text,
            Modifier.fillMaxWidth().verticalScroll(scroll).padding(contentPadding).padding(end = 12.dp),
            style = MaterialTheme.typography.body2
        )
        VerticalScrollbar(rememberScrollbarAdapter(scroll), Modifier.align(Alignment.CenterEnd).fillMaxHeight())
    }
}
