/*
 * Lists the three top-level tabs the window switches between.
 */
package com.jetbrains.toolbox

enum class Tab {
    Tools,
    Projects,
    Services,
}
