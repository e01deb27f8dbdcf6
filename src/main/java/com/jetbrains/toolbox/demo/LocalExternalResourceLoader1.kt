package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.ExternalResourceLoader

/**
 * Default factory for an ExternalResourceLoader composition local: invoke always throws
 * IllegalStateException, with a message computed when the object initializes by running unmask and
 * then decode.
 */
internal object LocalExternalResourceLoader1 : Function0<ExternalResourceLoader> {
  override fun invoke(): ExternalResourceLoader {
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(15, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x4b).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // Seven branches give the mask period. Index 7 wraps back to branch 0, and index 12 uses
      // branch 5.
      val mask = when (i % 7) {
        0 -> 61
        1 -> 83
        2 -> 90
        3 -> 13
        4 -> 13
        5 -> 49
        else -> 75
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    // The result is interned, so repeated equal text maps to one pooled instance.
    return String(chars).intern()
  }
}
