package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.UpdateManager

/**
 * Default factory for an UpdateManager composition local: each invoke throws
 * IllegalStateException, with a message computed once from unmask's array by decode.
 */
internal object LocalUpdateManager1 : Function0<UpdateManager> {
  override fun invoke(): UpdateManager {
    throw IllegalStateException(errorMessage)
  }

  /**
   * Computed eagerly with the object, so it is ready before the first invoke.
   */
  private val errorMessage = decode(101, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x23).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // Seven branches set the period, so index 21 returns to branch 0.
      val mask = when (i % 7) {
        0 -> 127
        1 -> 12
        2 -> 67
        3 -> 114
        4 -> 14
        5 -> 36
        else -> 35
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
