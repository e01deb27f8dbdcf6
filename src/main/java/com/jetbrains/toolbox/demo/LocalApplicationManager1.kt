/*
 * Supplies the fallback for an ApplicationManager composition local, so reading it without a
 * provider always ends in IllegalStateException whose message is decoded when the object
 * initializes.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.ApplicationManager

internal object LocalApplicationManager1 : Function0<ApplicationManager> {
  override fun invoke(): ApplicationManager {
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(109, unmask(""))

  /**
   * Changes the input only when it has exactly one character, XORing that character with a fixed
   * value. Input of any other length comes back unchanged.
   */
  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x47).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val mask = when (i % 7) {
        0 -> 127
        1 -> 102
        2 -> 40
        3 -> 82
        4 -> 80
        5 -> 66
        else -> 71
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
