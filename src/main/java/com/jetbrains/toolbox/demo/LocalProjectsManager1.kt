package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry
import com.jetbrains.toolbox.manager.ProjectsManager

/**
 * Default factory for a composition local holding a ProjectsManager over
 * ApplicationManagerModelProjectEntry. invoke always throws IllegalStateException, with a message
 * built once at object initialization from unmask and decode.
 */
internal object LocalProjectsManager1 : Function0<ProjectsManager<ApplicationManagerModelProjectEntry>> {
  override fun invoke(): ProjectsManager<ApplicationManagerModelProjectEntry> {
    // The throw turns a missing provider into an immediate failure at the point of reading.
    throw IllegalStateException(errorMessage)
  }

  private val errorMessage = decode(28, unmask(""))

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size == 1) {
      chars[0] = (chars[0].code xor 0x2b).toChar()
    }
    return chars
  }

  // XORs each char with the key and a mask chosen by its position
  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // i % 7 picks the mask, so index 11 uses branch 4 and index 20 uses the else branch.
      val mask = when (i % 7) {
        0 -> 21
        1 -> 26
        2 -> 73
        3 -> 77
        4 -> 124
        5 -> 123
        else -> 43
      }
      chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
  }
}
