package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.manager.SnackbarManager

/**
 * Default factory for a SnackbarManager composition local: invoke always throws
 * IllegalStateException, with a message produced eagerly by decode over unmask's array.
 */
internal object LocalSnackbarManager1 : Function0<SnackbarManager> {
  override fun invoke(): SnackbarManager {
    throw IllegalStateException(errorMessage)
  }

  /**
   * Evaluated once at object initialization, so every throw reuses the same interned message.
   */
  private val errorMessage = decode(102, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x3f).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // Index 6 reaches the else branch, and index 7 wraps around to branch 0.
      val mask = when (i % 7) {
        0 -> 4
        1 -> 43
        2 -> 5
        3 -> 50
        4 -> 90
        5 -> 87
        else -> 63
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
