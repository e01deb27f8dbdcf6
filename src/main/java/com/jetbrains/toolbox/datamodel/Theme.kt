/*
 * Light and Dark are fixed; ThemeManager resolves System from the OS.
 */
package com.jetbrains.toolbox.datamodel

enum class Theme {
    Light,
    Dark,
    System,
}
