/*
 * Shows a project's display path as text, recomposing whenever the state's value changes.
 */
package compose.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun SpaceProjectDisplayPath(displayPathState: MutableState<String>) {
    Text(text = displayPathState.value)
}
