/*
 * Shows a settings view with a link button above an HTML area, computing the button label once
 * when the file loads. Clicking calls onLinkClick with the OS integration manager and a shared
 * text state, and SimpleHtmlView renders whatever that state holds.
 */
package compose.views.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.demo.localOsIntegration
import components.layout.View
import compose.components.LinkButton
import compose.jewel.SimpleHtmlView
import jewel.unit

private val linkButtonText: String = decodeLinkButtonText(98, "")

@Composable
public fun TestWhatsNew() {
    // Remembered so the text survives recomposition, and writes from onLinkClick re-render the
    // HTML below.
    var testText: MutableState<String> = remember {
        mutableStateOf("")
    }
    // Read from the composition local during composition, then captured by the click lambda.
    val osIntegrationManager: OSIntegrationManager = localOsIntegration.current
    View(content = {
        LinkButton(
            text = linkButtonText,
            onClick = { onLinkClick(osIntegrationManager, testText) }
        )
        Spacer(modifier = Modifier.height(1.unit))
        SimpleHtmlView(html = testText.value)
    })
}

// The link text is stored encoded and decoded with a rotating XOR mask.
private fun decodeLinkButtonText(key: Int, encoded: String): String {
    val chars = encoded.toCharArray()
    // A one-character input gets an extra XOR before the loop.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x4f).toChar()
    }
    for (i in chars.indices) {
        // The mask repeats every seven positions; for example, i = 8 gives 8 % 7 = 1, mask 97, and
        // 98 xor 97 = 3.
        val mask = when (i % 7) {
            0 -> 25
            1 -> 97
            2 -> 96
            3 -> 82
            4 -> 15
            5 -> 28
            else -> 79
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    // Interning returns the pooled canonical instance.
    return String(chars).intern()
}
