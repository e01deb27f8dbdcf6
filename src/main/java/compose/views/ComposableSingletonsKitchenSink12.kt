/*
 * Holds a composable row that previews Avatar driven by two text inputs, one for the name and one
 * for the email seed, plus setters for those states.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import compose.components.Avatar
import jewel.Input
import jewel.unit

internal object ComposableSingletonsKitchenSink12 {
    @JvmField
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        val nameState = remember { mutableStateOf("") }
        val seedState = remember { mutableStateOf("") }
        Avatar(nameState.value, email = seedState.value)
        Spacer(Modifier.width(1.unit))
        Input(nameState.value, onValueChange = ComposableSingletonsKitchenSink12Name(nameState))
        Spacer(Modifier.width(1.unit))
        Input(seedState.value, onValueChange = ComposableSingletonsKitchenSink12Seed(seedState))
    }

    fun setName(nameState: MutableState<String>, value: String) {
        nameState.value = value
    }

    fun setSeed(seedState: MutableState<String>, value: String) {
        seedState.value = value
    }
}
