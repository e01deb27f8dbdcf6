/*
 * Provides the composition-local Navigator and a helper that builds the back-button label.
 * LocalNavigator throws when it is read with no provider above it, using a message built once by
 * failureMessage. getBackLabel reads the navigator's previous screen and the current i18n. It
 * returns the translated main page tab name, the previous screen's title, or a translated fallback
 * entry from the decoded table.
 */
@file:JvmName("NavigatorImplKt")

package navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import com.jetbrains.toolbox.demo.localI18n
import compose.navigation.Navigator

private val encodedStrings: Array<String> = decodeStrings()

private val noNavigatorMessage: String = failureMessage()

/**
 * Reading current with no CompositionLocalProvider for this local runs the default factory, which
 * throws IllegalStateException through error.
 */
val LocalNavigator: ProvidableCompositionLocal<Navigator> = compositionLocalOf<Navigator> {
    error(noNavigatorMessage)
}

/**
 * Exposes the same instance under a lower-case JVM getter name.
 */
@get:JvmName("localNavigator")
val localNavigator = LocalNavigator

@Composable
fun Navigator.getBackLabel(): String {
    val i18n = localI18n.current
    val to = previousScreen.value
    // A null previous screen fails this check and then yields null through the safe call, so it
    // ends on the translated fallback entry 1.
    return if (to == Screen.Main) {
        i18n.tr(mainPageTab.name)
    } else {
        to?.getTitle() ?: i18n.tr(encodedStrings[1])
    }
}

// Reads two tables of length-prefixed entries, each decoded with its own seed.
@Suppress("UNCHECKED_CAST")
private fun decodeStrings(): Array<String> {
    val decoded = Array<String?>(5) { "" }
    var count = 0
    var encoded = ""
    var length = encoded.length
    var chunkLength = 0x19
    var i = -1
    var seed = 67
    var secondTable = false
    while (true) {
        i++
        decoded[count++] = decode(seed, unmask(encoded.drop(i).take(chunkLength)))
        i += chunkLength
        if (i < length) {
            chunkLength = encoded[i].code
            continue
        }
        if (secondTable) {
            break
        }
        encoded = ""
        length = encoded.length
        chunkLength = 0x1c
        i = -1
        seed = 121
        secondTable = true
    }
    return decoded as Array<String>
}

private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor 0x36).toChar()
    }
    return chars
}

private fun decode(seed: Int, s: CharArray): String {
    for (i2 in s.indices) {
        val y = when (i2 % 7) {
            0 -> 83
            1 -> 43
            2 -> 103
            3 -> 96
            4 -> 32
            5 -> 60
            else -> 54
        }
        // With seed 67, position 0 masks with 67 xor 83 = 16. The second table's seed 121 gives
        // 121 xor 83 = 42 at that position.
        s[i2] = (s[i2].code xor (seed xor y)).toChar()
    }
    return String(s).intern()
}

private fun failureMessage(): String {
    val array = "".toCharArray()
    if (array.size == 1) {
        array[0] = (array[0].code xor 0x12).toChar()
    }

    for (i3 in array.indices) {
        val y = when (i3 % 7) {
            0 -> 123
            1 -> 109
            2 -> 83
            3 -> 54
            4 -> 73
            5 -> 65
            else -> 18
        }
        // The message is decoded as a single table, with fixed seed 40 and the same seven-step key
        // cycle.
        array[i3] = (array[i3].code xor (40 xor y)).toChar()
    }

    return String(array).intern()
}
