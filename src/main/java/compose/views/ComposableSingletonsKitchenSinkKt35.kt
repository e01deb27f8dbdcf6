/*
 * Shows a five-tab TabSwitch whose selected index lives in remembered Compose state. The tab
 * titles and sourceInformation tags come from a string table decoded at load from two blocks, each
 * with its own key. invoke remembers a MutableState that starts at 0 and builds the tab items. It
 * also remembers a callback that writes the chosen index back into that state, so the next
 * recomposition reads it through getSelectedIndex and passes it to TabSwitch.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.sourceInformation
import com.jetbrains.toolbox.analytics.EventGenerator
import compose.components.TabSwitchItemTitleImpl
import compose.components.TabSwitch
import jewel.getUnit

internal object ComposableSingletonsKitchenSinkKt35 {
    // Encoded string table in two blocks, decoded when the object is loaded
    @Suppress("UNCHECKED_CAST")
    private val strings: Array<String> = run {
        val decoded = Array<String?>(8) { "" }
        var count = 0
        var source = ""
        var length = source.length
        var chunk = 11
        var position = -1
        var key = 68
        var lastBlock = false
        while (true) {
            position++
            decoded[count++] = decode(key, prepare(source.drop(position).take(chunk)))
            position += chunk
            // Within a block, the character after the current chunk gives the next chunk's length.
            // Entries from both blocks go into decoded one after another through count.
            if (position < length) {
                chunk = source[position].code
            } else if (lastBlock) {
                break
            } else {
                // The remaining entries come from a second block with its own key
                source = ""
                length = source.length
                chunk = 37
                position = -1
                key = 5
                // With lastBlock set, the next time a block runs out the loop ends instead of
                // loading another block.
                lastBlock = true
            }
        }
        decoded as Array<String>
    }

    @Composable
    operator fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        val guard = ComposableSingletonsKitchenSinkKt.flowGuard()
        if (((changed and 0x51) xor 0x10) != 0 || !composer.skipping) {
            // Each replaceable group must be closed by endReplaceableGroup before the next one
            // starts, so remembered slots keep the same positions across recompositions.
            composer.startReplaceableGroup(-3687241)
            sourceInformation(composer, strings[7])
            val cachedState = composer.rememberedValue()
            // Composer.Empty means nothing has been stored yet. The state is created once at index
            // 0, and the same instance is returned later, so the selection survives recomposition.
            val rememberedState = if (cachedState == Composer.Empty) {
                val created = mutableStateOf(0)
                composer.updateRememberedValue(created)
                created
            } else {
                cachedState
            }
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            val selectedIndexState = rememberedState as MutableState<Int>
            // List order sets the index each tab reports. Each title is paired with one of
            // lambda-35 to lambda-39.
            val items = listOf(
                TabSwitchItemTitleImpl(strings[4], null, null, null, false, false, null,
                    ComposableSingletonsKitchenSinkKt.`lambda-35`),
                TabSwitchItemTitleImpl(strings[3], null, "", null, false, false, null,
                    ComposableSingletonsKitchenSinkKt.`lambda-36`), TabSwitchItemTitleImpl(strings[1], null,
                    null, null, false, false, null, ComposableSingletonsKitchenSinkKt.`lambda-37`),
                TabSwitchItemTitleImpl(strings[5], null, null, null, false, false, null,
                    ComposableSingletonsKitchenSinkKt.`lambda-38`), TabSwitchItemTitleImpl(strings[2], null,
                    "", null, false, false, null, ComposableSingletonsKitchenSinkKt.`lambda-39`)
            )
            val selectedIndex = getSelectedIndex(selectedIndexState)
            composer.startReplaceableGroup(-3686930)
            sourceInformation(composer, strings[6])
            // The callback is rebuilt only if the state object changed or nothing is cached yet.
            // Otherwise the stored lambda is reused.
            val stateChanged = composer.changed(selectedIndexState)
            val cachedCallback = composer.rememberedValue()
            val onSelect = if (!stateChanged && cachedCallback != Composer.Empty) {
                cachedCallback
            } else {
                // The EventGenerator is ignored. Picking tab 2 sets the state to 2, and
                // recomposition then reads 2 as selectedIndex.
                val created: (Int, EventGenerator) -> Unit = { index, _ ->
                    setSelectedIndex(selectedIndexState, index)
                }
                composer.updateRememberedValue(created)
                created
            }
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            TabSwitch(items, selectedIndex, onSelect as (Int, EventGenerator) -> Unit, null,
                getUnit(0), 0.0f)
            if (guard == null) {
                return
            }
        }
        composer.skipToGroupEnd()
    }

    private fun getSelectedIndex(selectedIndexState: MutableState<Int>): Int {
        return selectedIndexState.value
    }

    private fun setSelectedIndex(selectedIndexState: MutableState<Int>, index: Int) {
        selectedIndexState.value = index
    }

    private fun prepare(text: String): CharArray {
        val chars = text.toCharArray()
        if (chars.size == 1) {
            chars[0] = (chars[0].code xor 0x5f).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            // The salt cycles every seven positions and is xored with the block key, so the same
            // input decodes differently in each block.
            val salt = when (index % 7) {
                0 -> 29
                1 -> 52
                2 -> 117
                3 -> 30
                4 -> 1
                5 -> 51
                else -> 95
            }
            chars[index] = (chars[index].code xor (key xor salt)).toChar()
        }
        return String(chars).intern()
    }
}
