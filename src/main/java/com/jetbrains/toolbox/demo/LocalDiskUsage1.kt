/*
 * Default factory for an ApplicationDiskUsage composition local that always throws
 * IllegalStateException, using a message decoded once at object initialization from unmask's
 * character array.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.ApplicationDiskUsage

internal object LocalDiskUsage1 : Function0<ApplicationDiskUsage> {
  /**
   * Throwing here means a read with no enclosing provider fails at once instead of yielding a
   * placeholder.
   */
  override fun invoke(): ApplicationDiskUsage {
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(108, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x62).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val mask = when (i % 7) {
        0 -> 21
        1 -> 27
        2 -> 34
        3 -> 4
        4 -> 104
        5 -> 39
        else -> 98
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    // intern returns the pooled instance, so equal decoded text shares one String object.
    return String(chars).intern()
  }
}
