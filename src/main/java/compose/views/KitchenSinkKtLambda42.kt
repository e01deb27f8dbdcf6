/*
 * Builds a row holding a link button and a checkbox that share one remembered checked flag. On
 * first use of the object, two packed data strings are decoded into a seven-slot array, and the
 * second continues where the first stopped. Content then reads the current navigator and
 * onboarding manager from composition locals. It passes them, with the flag, to the link button's
 * click handler, while the checkbox shows and updates the flag.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.demo.LocalOnboardingManager
import com.jetbrains.toolbox.manager.OnboardingManager
import compose.components.LinkButton
import compose.navigation.Navigator
import jewel.Checkbox
import jewel.unit
import navigation.LocalNavigator

@Suppress("KotlinRedundantDiagnosticSuppress")
internal object KitchenSinkKtLambda42 {
    @Suppress("UNCHECKED_CAST")
    private val strings: Array<String> = run {
        val result = Array<String?>(7) { "" }
        val next = decodeChunks("", 28, result, 0)
        // Starting at next keeps the second call from overwriting slots filled by the first.
        decodeChunks("", 79, result, next)
        result as Array<String>
    }

    val content: @Composable RowScope.() -> Unit = {
        val navigator: Navigator = LocalNavigator.current
        val onboardingManager: OnboardingManager = LocalOnboardingManager.current
        val checked = remember { mutableStateOf(false) }
        LinkButton(strings[6], KitchenSinkKtLambda42_1(onboardingManager, navigator, checked))
        Spacer(Modifier.width(3.unit))
        Checkbox(strings[2], checked.value, { value: Boolean -> checked.value = value })
    }

    // Decodes the length-prefixed chunks of data into out from start on, returning the next free slot
    private fun decodeChunks(data: String, key: Int, out: Array<String?>, start: Int): Int {
        var count = start
        // Every call starts with a 28-char first chunk, whatever key it gets.
        var chunkLength = 28
        var position = -1
        while (true) {
            position++
            out[count++] = decode(key, prepare(data.drop(position).take(chunkLength)))
            position += chunkLength
            if (position >= data.length) {
                // count is one past the last slot written.
                return count
            }
            chunkLength = data[position].code
        }
    }

    private fun prepare(s: String): CharArray {
        val chars = s.toCharArray()
        if (chars.size == 1) {
            chars[0] = (chars[0].code xor 0x35).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            val mask = when (index % 7) {
                0 -> 20
                1 -> 88
                2 -> 42
                3 -> 110
                4 -> 71
                5 -> 115
                else -> 53
            }
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
