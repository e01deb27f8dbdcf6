package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.OSIntegrationManager

/**
 * Fallback factory for an OSIntegrationManager composition local: every invoke throws
 * IllegalStateException, with a message decoded once when the object initializes.
 */
internal object LocalOsIntegration1 : Function0<OSIntegrationManager> {
  override fun invoke(): OSIntegrationManager {
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(5, unmask(""))

  /**
   * Only a one-character input changes, via XOR with a fixed value. Longer input goes to decode as
   * is.
   */
  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x45).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val mask = when (i % 7) {
        0 -> 107
        1 -> 81
        2 -> 46
        3 -> 26
        4 -> 84
        5 -> 104
        else -> 69
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    // Interning returns the canonical instance for equal text.
    return String(chars).intern()
  }
}
