package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.manager.StorageManager

/**
 * Default factory for a StorageManager composition local: invoke always throws
 * IllegalStateException, with a message built at object initialization from unmask and decode.
 */
internal object LocalStorageManager1 : Function0<StorageManager> {
  override fun invoke(): StorageManager {
    // This is reached when the local is read with no enclosing provider, so the failure surfaces
    // right away.
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(58, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x4c).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // The mask comes from i % 7. Index 19 uses branch 5.
      val mask = when (i % 7) {
        0 -> 91
        1 -> 108
        2 -> 55
        3 -> 121
        4 -> 87
        5 -> 71
        else -> 76
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
