/*
 * Default factory for an EnterpriseInvitationManager composition local: every invoke throws
 * IllegalStateException, and the message is built once from decode over unmask's result.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.enterprise.EnterpriseInvitationManager

internal object LocalEnterpriseInviteManager1 : Function0<EnterpriseInvitationManager> {
  override fun invoke(): EnterpriseInvitationManager {
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(127, unmask(""))

  /**
   * Only a one-character input is altered, by XOR with a fixed value, and the array is returned
   * for decode to process further.
   */
  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x49).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val mask = when (i % 7) {
        0 -> 4
        1 -> 87
        2 -> 27
        3 -> 112
        4 -> 53
        5 -> 50
        else -> 73
      }
      // The char code is XORed with key xor mask, and toChar turns the Int result back into a
      // Char.
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
