/*
 * Settings fields that can be revealed; readableName returns the constant's own name.
 */
package compose.views.settings

enum class SettingsFields {
    Account,
    ShellScripts,
    Proxy;

    val readableName: String
        get() = name
}
