package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.ThemeManager

/**
 * Fallback for a ThemeManager composition local that always throws IllegalStateException, with a
 * message decoded once as the object initializes.
 */
internal object LocalThemeManager1 : Function0<ThemeManager> {
  override fun invoke(): ThemeManager {
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(98, unmask(""))

  /**
   * Input of any length other than one passes through unchanged. A single character is XORed with
   * a fixed value.
   */
  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x43).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val mask = when (i % 7) {
        0 -> 106
        1 -> 115
        2 -> 28
        3 -> 77
        4 -> 5
        5 -> 61
        else -> 67
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    // Returns the interned instance, so equal decoded text is shared.
    return String(chars).intern()
  }
}
