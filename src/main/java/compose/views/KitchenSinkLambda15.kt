/*
 * Shows a help icon whose content description is the second entry of a string table that is filled
 * once, when the object is first initialized. The init block walks a packed string in
 * length-prefixed chunks, runs each chunk through toChars and then decode, and stores the results
 * in order. invoke calls flowGuardFlags before drawing the icon.
 */
package compose.views

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.demo.flowGuardFlags
import jewel.icons.Icon
import jewel.icons.icon.contextHelp

internal object KitchenSinkLambda15 {
    /**
     * Holds the two texts built in init; any slot the chunk loop does not reach keeps its empty
     * default.
     */
    private val strings: Array<String> = Array(2) { "" }

    @Composable
    fun invoke(
        modifier: Modifier
    ) {
        flowGuardFlags()
        Icon(
            imageVector = Icon.contextHelp,
            contentDescription = strings[1],
            modifier = modifier
        )
    }

    init {
        // Each chunk is prefixed by the length of the chunk that follows it
        val codeStrings = ""
        var index = 0
        val length = codeStrings.length
        var chunkSize = 8
        var i = -1
        // The first chunk is 8 characters. After that, i lands on a length character, and the i++
        // at the top of the next pass steps over it.
        while (true) {
            i++
            strings[index] = decode(17, toChars(codeStrings.drop(i).take(chunkSize)))
            index++
            i += chunkSize
            if (i >= length) {
                break
            }
            chunkSize = codeStrings[i].code
        }
    }

    private fun toChars(str: String): CharArray {
        val result = str.toCharArray()
        // Only a one-character chunk gets this extra XOR before decode.
        if (result.size == 1) {
            result[0] = (0x3d xor result[0].code).toChar()
        }
        return result
    }

    private fun decode(key: Int, str: CharArray): String {
        for (i in str.indices) {
            // The mask repeats every 7 characters and is XORed with key. For example, index 8
            // gives 8 % 7 = 1, so the 0x5B branch is used.
            val k = key xor when (i % 7) {
                0 -> 0x5D
                1 -> 0x5B
                2 -> 0x13
                3 -> 0x6F
                4 -> 0x58
                5 -> 6
                else -> 61
            }
            str[i] = (str[i].code xor k).toChar()
        }
        // Interning makes equal results share one pooled instance.
        return String(str).intern()
    }
}
