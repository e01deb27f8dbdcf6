/*
 * Shows one jewel Button labelled with strings[1] and drawn with isHovered true; its click does
 * nothing. The label is decoded once when the object loads: unpack slices length-prefixed pieces,
 * prepare handles single-char pieces, and decode xors each char.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Button

internal object ComposableSingletonsKitchenSink46 {
  // Texts are stored encoded and decoded once, when the object is loaded.
  private val strings: Array<String> =
      Array(2) { "" }.also { target -> unpack("", 11, 78, target, 0) }

  @Composable
  operator fun invoke(
      scope: RowScope,
  ): Unit {
    Button(
        text = strings[1],
        onClick = {},
        isHovered = true,
    )
  }

  // Each entry is preceded by a char holding its length; the first length is given.
  private fun unpack(
      packed: String,
      firstLength: Int,
      key: Int,
      target: Array<String>,
      start: Int,
  ): Int {
    var slot = start
    var length = firstLength
    var index = 0
    while (true) {
      // drop and take clamp at the end of the input, so the last piece may be shorter than its
      // stated length.
      target[slot++] = decode(key, prepare(packed.drop(index).take(length)))
      index += length
      if (index >= packed.length) return slot
      length = packed[index++].code
    }
  }

  private fun prepare(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x61).toChar()
    }
    return chars
  }

  private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
      val mask =
          when (index % 7) {
            0 -> 124
            1 -> 67
            2 -> 106
            3 -> 56
            4 -> 123
            5 -> 95
            else -> 97
          }
      chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    // intern returns a shared instance for equal strings.
    return String(chars).intern()
  }
}
