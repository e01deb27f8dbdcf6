/*
 * Shows a top-aligned column with a text heading, a spacer one unit tall and a Zebra block that
 * holds KitchenSink43Content1, which gets the navigator read from localNavigator. Every text comes
 * from the strings array, which is filled once when the object loads. unpack splits the packed
 * input into pieces and runs each piece through prepare and then decode before storing it. unpack
 * returns the next free slot, so a second call carries on from where the first one stopped.
 */
package compose.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import compose.components.layout.Zebra
import compose.navigation.Navigator
import jewel.getUnit
import navigation.localNavigator

internal object ComposableSingletonsKitchenSink43 {
  // Texts are stored encoded and decoded once, when the object is loaded.
  private val strings: Array<String> =
      Array(7) { "" }.also { target ->
        val next = unpack("", 74, 5, target, 0)
        // Starting at the slot returned by the first call keeps the two batches in order without
        // overwriting each other; writing past slot 6 would throw ArrayIndexOutOfBoundsException.
        unpack("", 28, 115, target, next)
      }

  @Composable
  operator fun invoke(
      scope: RowScope,
  ): Unit {
    // The navigator is read here, during composition, and captured by the Zebra content lambda.
    val navigation: Navigator = localNavigator.current
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {
          Text(text = strings[3])
          Spacer(modifier = Modifier.height(getUnit(1)))
          Zebra(
              spacing = getUnit(1),
              inverted = false,
              content = { KitchenSink43Content1(navigation = navigation) },
          )
        },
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
      // drop and take clamp to the string's bounds, so a piece that runs past the end comes back
      // shorter instead of throwing; for example, index 5 and length 4 on a 7-char string gives 2
      // chars.
      target[slot++] = decode(key, prepare(packed.drop(index).take(length)))
      index += length
      // The returned value is start plus the number of entries written.
      if (index >= packed.length) return slot
      // The post-increment skips past the length char, so the next piece starts right after it.
      length = packed[index++].code
    }
  }

  private fun prepare(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x34).toChar()
    }
    return chars
  }

  private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
      val mask =
          when (index % 7) {
            0 -> 125
            1 -> 125
            2 -> 77
            3 -> 73
            4 -> 95
            5 -> 60
            else -> 52
          }
      chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    // intern makes equal decoded texts share one String instance.
    return String(chars).intern()
  }
}
