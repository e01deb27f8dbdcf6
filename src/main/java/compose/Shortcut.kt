/*
 * Pairs a hotkey with its action and the event phase it fires on.
 */
package compose

import compose.navigation.Hotkey

class Shortcut(val hotkey: Hotkey, val isOnPreviewEvent: Boolean, val action: () -> Unit)
