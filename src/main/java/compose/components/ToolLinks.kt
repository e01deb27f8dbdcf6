/*
 * Renders links that open web pages through the OS integration: a homepage link, a tool's
 * additional link, and a spaced column for such links. Each click first runs the caller's
 * callback, then requests that the URL be opened.
 */
package compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.toolbox.Environment
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelAdditionalLink
import com.jetbrains.toolbox.demo.LocalOsIntegration
import compose.components.decorations.SecondaryText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
private fun rememberUrlOpener(): (String) -> Unit {
    val osIntegration = LocalOsIntegration.current
    val scope = rememberCoroutineScope()
    // Opening runs on the IO dispatcher in the composition's scope, so it does not block the UI
    // thread and is cancelled if the composable leaves.
    return { url -> scope.launch(Dispatchers.IO) { osIntegration.openUrl(url) } }
}

@Composable
fun HomepageLink(label: String, title: String, onClick: () -> Unit) {
    val open = rememberUrlOpener()
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        SecondaryText(title)
        // The label sets only the text; the target is always the base URL.
        Link(label, onClick = {
            onClick()
            open(Environment.baseUrl)
        }, external = true)
    }
}

@Composable
fun ToolLink(additionalLink: ApplicationManagerModelAdditionalLink, onClick: () -> Unit) {
    val open = rememberUrlOpener()
    Link(additionalLink.title, onClick = {
        onClick()
        open(additionalLink.url)
    }, external = true)
}

@Composable
fun ToolLinksList(content: @Composable () -> Unit) {
    Column(Modifier.padding(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        content()
    }
}
