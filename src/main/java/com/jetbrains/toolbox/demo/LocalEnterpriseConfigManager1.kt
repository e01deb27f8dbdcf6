/*
 * Fallback factory for an EnterpriseConfigManager composition local that throws
 * IllegalStateException on every call, with its message derived once when the object initializes.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.enterprise.EnterpriseConfigManager

internal object LocalEnterpriseConfigManager1 : Function0<EnterpriseConfigManager> {
  override fun invoke(): EnterpriseConfigManager {
    throw IllegalStateException(errorMessage)
  }

  /**
   * decode edits the array returned by unmask in place and only then wraps it in a String. The
   * finished message therefore exists before the first invoke.
   */
  private val errorMessage = decode(7, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x4d).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val mask = when (i % 7) {
        0 -> 78
        1 -> 71
        2 -> 19
        3 -> 54
        4 -> 120
        5 -> 123
        else -> 77
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
