/*
 * Default factory for an ApplicationWindow composition local: invoke never returns a window and
 * throws IllegalStateException with a message that decode builds once from unmask's output.
 */
package com.jetbrains.toolbox.demo

import compose.ApplicationWindow

internal object LocalApplicationWindow1 : Function0<ApplicationWindow> {
  override fun invoke(): ApplicationWindow {
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(27, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0xb).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val mask = when (i % 7) {
        0 -> 55
        1 -> 117
        2 -> 69
        3 -> 11
        4 -> 16
        5 -> 38
        else -> 11
      }
      // XOR is its own inverse, so applying the same key and mask at a position again restores the
      // original character.
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
