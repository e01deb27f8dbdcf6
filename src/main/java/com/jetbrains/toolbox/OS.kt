/*
 * Detects the host OS from os.name once at load; Wayland means Linux with WAYLAND_DISPLAY set or
 * XDG_SESSION_TYPE equal to wayland.
 */
package com.jetbrains.toolbox

object OS {
    private val name = System.getProperty("os.name").lowercase()

    val isWindows: Boolean = name.startsWith("windows")

    @get:JvmName("isMacProperty")
    val isMac: Boolean = name.startsWith("mac")

    fun isMac(): Boolean = isMac

    fun isLinux(): Boolean = name.startsWith("linux")

    fun isLinuxWayland(): Boolean =
        isLinux() && (System.getenv("WAYLAND_DISPLAY") != null || System.getenv("XDG_SESSION_TYPE") == "wayland")
}
