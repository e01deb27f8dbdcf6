/*
 * Keeps an I18n instance and, when invoked, renders only an empty text.
 */
package compose.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import org.xnap.commons.i18n.I18n

internal class InstalledToolMenu1_1(private val i18n: I18n) {
    @Composable
    fun invoke() {
        Text("")
    }
}
