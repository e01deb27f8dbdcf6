package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.manager.OnboardingManager

/**
 * Default factory for an OnboardingManager composition local that always throws
 * IllegalStateException, with a message built at object initialization by decode over unmask's
 * output.
 */
internal object LocalOnboardingManager1 : Function0<OnboardingManager> {
  override fun invoke(): OnboardingManager {
    // A read with no enclosing provider reaches this throw instead of receiving a default manager.
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(120, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x51).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // The mask period is seven. For example, index 10 takes branch 10 % 7 = 3.
      val mask = when (i % 7) {
        0 -> 16
        1 -> 56
        2 -> 14
        3 -> 94
        4 -> 69
        5 -> 38
        else -> 81
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
