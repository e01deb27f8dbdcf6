/*
 * Each language pairs its title in its own language with a tag; for example, DE is Deutsch and de.
 */
package com.jetbrains.toolbox.datamodel

enum class UILanguage(val title: String, val tag: String) {
    EN("English", "en"),
    DE("Deutsch", "de"),
    FR("Français", "fr"),
    JA("日本語", "ja"),
}
