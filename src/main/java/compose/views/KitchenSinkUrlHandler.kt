/*
 * Records the most recently clicked URL in a shared MutableState, so composables that read that
 * state see the new value. The class is passed as a plain String-to-Unit function.
 */
package compose.views

import androidx.compose.runtime.MutableState

internal class KitchenSinkUrlHandler(
    val clickedUrlStateDelegate: MutableState<String>
) : Function1<String, Unit> {
    companion object {
        /**
         * Built once when the companion loads, with the same single-character XOR followed by
         * position-keyed XOR; invoke never reads it.
         */
        private val checkMessage: String = decode(30, toChars(""))

        private fun toChars(str: String): CharArray {
            val result = str.toCharArray()
            if (result.size == 1) {
                result[0] = (0x59 xor result[0].code).toChar()
            }
            return result
        }


        private fun decode(key: Int, str: CharArray): String {
            for (i in str.indices) {
                // The mask cycles through 7 values by index, so index 9 gives 9 % 7 = 2 and uses
                // 79.
                val k = key xor when (i % 7) {
                    0 -> 9
                    1 -> 124
                    2 -> 79
                    3 -> 84
                    4 -> 47
                    5 -> 48
                    else -> 89
                }
                str[i] = (str[i].code xor k).toChar()
            }
            return String(str).intern()
        }
    }

    override fun invoke(url: String) {
        // Each call replaces the previous value.
        clickedUrlStateDelegate.value = url
    }
}
