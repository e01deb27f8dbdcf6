/*
 * Wraps an outlined single-line text field that fills the width of its column. It adds an optional
 * label, placeholder, password masking and a caption line below the field.
 */
package jewel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

@Composable
fun Input(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    labelText: String? = null,
    placeholderText: String? = null,
    infoMessage: String? = null,
    isError: Boolean = false,
    isPassword: Boolean = false,
) {
    Column(modifier) {
        // Label and placeholder are passed only when text is given, so null leaves the slot empty
        // instead of holding an empty Text; masking changes only the display, and onValueChange
        // still gets the real text.
        OutlinedTextField(
            value,
            onValueChange,
            Modifier.fillMaxWidth(),
            enabled = enabled,
            readOnly = readOnly,
            label = labelText?.let { { Text(it) } },
            placeholder = placeholderText?.let { { Text(it) } },
            isError = isError,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            singleLine = true,
        )
        // The caption appears only when infoMessage is set; with isError it takes the error color,
        // otherwise onSurface at medium alpha.
        if (infoMessage != null) {
            Text(
                infoMessage,
                Modifier.padding(top = 0.5.unit),
                if (isError) MaterialTheme.colors.error else MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                style = MaterialTheme.typography.caption
            )
        }
    }
}
