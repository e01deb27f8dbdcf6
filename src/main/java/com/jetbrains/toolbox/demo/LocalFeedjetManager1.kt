package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.FeedjetManager

/**
 * Fallback for a FeedjetManager composition local: calling invoke always throws
 * IllegalStateException, with a message decoded once at object initialization.
 */
internal object LocalFeedjetManager1 : Function0<FeedjetManager> {
  override fun invoke(): FeedjetManager {
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(40, unmask(""))

  /**
   * Leaves arrays of any length other than one untouched. A single character is XORed with a fixed
   * value.
   */
  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x73).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val mask = when (i % 7) {
        0 -> 79
        1 -> 126
        2 -> 106
        3 -> 56
        4 -> 94
        5 -> 85
        else -> 115
      }
      // Each position is XORed with the key combined with that position's mask.
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
