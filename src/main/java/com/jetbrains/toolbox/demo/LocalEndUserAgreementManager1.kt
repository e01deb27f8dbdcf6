/*
 * Default factory for an EndUserAgreementManager composition local: invoke always throws
 * IllegalStateException, with a message produced at object initialization by unmask followed by
 * decode.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.EndUserAgreementManager

internal object LocalEndUserAgreementManager1 : Function0<EndUserAgreementManager> {
  override fun invoke(): EndUserAgreementManager {
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(60, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x33).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // The index selects the mask through i % 7. Index 8 uses branch 1, and index 13 reaches the
      // else branch.
      val mask = when (i % 7) {
        0 -> 32
        1 -> 13
        2 -> 93
        3 -> 113
        4 -> 125
        5 -> 89
        else -> 51
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
