/*
 * Renders a three-option Theme toggle group whose labels come from a string table that the object
 * builds once when it initializes. The composable remembers the selected Theme, passes it and the
 * options to ToggleButtonGroup, and writes each choice back through a remembered callback. The
 * init block fills strings by running each segment through prepareSegment and then decodeSegment.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.jetbrains.toolbox.datamodel.Theme

import compose.jewel.ToggleButtonGroup
import compose.jewel.ToggleButtonItem

object KitchenSink8 {

    @Composable
    operator fun RowScope.invoke() {

        // Remembering the state keeps the selection across recompositions; without it, each
        // recomposition would reset it to Theme.Light.
        val themeState = remember {
            mutableStateOf(Theme.Light)
        }
        val theme = themeState.value
        val itemTheme1 = ToggleButtonItem(Theme.Light, strings[0])
        val itemTheme2 = ToggleButtonItem(Theme.System, strings[5])
        val itemTheme3 = ToggleButtonItem(Theme.Dark, strings[4])
        val themes = listOf(itemTheme1, itemTheme2, itemTheme3)

        ToggleButtonGroup(
            theme,
            themes,
            remember(themeState) { { newTheme: Theme -> themeState.value = newTheme } }
        )
    }

    private var strings: Array<String> = emptyArray()

    init {
        // Decodes the labels: each encoded block is a run of segments, every
        // segment after the first is preceded by a char holding its length.
        val ss = Array<String>(6) { "" }
        var i = 0
        var data = ""
        var dataLength = data.length
        var segmentLength = '\u0005'.code
        var index = -1
        var key = 20
        var secondBlock = false
        // After the first block is used up, the loop loads the second block's data, length and key
        // once, and it stops when that block runs out.
        while (true) {
            index++
            val segment = data.drop(index).take(segmentLength)
            ss[i++] = decodeSegment(key, prepareSegment(segment))
            index += segmentLength
            if (index < dataLength) {
                segmentLength = data[index].code
                continue
            }
            if (secondBlock) {
                break
            }
            data = ""
            dataLength = data.length
            segmentLength = '\u0004'.code
            index = -1
            key = 124
            secondBlock = true
        }
        strings = ss
    }

    private fun prepareSegment(segment: String): CharArray {
        val chars = segment.toCharArray()
        // Only single-char segments get this extra flip before decodeSegment runs.
        if (chars.size == 1) {
            chars[0] = (chars[0].code xor 2).toChar()
        }
        return chars
    }

    private fun decodeSegment(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            val mask = when (index % 7) {
                0 -> 42
                1 -> 121
                2 -> 23
                3 -> 115
                4 -> 116
                5 -> 36
                else -> 2
            }
            // Each char is XORed with the block key combined with a mask that repeats every seven
            // positions.
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }

}
