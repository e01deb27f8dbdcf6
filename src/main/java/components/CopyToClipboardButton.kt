/*
 * Wraps clipboard copying for composables: CopyToClipboard takes the OS integration and i18n from
 * composition locals, remembers a scope whose copy sends text to the clipboard, and runs the
 * content inside a tooltip area. Both CopyToClipboardButton overloads show an icon button in that
 * scope, and the string overload hands its text to the provider overload as a lambda.
 */
package components

import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.Dp

import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration

import compose.jewel.TooltipArea

import jewel.IconButton
import jewel.getUnit
import jewel.icons.Icon
import jewel.icons.icon.copy

public val COPY_BUTTON_SIZE: Dp = getUnit(2.25)

@Composable
public fun CopyToClipboard(content: @Composable CopyToClipboardScope.() -> Unit) {
  val osIntegrationManager = LocalOsIntegration.current
  val i18n = LocalI18n.current

  // Remembered without keys, so the scope keeps the OS integration captured at first composition
  // across recompositions.
  val contentScope = remember {
    object : CopyToClipboardScope {
      override fun copy(str: String) {
        osIntegrationManager.setToClipboard(str)
      }
    }
  }

  TooltipArea(i18n.tr("")) {
    contentScope.content()
  }
}

@Composable
public fun CopyToClipboardButton(
  contentDescription: String,
  imageSize: Dp = getUnit(2),
  size: Dp = COPY_BUTTON_SIZE,
  tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
  textProvider: () -> String
) {
  CopyToClipboard {
    // The provider runs only on click, so the copied text is read at click time, not at
    // composition.
    IconButton(
      icon = Icon.copy,
      imageSize = imageSize,
      size = size,
      contentDescription = contentDescription,
      onClick = { copy(textProvider()) },
      modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
      tint = tint,
    )
  }
}

@Composable
public fun CopyToClipboardButton(
  textToCopy: String,
  contentDescription: String,
  imageSize: Dp = getUnit(2),
  size: Dp = COPY_BUTTON_SIZE,
  tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) {
  // Keyed on textToCopy, so a new lambda is made only when the text changes.
  val textProvider = remember(textToCopy) { { textToCopy } }

  CopyToClipboardButton(contentDescription, imageSize, size, tint, textProvider)
}
