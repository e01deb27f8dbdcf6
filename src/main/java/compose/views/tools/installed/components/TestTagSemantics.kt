/*
 * Unpacks a string table once at initialisation, and provides a semantics block that sets the
 * Compose test tag from the table's first entry.
 */
package compose.views.tools.installed.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag

// Strings unpacked from length-prefixed, XOR-encoded chunks
private val strings: Array<String?> = run {
    val result = Array<String?>(2) { "" }
    var index = 0
    val packed = ""
    val length = packed.length
    var chunkLength = 8
    var offset = -1
    while (true) {
        offset++
        result[index++] = decodeString(59, prepareChars(packed.drop(offset).take(chunkLength)))
        offset += chunkLength
        if (offset >= length) {
            break
        }
        chunkLength = packed[offset].code
    }
    result
}

private fun prepareChars(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
        // A single-character chunk gets an extra XOR with 0x37 before the shared decoding.
        chars[0] = (chars[0].code xor 0x37).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
        val mask = when (i % 7) {
            0 -> 87
            1 -> 117
            2 -> 63
            3 -> 98
            4 -> 98
            5 -> 16
            else -> 55
        }
        // Each character is XORed with key combined with a mask picked by its position modulo 7,
        // so the masks repeat every seven characters.
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

// Semantics block that sets the test tag
internal val applyTestTag: SemanticsPropertyReceiver.() -> Unit = {
    testTag = strings[0]!!
}
