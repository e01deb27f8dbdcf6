/*
 * Default factory for an AccountManager composition local: invoke always throws
 * IllegalStateException, with a message built once at object initialization by passing unmask's
 * output to decode.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.accounts.AccountManager

internal object LocalAccountManager1 : Function0<AccountManager> {
  override fun invoke(): AccountManager {
    throw IllegalStateException(errorMessage)
  }

  /**
   * Evaluated eagerly when the object initializes, and unmask runs first because its result is
   * decode's argument.
   */
  private val errorMessage = decode(67, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x7b).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // The mask choice repeats every seven positions, so index 9 takes the 9 % 7 = 2 branch.
      val mask = when (i % 7) {
        0 -> 127
        1 -> 41
        2 -> 15
        3 -> 52
        4 -> 87
        5 -> 36
        else -> 123
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
