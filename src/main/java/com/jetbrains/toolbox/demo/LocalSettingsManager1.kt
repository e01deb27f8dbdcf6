package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.SettingsManager

/**
 * Fallback for a SettingsManager composition local that always throws IllegalStateException, with
 * a message decoded once when the object initializes.
 */
internal object LocalSettingsManager1 : Function0<SettingsManager> {
  override fun invoke(): SettingsManager {
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(111, unmask(""))

  /**
   * A single-character input is XORed with a fixed value, and every other length is returned
   * unchanged.
   */
  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x70).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val mask = when (i % 7) {
        0 -> 65
        1 -> 27
        2 -> 45
        3 -> 61
        4 -> 52
        5 -> 80
        else -> 112
      }
      // The result is each char code XORed with key xor mask and converted back to a Char.
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
