package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.manager.StatisticsManager

/**
 * Fallback factory for a StatisticsManager composition local. Each invoke throws
 * IllegalStateException, with a message derived once from unmask and decode.
 */
internal object LocalStatisticsManager1 : Function0<StatisticsManager> {
  override fun invoke(): StatisticsManager {
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(116, unmask(""))

  /**
   * Alters only a one-character input, by XOR with a fixed value, and returns the array for
   * decode.
   */
  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x12).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val mask = when (i % 7) {
        0 -> 117
        1 -> 63
        2 -> 44
        3 -> 78
        4 -> 73
        5 -> 62
        else -> 18
      }
      // Applying the same key and mask twice at a position restores the character, because XOR is
      // self-inverse.
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
