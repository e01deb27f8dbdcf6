/*
 * Holds the source screen, target screen and event generator of one navigation step, and renders
 * them as text joined by three fixed separator strings. The separators come from a companion array
 * built once, when the companion is first used. decodeStrings builds it by walking length-prefixed
 * entries and passing each through unmask and then decode.
 */
package navigation

import com.jetbrains.toolbox.analytics.EventGenerator

data class NavigationContext(
    val from: Screen,
    val to: Screen,
    val generator: EventGenerator,
) {
    override fun toString(): String {
        // Entry 2 comes before from, entry 8 sits between from and to, and entry 3 sits between to
        // and generator, so the array must hold at least nine entries.
        return "${encodedStrings[2]}$from${encodedStrings[8]}$to${encodedStrings[3]}$generator"
    }

    private companion object {
        private val encodedStrings: Array<String> = decodeStrings()

        // Reads two tables of length-prefixed entries, each decoded with its own seed.
        @Suppress("UNCHECKED_CAST")
        private fun decodeStrings(): Array<String> {
            // Slots start as empty strings rather than null, so the unchecked cast on return never
            // exposes a null. The two tables together may hold at most nine entries, because count
            // indexes this array directly.
            val decoded = Array<String?>(9) { "" }
            var count = 0
            var encoded = ""
            var length = encoded.length
            var chunkLength = 4
            var i = -1
            var seed = 6
            var secondTable = false
            while (true) {
                i++
                decoded[count++] = decode(seed, unmask(encoded.drop(i).take(chunkLength)))
                // After an entry is taken, i lands on the character that holds the next entry's
                // length, and the next pass's i++ steps past that character.
                i += chunkLength
                if (i < length) {
                    chunkLength = encoded[i].code
                    continue
                }
                if (secondTable) {
                    break
                }
                encoded = ""
                length = encoded.length
                chunkLength = 4
                i = -1
                seed = 36
                secondTable = true
            }
            return decoded as Array<String>
        }

        private fun unmask(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size == 1) {
                // Only single-character entries get this extra XOR with 0x6e before decode runs.
                chars[0] = (chars[0].code xor 0x6e).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, s: CharArray): String {
            for (i2 in s.indices) {
                val y = when (i2 % 7) {
                    0 -> 66
                    1 -> 69
                    2 -> 34
                    3 -> 42
                    4 -> 62
                    5 -> 93
                    else -> 110
                }
                // Each character is XORed with the seed XORed by a key that repeats every seven
                // positions. With seed 6, position 0 uses 6 xor 66 = 68 as its mask, and position
                // 7 reuses the same mask.
                s[i2] = (s[i2].code xor (seed xor y)).toChar()
            }
            return String(s).intern()
        }
    }
}
