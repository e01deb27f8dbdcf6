package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.manager.ServiceManager

/**
 * Default factory for a ServiceManager composition local: invoke always throws
 * IllegalStateException, using a message computed at object initialization through unmask and then
 * decode.
 */
internal object LocalServiceManager1 : Function0<ServiceManager> {
  override fun invoke(): ServiceManager {
    throw IllegalStateException(errorMessage)
  }

  /**
   * unmask runs first because its array is decode's argument, and decode then overwrites that
   * array in place.
   */
  private val errorMessage = decode(75, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x5d).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // Masks repeat every seven characters. Index 16 uses branch 16 % 7 = 2.
      val mask = when (i % 7) {
        0 -> 115
        1 -> 72
        2 -> 39
        3 -> 108
        4 -> 78
        5 -> 23
        else -> 93
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
