/*
 * Describes a snackbar message with an optional action label. editProxySettings fills the proxy
 * URL into the {url} placeholder and offers a label for turning the proxy off.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.i18n.tra

data class SnackbarInfo(val message: String, val actionLabel: String? = null) {
    companion object {
        fun editProxySettings(url: String): SnackbarInfo =
            SnackbarInfo(i18n.tra("Proxy {url} asks for credentials", "url" to url), i18n.tr("Disable proxy"))
    }
}
