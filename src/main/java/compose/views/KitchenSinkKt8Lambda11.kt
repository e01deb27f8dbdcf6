/*
 * Acts as a (Theme) -> Unit callback that writes each theme it receives into a shared
 * MutableState, so Compose code reading that state sees the new value. The companion decodes one
 * string once, using the same per-index XOR scheme as the view objects.
 */
package compose.views

import androidx.compose.runtime.MutableState

import com.jetbrains.toolbox.datamodel.Theme

internal class KitchenSinkKt8Lambda11(
    private val selectedState: MutableState<Theme>
) : (Theme) -> Unit {
    override fun invoke(theme: Theme) {
        selectedState.value = theme
    }

    private companion object {
        /**
         * This runs when the companion is initialised. decodeString and charsOf are declared
         * below, but as functions they are already callable here.
         */
        private val themeParamName = decodeString(26, charsOf(""))

        private fun decodeString(logNum: Int, ds: CharArray): String {
            for (loopVar in ds.indices) {
                val mask = when (loopVar % 7) {
                    0 -> 0x4b
                    1 -> 0x42
                    2 -> 0x49
                    3 -> 0x56
                    4 -> 0x61
                    5 -> 0x2f
                    else -> 0x6b
                }
                val c = ds[loopVar]
                ds[loopVar] = (c.code xor (logNum xor mask)).toChar()
            }
            return String(ds).intern()
        }

        private fun charsOf(seq: String): CharArray {
            val ds = seq.toCharArray()
            if (ds.size == 1) {
                ds[0] = (ds[0].code xor 0x6b).toChar()
            }
            return ds
        }
    }
}
