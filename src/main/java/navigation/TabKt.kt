/*
 * Translates a tab's name into the current UI language. It also keeps a decoded string table whose
 * entries are passed to the translator only so that gettext extraction finds them. decodeStrings
 * fills the table once, at file initialisation, by taking length-prefixed entries from two tables
 * and decoding each table with its own seed.
 */
@file:JvmName("TabKt")

package navigation

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.demo.localI18n
import com.jetbrains.toolbox.i18n.i18n

private val encodedStrings: Array<String> = decodeStrings()

@Composable
fun Tab.getTitle(): String = localI18n.current.tr(name)

/**
 * Marks strings for gettext extraction; the results are not used.
 */
private fun __for_gettext() {
    i18n.tr(encodedStrings[2])
    i18n.tr(encodedStrings[0])
    i18n.tr(encodedStrings[4])
}

// Reads two tables of length-prefixed entries, each decoded with its own seed.
@Suppress("UNCHECKED_CAST")
private fun decodeStrings(): Array<String> {
    // There are six empty-string slots, and entries 0, 2 and 4 are used below. More than six
    // entries across both tables would overrun the array.
    val decoded = Array<String?>(6) { "" }
    var count = 0
    var encoded = ""
    var length = encoded.length
    var chunkLength = 8
    var i = -1
    var seed = 124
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
        chunkLength = 8
        i = -1
        seed = 19
        secondTable = true
    }
    return decoded as Array<String>
}

private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
        // Only a one-character entry gets this extra XOR with 2 before the positional decode.
        chars[0] = (chars[0].code xor 2).toChar()
    }
    return chars
}

private fun decode(seed: Int, s: CharArray): String {
    for (i2 in s.indices) {
        val y = when (i2 % 7) {
            0 -> 75
            1 -> 100
            2 -> 11
            3 -> 22
            4 -> 87
            5 -> 84
            else -> 2
        }
        // With the first seed 124, position 0 masks with 124 xor 75 = 55. The second table's seed
        // 19 gives 19 xor 75 = 88 at that position.
        s[i2] = (s[i2].code xor (seed xor y)).toChar()
    }
    return String(s).intern()
}
