/*
 * Suspending callable that moves the window's navigator to the license agreement screen for a
 * given tool item.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.ToolAndItem
import navigation.Screen

internal class LicenseAgreementNavigation(
    private val window: ToolboxWindow,
) {
    suspend operator fun invoke(item: ToolAndItem): Unit =
        window.navigator.navigate(Screen.LicenseAgreement(item))
}
