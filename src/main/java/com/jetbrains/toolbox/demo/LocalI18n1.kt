package com.jetbrains.toolbox.demo

import org.xnap.commons.i18n.I18n

/**
 * Default factory for an I18n composition local: invoke throws IllegalStateException every time,
 * with a message built eagerly from unmask and decode.
 */
internal object LocalI18n1 : Function0<I18n> {
  override fun invoke(): I18n {
    throw IllegalStateException(errorMessage)
  }

  /**
   * Computed once as the object initializes, before any invoke can run.
   */
  private val errorMessage = decode(56, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x66).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // The mask is chosen by i % 7, so index 14 uses branch 0 again.
      val mask = when (i % 7) {
        0 -> 99
        1 -> 80
        2 -> 71
        3 -> 1
        4 -> 13
        5 -> 28
        else -> 102
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
